/*
 * Fragment without a presenter that shows one web page in a YbmWebView. It inflates
 * R.layout.fragment_advert and starts loading the advertisement address in initView.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;

public class AdvertFragment extends BaseMVPCompatFragment {
    @BindView(R.id.wb_h5)
    YbmWebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_advert;
    }

    /**
     * The arguments are an empty Bundle; nothing in this fragment reads them.
     */
    public static AdvertFragment newInstance() {
        Bundle bundle = new Bundle();
        AdvertFragment fragment = new AdvertFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returning null leaves this screen with no presenter for the base class to manage.
        return null;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Appending the current time in milliseconds as t gives each load a distinct URL, so a
        // copy cached under an earlier full URL is not reused. mWebView must already be bound by
        // AdvertFragment_ViewBinding at this point.
        mWebView.loadUrl(WebUrls.advertisementUrl+"?t="+System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs a separator line each time the view is created, then lets the base class build the
        // view.
        LogUtils.log("==============");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
