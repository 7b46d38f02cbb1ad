/*
 * Builds the pharmacy owner's "my" page: user and store labels read from AppPreferences,
 * prescription counts, the service package state, a QR entry row, and rows that open other
 * fragments inside MainNewActivity. initView and onSupportVisible ask PrescriptionPresenter to
 * load data, and the presenter answers through the OwnerDataContract.View callbacks, which fill or
 * toggle the bound views. showPackageOrder keeps the last package reply and sets purchaseMode, and
 * the buy button later reads both, to open the recharge page and to pick which event it reports. A
 * QR row click goes through the presenter to showQrInfo, which opens the QR page or one of three
 * dialogs.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PrescriptionCountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.QRInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerDataContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.PrescriptionPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee.EmployeeManageListFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.CallPhoneDialog;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的模块 -- 药店
 */
public class OwnerFragment extends BaseMVPCompatFragment<PrescriptionPresenter> implements OwnerDataContract.View {

    /**
     * ButterKnife fills these view fields in OwnerFragment_ViewBinding's constructor and sets them
     * back to null in its unbind, so they can only be used while the fragment is bound.
     */
    @BindView(R.id.iv_user_headphoto)
    ImageView mUserHeader;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_user_account)
    TextView mUserAccount;
    @BindView(R.id.tv_shop_name)
    TextView mShopName;
    @BindView(R.id.tv_owner_day_rx_num)
    TextView mDayRxNum;
    @BindView(R.id.tv_owner_month_rx_num)
    TextView mMonthRxNum;
    @BindView(R.id.tv_owner_total_rx_num)
    TextView mTotalRxNum;
    @BindView(R.id.tv_owner_pack_end_time)
    TextView mPackageEndTime;
    @BindView(R.id.rl_owner_qr)
    RelativeLayout rlQRCode;
    @BindView(R.id.v_qr_line)
    View vQRLine;
    @BindView(R.id.ll_owner_package_info)
    LinearLayout mPackageInfoLayout;
    @BindView(R.id.btn_owner_to_buy)
    Button mOwnerToBuyBtn;
    @BindView(R.id.ll_owner_unbuy_layout)
    LinearLayout mUnBuyLayout;
    @BindView(R.id.ll_owner_buy_layout)
    LinearLayout mBuyLayout;
    @BindView(R.id.ll_owner_overdue_layout)
    LinearLayout mOverdueLayout;
    @BindView(R.id.tv_owner_package_name)
    TextView mPackageName;
    @BindView(R.id.tv_owner_package_num)
    TextView mPackageNum;
    @BindView(R.id.tv_owner_package_end_text)
    TextView mPackageEndText;
    /**
     * Both start empty, and refreshUserInfo only overwrites them with non-empty values, so with no
     * data the labels read just "账号:" and "药店:".
     */
    String phone ="";
    String shopName="";
    /**
     * Default 0 until the first package reply arrives; the buy-button click sends
     * click_purchase_button when it is 0 and click_renew_button otherwise.
     */
    private int purchaseMode;//购买方式，1->续费套餐，0->购买套餐,目的是为了埋点区分
    /**
     * Overwritten on every showPackageOrder call, even with null, so the recharge page always gets
     * the most recent reply.
     */
    private PackageOrderInfoBean packageOrderInfo; //从接口里返回的套餐数据

    @Override
    public PrescriptionPresenter createPresenter() {
        // initView, onSupportVisible and requestQRCode all issue their loads through this
        // presenter.
        return PrescriptionPresenter.newInstance();
    }

    public static OwnerFragment newInstance() {
        // The arguments are set to an empty Bundle; nothing in this class reads them back.
        Bundle bundle = new Bundle();
        OwnerFragment owner = new OwnerFragment();
        owner.setArguments(bundle);
        return owner;
    }

    /**
     * Counts and package order are requested here and again in onSupportVisible, so the first
     * showing can load them twice.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        presenter.loadPrescriptionCount();
        presenter.loadPackageOrder();
        refreshUserInfo();
    }

    /**
     * The name label falls back from nickname to phone to empty text. For example, an empty
     * nickname with a stored phone shows that phone both as the name and after "账号:".
     */
    private void refreshUserInfo() {
        UserInfoBean userBean = AppPreferences.getInstance().getUserInfo();
        DrugStoreBean shopBean = AppPreferences.getInstance().getDrugStoreInfo();
        if (!TextUtils.isEmpty(userBean.getNickName())) {
            mUserName.setText(userBean.getNickName());
        } else if (!TextUtils.isEmpty(userBean.getPhone())) {
            mUserName.setText(userBean.getPhone());
        } else {
            mUserName.setText("");
        }
        if(!TextUtils.isEmpty(userBean.getPhone())){
            phone =  userBean.getPhone();
        }
        mUserAccount.setText("账号:"+phone);
        // The store info may be null, so it is checked before use; the user info is not checked
        // here.
        if (shopBean != null && !TextUtils.isEmpty(shopBean.getDrugstoreName())) {
            shopName = shopBean.getDrugstoreName();
        }
        mShopName.setText("药店:" + shopName);
    }

    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
    }

    @OnClick({R.id.rl_owner_qr, R.id.rl_owner_rx_history, R.id.rl_owner_service_setting, R.id.rl_owner_service_agreemnet, R.id.rl_owner_online_service, R.id.rl_owner_contact_service, R.id.rl_owner_online_course, R.id.rl_owner_share_gift, R.id.rl_owner_employee, R.id.btn_owner_to_buy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_owner_qr:
                requestQRCode();
                break;
            case R.id.rl_owner_employee:
                ((MainNewActivity) getActivity()).startFragment(EmployeeManageListFragment.newInstance());
                break;
            case R.id.rl_owner_rx_history:
                // The current time in milliseconds is appended as the t parameter, so each opening
                // loads a different URL.
                CommonWebViewFragment preWebFragment = CommonWebViewFragment.newInstance(WebUrls.preManageUrl + "?t=" + System.currentTimeMillis(), "", false);
                ((MainNewActivity) getActivity()).startFragment(preWebFragment);
                break;
            case R.id.rl_owner_contact_service:
                // On a tablet this row does nothing; only phones get the call dialog.
                if (!MyApplication.isTablet()) {
                    CallPhoneDialog.show(getActivity(),getString(R.string.customer_service_hotline));
                }
                break;
            case R.id.rl_owner_service_agreemnet:
                CommonWebViewFragment serviceWebFragment = CommonWebViewFragment.newInstance(WebUrls.serviceUrl + "?t=" + System.currentTimeMillis(), "", false);
                ((MainNewActivity) getActivity()).startFragment(serviceWebFragment);
                break;
            case R.id.rl_owner_service_setting:
                ((MainNewActivity) getActivity()).startFragment(SettingFragment.newInstance());
                break;
            case R.id.rl_owner_online_service: {
                DrugStoreBean shopBean = AppPreferences.getInstance().getDrugStoreInfo();
                String organSign = "";
                // When no store info is stored, organSign stays empty and the URL ends with an
                // empty userid.
                if (shopBean != null && !TextUtils.isEmpty(shopBean.getOrganSign())) {
                    organSign = shopBean.getOrganSign();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", WebUrls.chatUrl + "?appKey=YOUR_APP_KEY&sc=1003&portalType=1&theme=123&userid=" + organSign);
                bundle.putString("title", "在线客服");
                bundle.putBoolean("isShowTitle", true);
                bundle.putBoolean("isNativeHandleBack", true);
                serviceWebFragment = CommonWebViewFragment.newInstance(bundle);
                ((MainNewActivity) getActivity()).startFragment(serviceWebFragment);
                break;
            }
            case R.id.rl_owner_online_course: {
                Bundle bundle = new Bundle();
                bundle.putString("url", WebUrls.courseUrl + "?t=" + System.currentTimeMillis());
                bundle.putString("title", "新手教程");
                bundle.putBoolean("isShowTitle", true);
                bundle.putBoolean("isNativeHandleBack", true);
                serviceWebFragment = CommonWebViewFragment.newInstance(bundle);
                ((MainNewActivity) getActivity()).startFragment(serviceWebFragment);
                break;
            }
            // This bundle carries no url, only linkType "2" and the title. The click is reported
            // after the page has been pushed.
            case R.id.rl_owner_share_gift: {
                Bundle bundle = new Bundle();
                bundle.putString("title","邀请有礼");
                bundle.putString("linkType", "2");
                bundle.putBoolean("isShowTitle", true);
                bundle.putBoolean("isNativeHandleBack", true);
                serviceWebFragment = CommonWebViewFragment.newInstance(bundle);
                ((MainNewActivity) getActivity()).startFragment(serviceWebFragment);
                reportEvent("我的推荐有礼","click_invitation_menu");
                break;
            }
            // Navigation happens first. The event is reported only when logged in, and its alias
            // and event id follow purchaseMode as set by the last package reply.
            case R.id.btn_owner_to_buy:
                ((MainNewActivity) getActivity()).startFragment(RechargePackageFragment.newInstance(packageOrderInfo));
                //点击套餐续费/购买按钮 业务埋点
                try {
                    if (AppPreferences.getInstance().isLoggedIn()) {
                        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
                        JSONObject jsonObject = new JSONObject();
                        // The payload keys here are organname and organSign, which differ from
                        // reportEvent's drugstoreName and drugstoreId.
                        jsonObject.put("alias",(purchaseMode == 0 ? "点击我的立即开通按钮":"点击我的立即续费按钮"));
                        jsonObject.put("organname",bean.getDrugstoreName());
                        jsonObject.put("organSign",bean.getOrganSign());
                        jsonObject.put("time", DateUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                        EventReporter.report(purchaseMode == 0?"click_purchase_button":"click_renew_button", jsonObject);
                    }
                } catch (JSONException e) {
                    // JSONObject.put throws this; the event is then dropped and only the stack
                    // trace is printed.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The QR row shows nothing directly; the presenter's reply arrives through showQrCodeSwitch or
     * showQrInfo.
     */
    public void requestQRCode() {
        presenter.loadQrInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_owner;
    }

    /**
     * Runs on every return to this page, refreshing counts, package and the QR row and logging a page
     * view each time.
     */
    @Override
    public void onSupportVisible() {
        // The base class runs first, then counts, package and the QR switch are requested again.
        super.onSupportVisible();
        presenter.loadPrescriptionCount();
        presenter.loadPackageOrder();
        presenter.loadQrCodeSwitch();
        reportEvent("我的","click_view_my_page");
    }
    /**
     * Builds a JSON payload with the alias, the store name and organSign (sent as drugstoreId),
     * plus the current time formatted as yyyy-MM-dd HH:mm:ss, and passes it to EventReporter under
     * eventId.
     */
    private void reportEvent(String alias, String eventId){
        try {
            DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("alias",alias);
            jsonObject.put("drugstoreName",bean.getDrugstoreName());
            jsonObject.put("drugstoreId",bean.getOrganSign());
            jsonObject.put("time", DateUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            EventReporter.report(eventId, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showPrescriptionCount(PrescriptionCountBean prescriptionCount) {
        // A null reply leaves the previous numbers on screen. An empty string in any field shows
        // "0" for that field only.
        if (prescriptionCount != null) {
            if (!TextUtils.isEmpty(prescriptionCount.yesterdayCount)) {
                mDayRxNum.setText(prescriptionCount.yesterdayCount);
            } else {
                mDayRxNum.setText("0");
            }
            if(!TextUtils.isEmpty(prescriptionCount.monthCount)){
                mMonthRxNum.setText(prescriptionCount.monthCount);
            }else {
                mMonthRxNum.setText("0");
            }

            if (!TextUtils.isEmpty(prescriptionCount.total)) {
                mTotalRxNum.setText(prescriptionCount.total);
            } else {
                mTotalRxNum.setText("0");
            }
        }
    }

    @Override
    public void showPackageOrder(PackageOrderInfoBean packageOrderInfo) {
        // Stored before the null check, so a null reply clears the data the buy button passes on.
        this.packageOrderInfo = packageOrderInfo; //记录从接口中请求回来的套餐数据，方便套餐续费/购买跳转时携带
        if (packageOrderInfo != null) {
            // The package block stays hidden until the first non-null reply and is never hidden
            // again here.
            if(View.GONE == mPackageInfoLayout.getVisibility()){//成功请求到了服务器数据后需要显示隐藏掉的套餐布局
                mPackageInfoLayout.setVisibility(View.VISIBLE);
            }
            // With hasPackage 0, status is not read at all; the page shows the un-bought layout
            // with "立即购买" and purchaseMode 0.
            if (packageOrderInfo.hasPackage == 0) {//套餐信息没有则显示“立即购买”
                switchLayouts(mUnBuyLayout ,mBuyLayout,mOverdueLayout);
                mOwnerToBuyBtn.setText("立即购买");
                purchaseMode = 0;
            } else {//有套餐信息则根据当前状态判断，只有两个按钮“立即购买”或“立即续费”
                //当前状态，0是待生效，1是生效中，2是已过期
                switch (packageOrderInfo.status) {
                    case 0:
                        // Pending with curStatus 0 is treated as no package; pending with
                        // curStatus 1 shows the current package as if active. Any other curStatus
                        // leaves the layouts, button text and purchaseMode as the previous reply
                        // set them.
                        if (packageOrderInfo.curStatus == 0) {
                            switchLayouts(mUnBuyLayout ,mBuyLayout,mOverdueLayout);
                            mOwnerToBuyBtn.setText("立即购买");
                            purchaseMode = 0;
                        } else if (packageOrderInfo.curStatus == 1) {
                            switchLayouts(mBuyLayout,mUnBuyLayout ,mOverdueLayout);
                            mOwnerToBuyBtn.setText("立即续费");
                            purchaseMode = 1;
                            mPackageName.setText(packageOrderInfo.curPackageName);
                            mPackageEndTime.setText("套餐有效期至:" + packageOrderInfo.severEnd);
                            // curIsInfinite 0 shows the remaining days with "天"; any other value
                            // shows curNumber with "次". For example, curIsInfinite 1 and curNumber
                            // 30 display "30" "次".
                            if (packageOrderInfo.curIsInfinite == 0) {
                                mPackageNum.setText(packageOrderInfo.curDays + "");
                                mPackageEndText.setText("天");
                            } else {
                                mPackageNum.setText(packageOrderInfo.curNumber + "");
                                mPackageEndText.setText("次");
                            }
                        }
                        break;
                    case 1:
                        switchLayouts(mBuyLayout,mUnBuyLayout ,mOverdueLayout);
                        mOwnerToBuyBtn.setText("立即续费");
                        purchaseMode = 1;
                        mPackageName.setText(packageOrderInfo.curPackageName);
                        mPackageEndTime.setText("套餐有效期至:" + packageOrderInfo.severEnd);
                        if (packageOrderInfo.curIsInfinite == 0) {
                            mPackageNum.setText(packageOrderInfo.curDays + "");
                            mPackageEndText.setText("天");
                        } else {
                            mPackageNum.setText(packageOrderInfo.curNumber + "");
                            mPackageEndText.setText("次");
                        }
                        break;
                    case 2:
                        // The expired state shows only the overdue layout; package name, count and
                        // end time are not updated.
                        switchLayouts(mOverdueLayout ,mBuyLayout,mUnBuyLayout );
                        mOwnerToBuyBtn.setText("立即续费");
                        purchaseMode = 1;
                        break;
                }
            }
        }
    }

    /**
     * 切换布局：显示第一个，隐藏另外两个
     */
    private void switchLayouts(View visibleView, View gonelView, View gonelView2) {

        // Only GONE is turned into VISIBLE, and only VISIBLE is turned into GONE, so a view that
        // is INVISIBLE keeps that state. Null arguments are skipped.
        if (visibleView != null && View.GONE == visibleView.getVisibility()) {
            visibleView.setVisibility(View.VISIBLE);
        }

        if (gonelView != null && gonelView.getVisibility() == View.VISIBLE) {
            gonelView.setVisibility(View.GONE);
        }

        if (gonelView2 != null && gonelView2.getVisibility() == View.VISIBLE) {
            gonelView2.setVisibility(View.GONE);
        }

    }

    @Override
    public void showQrCodeSwitch(Boolean status) {
        // The QR row and its divider line are always shown or hidden together.
        if (status) {
            rlQRCode.setVisibility(View.VISIBLE);
            vQRLine.setVisibility(View.VISIBLE);
        } else {
            rlQRCode.setVisibility(View.GONE);
            vQRLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQrInfo(QRInfoBean info) {
        if (info != null) {
            // The checks run in order: a package must be effective, then isValid must be 1, then
            // qrCode must be non-empty. Only when all three pass is the QR page opened, with the
            // code under "qrurl". A null reply does nothing.
            if (info.isEffective) {//套餐生效，再进行以下操作
                if (info.isValid == 1) {//有效时跳转二维码页面
                    if (!TextUtils.isEmpty(info.qrCode)) {//有二维码直接进入二维码页
                        InquiryQRCodeFragment fragment = InquiryQRCodeFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("qrurl", info.qrCode);
                        fragment.setArguments(bundle);
                        ((MainNewActivity) getActivity()).startFragment(fragment);
                    } else {//二维码为空，弹窗提示用户联系客服获取二维码
                        showQRGenerateFailedDialog();
                    }
                } else {//弹窗提示套餐暂未生效
                    showNotEffectiveDialog();
                }
            } else {//套餐没有生效，弹窗引导用户购买
                showNoPackageDialog();
            }
        }
    }

    private void showQRGenerateFailedDialog() {
        // Returns when the fragment is detached, because the dialog is built on the activity.
        if (getActivity() == null) {
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(getActivity(), null, true);
        dialog.setTitle("提示");
        dialog.setFixedWidth(MyApplication.isTablet());
        dialog.setContent("二维码未生成，请联系客服获取二维码 400-0000-000");
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        dialog.setLeftButton("取消", view -> dismissQRDialog(dialog, view));
        // On a tablet the right button only closes the dialog; on a phone it also opens the dialer
        // with a new-task flag.
        String rightButtonStr = MyApplication.isTablet()?"确定":"立即拨打";
        dialog.setRightButton(rightButtonStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!MyApplication.isTablet()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private static void dismissQRDialog(final DialogBuilder dialog, View view) {
        // Closes the dialog; the left-button lambda forwards here.
        dialog.dismiss();
    }

    private void showNoPackageDialog() {
        if (getActivity() == null) {
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(getActivity(), null, true);
        dialog.setTitle("提示");
        dialog.setFixedWidth(MyApplication.isTablet());
        // Tablets get a "contact service" message and a button that only closes the dialog. Phones
        // get a buy prompt whose button opens the channel purchase URL through an ACTION_VIEW
        // intent.
        String content = MyApplication.isTablet()?"暂无可用套餐，请联系客服 400-0000-000":"暂无生效问诊套餐，请购买套餐后生成二维码";
        dialog.setContent(content);
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        dialog.setLeftButton("取消", view -> dismissPackageDialog(dialog, view));

        String rightButtonStr = MyApplication.isTablet()?"确定":"立即购买";
        dialog.setRightButton(rightButtonStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!MyApplication.isTablet()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // h5 渠道购买套餐
                    Uri content_url = Uri.parse(WebUrls.signContractHomeChannelUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private static void dismissPackageDialog(final DialogBuilder dialog, View view) {
        dialog.dismiss();
    }

    private void showNotEffectiveDialog() {
        if (getActivity() == null) {
            return;
        }
        final DialogBuilder dialog = new DialogBuilder(getActivity(),null,true);
        dialog.setTitle("提示");
        dialog.setFixedWidth(MyApplication.isTablet());
        dialog.setContent("您的问诊套餐暂未生效，套餐生效后可下载二维码");
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        // A single-button notice: the left button is hidden and the right one only closes the
        // dialog.
        dialog.showLeftButton(false);
        dialog.setRightButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
