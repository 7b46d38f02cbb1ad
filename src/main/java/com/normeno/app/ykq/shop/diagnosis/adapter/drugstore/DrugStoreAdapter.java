/*
 * Binds pharmacy records to rows of the select-drug-store list, with convert handing each row to
 * bindDrugStore. Each row shows the store name and address, with blanks for empty values. A check
 * icon reflects the item's isCheck flag, which the row only displays and never changes.
 */
package com.normeno.app.ykq.shop.diagnosis.adapter.drugstore;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;

import java.util.List;

public class DrugStoreAdapter extends BaseQuickAdapter<DrugStoreBean, BaseViewHolder> {


    public DrugStoreAdapter(List<DrugStoreBean> datas) {
        super(R.layout.item_select_drug_store, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugStoreBean item) {
        bindDrugStore(helper, item);
    }

    protected void bindDrugStore(BaseViewHolder holder, DrugStoreBean item) {
        if (!TextUtils.isEmpty(item.getDrugstoreName())) {
            holder.setText(R.id.tv_item_select_drug_store_name, item.getDrugstoreName());
        } else {
            holder.setText(R.id.tv_item_select_drug_store_name, "");
        }
        if (!TextUtils.isEmpty(item.address)) {
            holder.setText(R.id.tv_item_select_drug_store_address, item.address);
        } else {
            holder.setText(R.id.tv_item_select_drug_store_address, "");
        }
        // Both states set an image, so a recycled row never shows a stale selection mark.
        if (item.isCheck) {
            holder.setImageResource(R.id.tv_item_select_drug_store_checked, R.drawable.icon_drug_store_checked);
        } else {
            holder.setImageResource(R.id.tv_item_select_drug_store_checked, R.drawable.icon_drug_store_uncheck);
        }
    }
}
