/*
 * List fragment base that inflates network-error, loading and empty state views, calls loadData on
 * first lazy init, and reloads through the error view.
 */
package com.normeno.lib.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normeno.lib.R;
import com.normeno.lib.base.BasePresenter;

/**
 * 描述：列表的加载缺省页
 */

public abstract class BaseRecycleFragment<P extends BasePresenter> extends BaseMVPCompatFragment<P> {
    protected View networkErrorView;
    protected View loadingView;
    protected View emptyView;

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // onLazyInitView comes from Fragmentation, so loadData runs at the fragment's first lazy
        // initialization rather than in onViewCreated.
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    protected abstract void loadData();
    protected abstract void onRetry(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state views take layout params from container but are not attached; the returned
        // view is still the one from BaseCompatFragment.
        networkErrorView = inflater.inflate(R.layout.view_network_error, container, false);
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BaseRecycleFragment.this.loadData();
                onRetry(v);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
