/*
 * Shows the employee list with pull-to-refresh and an empty/retry status view, and handles the
 * actions on each row. Loading starts in initLoadingDialog and goes through loadEmployees to the
 * presenter. Results come back through showEmployeeList, showEmpty, setRefreshing and
 * finishLoadMore. The row's edit icon opens EmployeeManageDetailFragment with the employee's id,
 * delete asks for confirmation first, and switch flips the status between "0" and "1". The list
 * reloads when RxBus event 10013 arrives; the subscription made in initView is ended in onDestroy.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.EmployeeListAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeManageContract;
import com.normeno.app.ykq.shop.diagnosis.employee2.EmployeeListPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class EmployeeManageListFragment extends BaseMVPCompatFragment<EmployeeListPresenter> implements
        EmployeeManageContract.View {

  @BindView(R.id.srl_msg_list)
  SmartRefreshLayout mRefreshLayout;

  @BindView(R.id.status_msg_list)
  StatusViewLayout mStatusViewLayout;

  @BindView(R.id.rv_msg_list)
  RecyclerView mRecyclerView;

  @BindView(R.id.tv_toolbar_title)
  TextView mTitle;

  @BindView(R.id.iv_leftBt)
  ImageView mTitleLeft;

  /**
   * Created from the first list the presenter delivers and reused afterwards; later deliveries
   * only notify it.
   */
  private EmployeeListAdapter adapter;

  public static EmployeeManageListFragment newInstance() {

    Bundle args = new Bundle();

    EmployeeManageListFragment fragment = new EmployeeManageListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_employee_manage_list;
  }

  @Override
  public BasePresenter createPresenter() {
    return providePresenter();
  }

  private void initStatusBar() {
    if (getActivity() != null) {
      ImmersionBar.with(this)
          .statusBarColor(R.color.white)
          .statusBarDarkFont(true, 0.2f)
          .fitsSystemWindows(true)
          .init();
    }
  }

  public EmployeeListPresenter providePresenter() {
    return EmployeeListPresenter.newInstance();
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    initStatusBar();
    if (mStatusViewLayout != null) {
      // Retry reloads with the loading dialog, the same as a pull-to-refresh.
      final WeakRetryListener retryListener = new WeakRetryListener(this);
      mStatusViewLayout.setOnRetryListener(retryListener);
      mStatusViewLayout.setEmptyText("这里是空的~");
    }
    if (mRecyclerView != null) {
      mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
    initRefreshLayout();
    mTitle.setText("调配发药签名");
    mTitleLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pop();
      }
    });

    RxBus.getInstance().register(this);

  }

  private void initRefreshLayout() {
    if (mRefreshLayout == null) {
      return;
    }
    setRefreshLayout(mRefreshLayout);
    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadEmployees(true, true);
      }
    });
    // Load-more is off, so only pull-to-refresh, retry, the first load and event 10013 start a
    // load, and each of them passes refresh=true.
    mRefreshLayout.setEnableLoadMore(false);
  }

  // Holds the fragment weakly so the retry listener does not leak it
  static class WeakRetryListener implements View.OnClickListener {

    private WeakReference<EmployeeManageListFragment> fragmentRef;

    public WeakRetryListener(EmployeeManageListFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onClick(View v) {
      EmployeeManageListFragment fragment = fragmentRef.get();
      if (fragment != null) {
        fragment.loadEmployees(true, true);
      }
    }
  }

  @Override
  public void initLoadingDialog() {
    super.initLoadingDialog();
    // The first load runs without the loading dialog; only user-started reloads show it.
    loadEmployees(true, false);
  }

  /**
   * With refresh set, the "no more data" flag is reset so the refresh layout is not left in its
   * finished state; the presenter is skipped if it has not been created yet.
   */
  private void loadEmployees(boolean refresh, boolean showLoading) {
    if (refresh && mRefreshLayout != null) {
      mRefreshLayout.setNoMoreData(false);
    }
    if (showLoading) {
      showLoading("加载中");
    }
    if (presenter != null) {
      presenter.loadEmployees(refresh);
    }
  }

  @Override
  public void finishLoadMore() {
    if (mRefreshLayout != null) {
      mRefreshLayout.finishLoadMore();
    }
  }

  /**
   * The flag is ignored; every call ends the refresh animation.
   */
  @Override
  public void setRefreshing(boolean refreshing) {
    if (mRefreshLayout != null) {
      mRefreshLayout.finishRefresh();
    }
  }

  @Override
  public void showEmpty() {
    // Both views must exist, because the empty state is shown in one and load-more is finished in
    // the other.
    if (mStatusViewLayout != null && mRefreshLayout != null) {
      mStatusViewLayout.showEmpty();
      mRefreshLayout.finishLoadMore();
    }
  }

  /**
   * Reached by event 10013, which EmployeeManageDetailFragment posts after a save, and reloads
   * quietly without the dialog.
   */
  @Subscribe(code = 10013)
  @Override
  public void refreshList() {
    loadEmployees(true, false);
  }

  @Override
  public void showEmployeeList(List<EmployeeInfoBean> infoBeans, boolean hasMore) {
    // An empty list does not switch the status view back to content, so it keeps whatever state it
    // was in.
    if (!infoBeans.isEmpty() && mStatusViewLayout != null) {
      mStatusViewLayout.showContent();
    }
    bindAdapter(infoBeans);
  }

  /**
   * The list passed on the first call becomes the adapter's data; later calls only call
   * notifyDataSetChanged and ignore the list they receive, so new data shows only if the same list
   * instance was refilled.
   */
  private void bindAdapter(final List<EmployeeInfoBean> infoBeans) {
    if (adapter == null) {
      adapter = new EmployeeListAdapter(infoBeans);
      mRecyclerView.setAdapter(adapter);
      adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          // The item is looked up by position, and a null result skips every action.
          EmployeeInfoBean employeeInfoBean = (EmployeeInfoBean) adapter.getItem(position);
          if (employeeInfoBean != null) {
            switch (view.getId()) {
              //修改员工信息
              case R.id.iv_edit: {
                // Replacing the arguments with a bundle holding the row's id makes the detail
                // screen fetch that employee and save as an update.
                EmployeeManageDetailFragment madf = EmployeeManageDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("employeeId", employeeInfoBean.id);
                madf.setArguments(bundle);
                ((MainNewActivity) getActivity())
                    .startFragment(madf);
              }
              break;
              //删除员工
              case R.id.iv_delete:
                confirmDelete(employeeInfoBean);
                break;
              //启用/禁用员工
              case R.id.iv_switch:
                // Example: status "0" becomes "1"; any other value, including "1", becomes "0".
                // The role is sent back unchanged.
                String status = employeeInfoBean.status.equals("0") ? "1" : "0";
                presenter.updateEmployee(employeeInfoBean.id, status, employeeInfoBean.staffRole);
                break;
              default:
                break;
            }
          }
        }
      });
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * The dialog needs a host activity, so nothing happens once the fragment is detached.
   */
  private void confirmDelete(EmployeeInfoBean employeeInfoBean) {
    if (getActivity() == null) {
      return;
    }
    final DialogBuilder dialog = new DialogBuilder(getActivity(), null, true);
    dialog.setTitle("删除员工");
    dialog.setFixedWidth(MyApplication.isTablet());
    dialog.setContent("确定删除该员工吗？");
    dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
    dialog.setLeftButton("取消", view -> dialog.dismiss());
    dialog.setRightButton("确定", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // The delete request goes out only from the confirm button, after the dialog is dismissed.
        presenter.deleteEmployee(employeeInfoBean.id);
      }
    });
    dialog.show();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    RxBus.getInstance().unregister(this);
    // Releases the status-bar settings applied by initStatusBar for this fragment.
    ImmersionBar.with(this).destroy();
  }

  @OnClick({R.id.tv_add_button})
  public void onClick(View view) {
    // Only the add button is routed here; opening the detail screen without an "employeeId"
    // argument puts it in add mode.
    switch (view.getId()) {

      //增加员工
      case R.id.tv_add_button:
        ((MainNewActivity) getActivity())
            .startFragment(EmployeeManageDetailFragment.newInstance());
        break;

      default:
        break;
    }

  }

}
