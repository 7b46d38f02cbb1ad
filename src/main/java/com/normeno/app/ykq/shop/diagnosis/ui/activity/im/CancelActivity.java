/*
 * Shows the inquiry-cancellation screen by hosting CancelInquiryFragment in the chat layout, with
 * InquiryInfoPresenter as the presenter. The launch intent's extras are passed to the fragment
 * unchanged as its arguments. On tablets an advert fragment fills a side pane, and the chat
 * container is narrowed to 380 dp, as on the main screen.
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
import com.normeno.app.ykq.shop.diagnosis.presenter.inquiry.InquiryInfoPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.CancelInquiryFragment;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;

public class CancelActivity extends BaseMVPCompatActivity {

    @BindView(R.id.container)
    FrameLayout mChatContainer;

    @BindView(R.id.chat_advert)
    FrameLayout mChatAdvert;

    private CancelInquiryFragment inquiryFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return InquiryInfoPresenter.newInstance();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        inquiryFragment = new CancelInquiryFragment();
        // The fragment reads its inputs from these arguments, so callers must put the inquiry data
        // in the intent extras.
        inquiryFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, inquiryFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // The tablet advert pane is added here with a plain fragment transaction. The bound views
        // must already be available at this point, because mChatAdvert and mChatContainer are used
        // directly.
        if (MyApplication.isTablet()) {
            getSupportFragmentManager().beginTransaction().add(R.id.chat_advert, AdvertFragment.newInstance()).commit();
            mChatAdvert.setVisibility(View.VISIBLE);
            // LinearLayout.LayoutParams are used, so the container's parent in the layout is
            // expected to be a LinearLayout.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentParams.width = DensityUtils.dp2px(380f);
            mChatContainer.setLayoutParams(contentParams);
        }
    }


}
