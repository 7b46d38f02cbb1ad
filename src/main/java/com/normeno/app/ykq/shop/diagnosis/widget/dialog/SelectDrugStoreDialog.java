/*
 * Shows a non-cancelable list of the user's drug stores that allows a single selection. The first
 * store starts checked. Tapping another store moves the check mark by rewriting isCheck on every
 * item. The confirm button saves the selected store to preferences, notifies the callback and
 * closes the dialog, while the close icon leaves without saving.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.drugstore.DrugStoreAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.utils.ToastUtils;

import java.util.List;

/**
 * 药店选择
 */
public class SelectDrugStoreDialog {
    /**
     * The most recently shown dialog, used by the button listeners to dismiss.
     */
    private static AlertDialog dialog;
    /**
     * The store that confirm will save; it is reset to the first list entry on each show().
     */
    private static DrugStoreBean selectedDrugStore;

    public static void show(Context context, UserInfoBean userInfoBean, final DrugStoreCallback callback) {
        dialog = new AlertDialog.Builder(context, R.style.AppTheme).create();
        View view = View.inflate(context, R.layout.dialog_select_drug_store, null);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor outside taps close the dialog; only the close icon or a
        // confirmed choice do.
        dialog.setCancelable(false);
        dialog.show();

        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        view.findViewById(R.id.iv_dialog_select_shop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_select_drug_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDrugStore == null) {
                    ToastUtils.show("请选择药店");
                } else {
                    // 不管是否改变药店都通知回调
                    AppPreferences.getInstance().setDrugStoreInfo(selectedDrugStore);
                    // Preferences are updated before the callback, so a callback that reads them
                    // sees the newly chosen store.
                    callback.onDrugStoreSelected();
                    dialog.dismiss();
                }
            }
        });
        RecyclerView drugStoreList = (RecyclerView) view.findViewById(R.id.rv_dialog_select_shop_list);
        drugStoreList.setLayoutManager(new LinearLayoutManager(context));
        (userInfoBean.getDrugstoreList().get(0)).isCheck = true;
        // The list must hold at least one store. Its first entry is marked checked on the shared
        // bean and preselected, so the adapter draws it checked from the start.
        selectedDrugStore = userInfoBean.getDrugstoreList().get(0);
        final DrugStoreAdapter adapter = new DrugStoreAdapter(userInfoBean.getDrugstoreList());
        drugStoreList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                DrugStoreBean drugStoreBean = (DrugStoreBean) baseQuickAdapter.getItem(position);
                // Tapping the store that is already checked changes nothing. Otherwise every item
                // is unchecked, the tapped one is checked, and the whole list is redrawn so the
                // old mark disappears.
                if (drugStoreBean != null && !drugStoreBean.isCheck) {
                    List<DrugStoreBean> data = adapter.getData();
                    for (DrugStoreBean storeBean : data) {
                        storeBean.isCheck = false;
                    }
                    drugStoreBean.isCheck = true;
                    selectedDrugStore = drugStoreBean;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public interface DrugStoreCallback {
        void onDrugStoreSelected();
    }
}
