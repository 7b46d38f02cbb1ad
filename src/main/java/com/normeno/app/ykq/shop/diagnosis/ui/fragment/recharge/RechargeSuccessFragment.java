/*
 * Shows the amount of a completed purchase and offers two ways back, the title bar's back icon and
 * a back text view. newInstance puts the amount string into the arguments bundle;
 * initLoadingDialog copies it into price, and initView then writes it to the money text view. That
 * order matters: initView relies on price having been set by initLoadingDialog beforehand.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;

public class RechargeSuccessFragment extends BaseMVPCompatFragment {

    /**
     * Null until initLoadingDialog reads it from the arguments.
     */
    String price;

    /**
     * The fragment must be created here so that the "price" argument exists when initLoadingDialog
     * reads it.
     */
    public static RechargeSuccessFragment newInstance(String price) {
        Bundle args = new Bundle();
        args.putString("price", price);
        RechargeSuccessFragment fragment = new RechargeSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;
    @BindView(R.id.tv_recharge_success_money)
    TextView mRechargeMoney;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_success;
    }

    /**
     * No presenter is needed, as this screen only displays a value passed in.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Reads the amount here so it is ready before initView fills the money text view.
     */
    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        price = getArguments().getString("price");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setupTitleBar();
        mRechargeMoney.setText(price);
    }

    /**
     * The back icon pops the fragment directly with its own listener, not through onClick.
     */
    private void setupTitleBar() {
        mTitle.setText("购买成功");
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    /**
     * Only the back text view is routed here, so the switch has a single case that pops the
     * fragment.
     */
    @OnClick(R.id.tv_recharge_success_back)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_recharge_success_back:
                pop();
                break;
        }
    }
}
