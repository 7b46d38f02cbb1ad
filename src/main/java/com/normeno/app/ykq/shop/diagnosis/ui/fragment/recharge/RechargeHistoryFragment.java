/*
 * Shows the list of past plan purchases. initView sets up the title bar, a retry listener and the
 * loading state, and initData then asks the presenter for the history. Results come back through
 * showRechargeHistory or showEmptyHistory, which switch the status layout to content or empty and
 * create the list adapter on the first non-empty result. A retry tap makes the same presenter call
 * as the first load.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.recharge.RechargeHistoryAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargeHistoryContract;
import com.normeno.app.ykq.shop.diagnosis.recharge.RechargeHistoryPresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.List;

/**
 * 开通记录
 */
public class RechargeHistoryFragment extends BaseMVPCompatFragment<RechargeHistoryPresenter> implements RechargeHistoryContract.RechargeHistoryView {

    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;
    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.status_recharge_history)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.rv_recharge_history_list)
    RecyclerView mRecyclerView;

    private RechargeHistoryAdapter adapter;


    public static RechargeHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RechargeHistoryPresenter createPresenter() {
        return RechargeHistoryPresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTitleBar();

        mStatusViewLayout.setOnRetryListener(new RechargeHistoryRetryListener());
        // Loading stays visible until a presenter callback switches the layout to content or
        // empty.
        mStatusViewLayout.showLoading();

        // A vertical linear list, set before any adapter exists.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_history;
    }

    @Override
    public void initData() {
        // super.initData runs first, then the first history request.
        super.initData();
        loadData(true);
    }

    private void initTitleBar() {
        mTitle.setText("开通记录");
        // The back arrow pops this page and returns to the one that opened it.
        mTitleLeft.setOnClickListener(v -> {
            pop();
        });
    }

    private void loadData(boolean isFirst) {

        presenter.loadHistory();
    }

    /**
     * An inner class, so it can reach loadData on the enclosing fragment.
     */
    class RechargeHistoryRetryListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadData(true);
        }
    }

    @Override
    public void showRechargeHistory(List<RechargeHistoryBean> datas) {
        // A null or empty list shows the empty state and leaves any existing adapter untouched;
        // nothing is shown once unbind has cleared the view.
        if (mStatusViewLayout == null) {
            return;
        }
        if (datas != null && !datas.isEmpty()) {
            mStatusViewLayout.showContent();
            setupAdapter(datas);
        } else {
            mStatusViewLayout.showEmpty();
        }

    }

    private void setupAdapter(List<RechargeHistoryBean> datas) {

        // The first non-empty result builds the adapter with that list. Later calls only notify
        // the existing adapter, which keeps the list it was built with.
        if (adapter == null) {
            adapter = new RechargeHistoryAdapter(datas);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmptyHistory() {

        // The null check covers a callback that arrives after unbind has cleared the field.
        if (mStatusViewLayout != null) {
            mStatusViewLayout.showEmpty();
        }
    }


}
