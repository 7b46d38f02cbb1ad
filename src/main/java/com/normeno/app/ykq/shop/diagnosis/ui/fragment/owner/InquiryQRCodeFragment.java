/*
 * Shows a downloadable inquiry QR image and lets the user save it. The image URL is read from the
 * arguments under qrurl and loaded with Glide; the button passes the same URL to
 * QrCodePresenter.saveQrImage.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.BaseOwnerContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.QrCodePresenter;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;

public class InquiryQRCodeFragment extends BaseMVPCompatFragment<QrCodePresenter> implements BaseOwnerContract {

    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    /**
     * Read from the arguments in initLoadingDialog and reused by onClick; it stays null if the key
     * is absent.
     */
    private String qrUrl;

    public static InquiryQRCodeFragment newInstance() {
        // The bundle starts empty; a caller that wants an image must put a qrurl string into these
        // arguments before initLoadingDialog runs.
        Bundle bundle = new Bundle();
        InquiryQRCodeFragment fragment = new InquiryQRCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return QrCodePresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mTitle.setText("下载问诊二维码");
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // getArguments is non-null when the fragment is created through newInstance. A missing or
        // empty qrurl skips loading and leaves the image blank.
        qrUrl = getArguments().getString("qrurl");
        if (!TextUtils.isEmpty(qrUrl)) {
            // Glide is bound to the hosting activity, so the load follows that activity's
            // lifecycle.
            Glide.with(getActivity()).load(qrUrl).into(ivImage);
        }
    }

    @OnClick(R.id.rtv_button)
    public void onClick(View view) {
        // Only the rtv_button click saves, and qrUrl is passed as is, even when null or empty.
        if (view.getId() == R.id.rtv_button) {
            presenter.saveQrImage(qrUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inquiry_qr;
    }

}
