/*
 * Connects OwnerFragment to its layout for ButterKnife. The constructor looks up each view by id
 * in source, assigns the typed fields, and attaches a debouncing listener to the ten clickable
 * ids; each listener forwards to target.onClick. The clickable views are also kept in fields of
 * their own so that unbind can detach their listeners. unbind then nulls the fragment's fields and
 * the listeners, and calling it a second time throws.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class OwnerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind. unbind uses a null value here to detect that the
   * bindings were already cleared.
   */
  private OwnerFragment target;

  /**
   * This and the other view fields below are kept only so unbind can remove their click listeners.
   */
  private View viewOwnerQr;

  private View viewOwnerToBuy;

  private View viewOwnerRxHistory;

  private View viewOwnerContactService;

  private View viewOwnerServiceAgreement;

  private View viewOwnerServiceSetting;

  private View viewOwnerOnlineService;

  private View viewOwnerOnlineCourse;

  private View viewOwnerEmployee;

  private View viewOwnerShareGift;

  public OwnerFragment_ViewBinding(final OwnerFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an error when the id is missing from source or the view has
    // the wrong type; the quoted description names the field in that error.
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_headphoto, "field 'mUserHeader'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'mUserAccount'", TextView.class);
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mShopName'", TextView.class);
    target.mDayRxNum = Utils.findRequiredViewAsType(source, R.id.tv_owner_day_rx_num, "field 'mDayRxNum'", TextView.class);
    target.mMonthRxNum = Utils.findRequiredViewAsType(source, R.id.tv_owner_month_rx_num, "field 'mMonthRxNum'", TextView.class);
    target.mTotalRxNum = Utils.findRequiredViewAsType(source, R.id.tv_owner_total_rx_num, "field 'mTotalRxNum'", TextView.class);
    target.mPackageEndTime = Utils.findRequiredViewAsType(source, R.id.tv_owner_pack_end_time, "field 'mPackageEndTime'", TextView.class);
    // The QR row is both a field and a click target, so one lookup serves both: the cast result
    // goes to the field, and the raw view gets the listener.
    view = Utils.findRequiredView(source, R.id.rl_owner_qr, "field 'rlQRCode' and method 'onClick'");
    target.rlQRCode = Utils.castView(view, R.id.rl_owner_qr, "field 'rlQRCode'", RelativeLayout.class);
    viewOwnerQr = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable post runs on the main
    // thread, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field's type is plain View, so no cast is needed.
    target.vQRLine = Utils.findRequiredView(source, R.id.v_qr_line, "field 'vQRLine'");
    target.mPackageInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_owner_package_info, "field 'mPackageInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_owner_to_buy, "field 'mOwnerToBuyBtn' and method 'onClick'");
    target.mOwnerToBuyBtn = Utils.castView(view, R.id.btn_owner_to_buy, "field 'mOwnerToBuyBtn'", Button.class);
    viewOwnerToBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUnBuyLayout = Utils.findRequiredViewAsType(source, R.id.ll_owner_unbuy_layout, "field 'mUnBuyLayout'", LinearLayout.class);
    target.mBuyLayout = Utils.findRequiredViewAsType(source, R.id.ll_owner_buy_layout, "field 'mBuyLayout'", LinearLayout.class);
    target.mOverdueLayout = Utils.findRequiredViewAsType(source, R.id.ll_owner_overdue_layout, "field 'mOverdueLayout'", LinearLayout.class);
    target.mPackageName = Utils.findRequiredViewAsType(source, R.id.tv_owner_package_name, "field 'mPackageName'", TextView.class);
    target.mPackageNum = Utils.findRequiredViewAsType(source, R.id.tv_owner_package_num, "field 'mPackageNum'", TextView.class);
    target.mPackageEndText = Utils.findRequiredViewAsType(source, R.id.tv_owner_package_end_text, "field 'mPackageEndText'", TextView.class);
    // These rows have no field in the fragment and are looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.rl_owner_rx_history, "method 'onClick'");
    viewOwnerRxHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_contact_service, "method 'onClick'");
    viewOwnerContactService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_service_agreemnet, "method 'onClick'");
    viewOwnerServiceAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_service_setting, "method 'onClick'");
    viewOwnerServiceSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_online_service, "method 'onClick'");
    viewOwnerOnlineService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_online_course, "method 'onClick'");
    viewOwnerOnlineCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_employee, "method 'onClick'");
    viewOwnerEmployee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_owner_share_gift, "method 'onClick'");
    viewOwnerShareGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OwnerFragment target = this.target;
    // The target is captured and cleared before anything else, so a second call hits the null
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null until a new binding is created.
    target.mUserHeader = null;
    target.mUserName = null;
    target.mUserAccount = null;
    target.mShopName = null;
    target.mDayRxNum = null;
    target.mMonthRxNum = null;
    target.mTotalRxNum = null;
    target.mPackageEndTime = null;
    target.rlQRCode = null;
    target.vQRLine = null;
    target.mPackageInfoLayout = null;
    target.mOwnerToBuyBtn = null;
    target.mUnBuyLayout = null;
    target.mBuyLayout = null;
    target.mOverdueLayout = null;
    target.mPackageName = null;
    target.mPackageNum = null;
    target.mPackageEndText = null;

    // The anonymous listeners hold the fragment, so removing them stops the views from keeping it
    // reachable.
    viewOwnerQr.setOnClickListener(null);
    viewOwnerQr = null;
    viewOwnerToBuy.setOnClickListener(null);
    viewOwnerToBuy = null;
    viewOwnerRxHistory.setOnClickListener(null);
    viewOwnerRxHistory = null;
    viewOwnerContactService.setOnClickListener(null);
    viewOwnerContactService = null;
    viewOwnerServiceAgreement.setOnClickListener(null);
    viewOwnerServiceAgreement = null;
    viewOwnerServiceSetting.setOnClickListener(null);
    viewOwnerServiceSetting = null;
    viewOwnerOnlineService.setOnClickListener(null);
    viewOwnerOnlineService = null;
    viewOwnerOnlineCourse.setOnClickListener(null);
    viewOwnerOnlineCourse = null;
    viewOwnerEmployee.setOnClickListener(null);
    viewOwnerEmployee = null;
    viewOwnerShareGift.setOnClickListener(null);
    viewOwnerShareGift = null;
  }
}
