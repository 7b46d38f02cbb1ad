/*
 * Shows a WaitingReceptionFragment in the same activity_chat layout that ChatActivity uses, with
 * the same tablet advert pane beside it. On first creation initWidget adds the reception fragment
 * and passes on the intent extras. initLoadingDialog sizes the container and adds the advert
 * fragment only when that pane holds none. Together these checks keep a recreated activity from
 * stacking duplicate fragments. The presenter comes from the same InquiryInfoPresenter factory as
 * the chat screen.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.WaitingReceptionFragment;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.app.ykq.shop.diagnosis.presenter.inquiry.InquiryInfoPresenter;

public class WaittingActivity extends BaseMVPCompatActivity {

  @BindView(R.id.container) FrameLayout mChatContainer;
  @BindView(R.id.chat_advert) FrameLayout mChatAdvert;
  private WaitingReceptionFragment receptionFragment;

  @Override
  public BasePresenter createPresenter() {
    return InquiryInfoPresenter.newInstance();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_chat;
  }

  @Override protected boolean isImmersionEnabled() {
    return false;
  }

  @Override
  protected void initWidget(Bundle savedInstanceState) {
    // After a recreation the restored reception fragment is already in the container.
    if (savedInstanceState != null) {
      return;
    }
    receptionFragment = new WaitingReceptionFragment();
    // The reception fragment receives the launching intent's extras unchanged.
    receptionFragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction()
        .add(R.id.container, receptionFragment)
        .commit();
  }

  @Override protected void initLoadingDialog() {
    super.initLoadingDialog();
    if (MyApplication.isTablet()) {
      // The FragmentManager restores fragments after recreation, so the advert is added only when
      // the pane is empty.
      if (getSupportFragmentManager().findFragmentById(R.id.chat_advert) == null) {
        getSupportFragmentManager().beginTransaction()
            .add(R.id.chat_advert, AdvertFragment.newInstance())
            .commit();
      }
      mChatAdvert.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      // The container is fixed at 380dp on tablets and the advert fills the rest; the container's
      // parent must be a LinearLayout for these params.
      params.width = DensityUtils.dp2px(380.0f);
      mChatContainer.setLayoutParams(params);
    }
  }

  @Override
  protected void initData() {

  }
}
