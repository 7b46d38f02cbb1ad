/*
 * Binds purchasable recharge packages to rows of the recharge package list, with convert handing
 * each row to bindPackage. The title combines the package name with a usage-count suffix chosen by
 * countLimit. Term, description, price and an optional promotion label are filled from the item,
 * with blanks for empty values. The isCheck flag swaps both the check icon and the card
 * background, so the selected package stands out.
 */
package com.normeno.app.ykq.shop.diagnosis.adapter.recharge;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;

import java.util.List;

public class RechargePakageAdapter extends BaseQuickAdapter<RechargePackageBean, BaseViewHolder> {


    public RechargePakageAdapter(List<RechargePackageBean> datas) {
        super(R.layout.item_recharge_info, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargePackageBean item) {
        bindPackage(helper, item);
    }

    protected void bindPackage(BaseViewHolder holder, RechargePackageBean item) {
        if (!TextUtils.isEmpty(item.name)) {

            // With a non-empty limit, "1" appends an unlimited suffix (不限次). "2" appends the
            // service count, so name "Basic" with serverCount "5" gives "Basic/5次", and an empty
            // count shows 0. Any other limit value leaves the title view as it was.
            if (!TextUtils.isEmpty(item.countLimit)) {
                switch (item.countLimit) {
                    case "1":
                        holder.setText(R.id.tv_package_name, item.name + "/不限次");
                        break;
                    case "2":
                        holder.setText(R.id.tv_package_name, item.name + "/" + (TextUtils.isEmpty(item.serverCount) ? "0" : item.serverCount) +"次");
                        break;
                    default:

                        break;
                }

            }else{
                holder.setText(R.id.tv_package_name, item.name);
            }

        } else {
            holder.setText(R.id.tv_package_name, "");
        }
        if (!TextUtils.isEmpty(item.term)) {
            holder.setText(R.id.tv_package_time, item.term);
        } else {
            holder.setText(R.id.tv_package_time, "");
        }
        if (!TextUtils.isEmpty(item.desc)) {
            holder.setText(R.id.tv_package_desc, item.desc);
        } else {
            holder.setText(R.id.tv_package_desc, "");
        }
        if (!TextUtils.isEmpty(item.priceInfo)) {
            holder.setText(R.id.tv_package_money, item.priceInfo);
        } else {
            holder.setText(R.id.tv_package_money, "");
        }
        // The promotion label is shown only when packageSpread has text. setVisible(false) hides
        // it without collapsing, so the layout keeps its position.
        if (!TextUtils.isEmpty(item.packageSpread)) {
            holder.setVisible(R.id.tv_package_fire_label,true);
            holder.setText(R.id.tv_package_fire_label, item.packageSpread);
        } else {
            holder.setVisible(R.id.tv_package_fire_label,false);
            holder.setText(R.id.tv_package_fire_label, "");
        }
        // Unchecked rows reuse the drug-store uncheck icon together with the plain card
        // background.
        if (item.isCheck) {
            holder.setImageResource(R.id.cb_package_check, R.drawable.icon_rechargepackage_checked);
            holder.setBackgroundRes(R.id.cl_recharge_info_layout, R.drawable.radius_package_info_checked_bg);
        } else {
            holder.setImageResource(R.id.cb_package_check, R.drawable.icon_drug_store_uncheck);
            holder.setBackgroundRes(R.id.cl_recharge_info_layout, R.drawable.radius_package_info_bg);
        }
    }
}
