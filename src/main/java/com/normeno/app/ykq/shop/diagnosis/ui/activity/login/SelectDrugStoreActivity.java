/*
 * Lets a just-logged-in user pick a drugstore from the user info passed in the intent, then asks
 * the presenter whether that user has a package to bind. The list starts with its first store
 * chosen; tapping a row moves both the isCheck flag and selectedStore to that row. The select
 * button sends the store's organSign to presenter.verifyRights. The answer comes back in
 * showRightsVerify, which either shows a bind prompt or calls finishLogin. finishLogin saves
 * selectedStore and userInfo, so a store must already be chosen when it runs.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.drugstore.DrugStoreAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.RightsContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.auth.RightsPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.CrashReportHelper;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.widgets.dialog.DialogBuilder;
import com.normeno.lib.widgets.titlebar.builder.TitleBarBuilder;

import java.util.Iterator;

/**
 * 选择门店页
 */
public class SelectDrugStoreActivity extends BaseMVPCompatActivity<RightsPresenter> implements RightsContract.View {

    /**
     * Filled by the generated binding; initWidget sets a layout manager only when it is present.
     */
    @BindView(R.id.rv_drug_store_list)
    RecyclerView mRecyclerView;
    private DrugStoreAdapter adapter;
    /**
     * Read from the intent extra "userInfo"; showDrugStoreList closes the page when it is null.
     */
    private UserInfoBean userInfo;
    /**
     * The store the user picked. It starts as the first list entry and is read by the select
     * button, the bind confirmation and finishLogin.
     */
    private DrugStoreBean selectedStore;
    /**
     * Kept so that both the cancel button and finishLogin can dismiss the bind prompt.
     */
    private DialogBuilder rightsDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_drug_store;
    }

    @Override
    public BasePresenter createPresenter() {
        return RightsPresenter.newInstance();
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // A missing extra gives null here, which showDrugStoreList answers with a toast and
        // finish.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
    }

    @Override
    protected void initWidget(final Bundle savedInstanceState) {
        new TitleBarBuilder(this).setTitle(getString(R.string.drug_store_manager)).build();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    protected void initData() {
        showDrugStoreList();
    }


    /**
     * 默认选中第一个门店并展示门店列表
     */
    private void showDrugStoreList() {
        if (userInfo == null) {
            showToast("数据异常,请重试...");
            finish();
            return;
        }

        // The first store is flagged isCheck for the adapter and also stored as selectedStore, so
        // the list and the selection agree before any tap.
        userInfo.getDrugstoreList().get(0).isCheck = true;
        selectedStore = userInfo.getDrugstoreList().get(0);

        // The adapter and its click listener are created once; a later call only refreshes the
        // existing rows.
        if (adapter == null) {
            adapter = new DrugStoreAdapter(userInfo.getDrugstoreList());
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DrugStoreBean bean = (DrugStoreBean) adapter.getItem(position);
                    // Tapping the row that is already checked does nothing. Any other tap clears
                    // every row, checks the tapped one and redraws, so exactly one row stays
                    // checked. For example, with three stores and the first checked, tapping
                    // position 2 leaves only the third checked and makes it selectedStore.
                    if (bean != null && !bean.isCheck) {
                        for (DrugStoreBean bean2 : SelectDrugStoreActivity.this.adapter.getData()) {
                            bean2.isCheck = false;
                        }
                        bean.isCheck = true;
                        selectedStore = bean;
                        SelectDrugStoreActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.tv_select_drug_store)
    public void onClick(View view) {
        // Only the select button is bound to this method; with no store chosen it shows a toast
        // instead of calling the presenter.
        if (view.getId() == R.id.tv_select_drug_store) {
            if (selectedStore != null) {
                presenter.verifyRights(selectedStore.getOrganSign());
            } else {
                ToastUtils.show("请选择药店");
            }
        }
    }

    @Override
    public void showRightsVerify(RightsVerifyBean bean) {
        // Only hasRights equal to "1" asks about binding a package; any other value, or a null
        // bean, goes straight to the login finish in finishLogin.
        if (bean != null && !TextUtils.isEmpty(bean.hasRights) && "1".equals(bean.hasRights)) {
            final String msg;
            // A rightType of "1" picks the trial-package wording, and any other value picks the
            // package wording; both go into the same dialog.
            if ("1".equals(bean.rightType)) {
                msg = "检测到您有未绑定的0元试用包，是否绑定到该门店";
            } else {
                msg = "检测到您有灵芝套餐包，是否绑定到该门店";
            }
            // The dialog is rebuilt on each offer and kept in rightsDialog for later dismissal.
            rightsDialog = new DialogBuilder(context, null, false);
            rightsDialog.setTitle("提示");
            rightsDialog.setCenteredContent(msg);
            rightsDialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
            rightsDialog.setLeftButton("取消", view -> dismissDialog(view)).show();
            rightsDialog.setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming calls presenter.bindRights with the chosen store's organSign
                    // and the activityType and rightType of the offered package.
                    presenter.bindRights(selectedStore.getOrganSign(), bean.activityType, bean.rightType);
                }
            }).show();
        } else {
            finishLogin();
        }

    }

    /**
     * Handler for the dialog's cancel button: it closes the prompt without binding or finishing
     * login, leaving the current selection as it is.
     */
    private void dismissDialog(View v) {
        rightsDialog.dismiss();
    }

    /**
     * Completes login: it saves the store and the user, sets the push
     * alias, opens the main screen and closes this page.
     */
    @Override
    public void finishLogin() {
        // The dialog exists only when a bind was offered, so the null check covers the direct path
        // from showRightsVerify.
        if (null != rightsDialog) {
            rightsDialog.dismiss();
        }
        // The store and user are saved before the logged-in flag is set and the main screen opens.
        AppPreferences.getInstance().setDrugStoreInfo(selectedStore);
        AppPreferences.getInstance().setUserInfo(userInfo);
        EventReporter.reportUserInfo();
        //绑定新的成功后，将Alias 更新为 新的 organSign
        if (!TextUtils.isEmpty(selectedStore.getOrganSign())) {
            JPushInterface.setAlias(context, 888, selectedStore.getOrganSign());
        }

        ToastUtils.show("登录成功！");
        AppPreferences.getInstance().setLoggedIn(true);
        // The result code is set before finish so that the calling screen receives it.
        setResult(2002);
        navigateTo(MainNewActivity.class);
        CrashReportHelper.init(context.getApplicationContext());
        finish();
    }

}
