/*
 * Binds past recharge-package purchases to rows of the recharge history list, with convert handing
 * each row to bindHistory. A row shows pay time, package name, package type, validity period and
 * price. The validStatus code then picks the status badge text and background, along with the
 * colour of each text view. Status 2 greys every text, while statuses 0, 1 and 4 share a darker
 * scheme that differs only in price and validity-date colour.
 */
package com.normeno.app.ykq.shop.diagnosis.adapter.recharge;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;

import java.util.List;

/**
 * describe：历史充值Adapter
 */

public class RechargeHistoryAdapter extends BaseQuickAdapter<RechargeHistoryBean, BaseViewHolder> {


    public RechargeHistoryAdapter(List<RechargeHistoryBean> datas) {
        super(R.layout.item_recharge_history, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeHistoryBean item) {
        bindHistory(helper, item);
    }

    /**
     * A null item skips all binding, so the row keeps whatever a previous item left in it.
     */
    protected void bindHistory(BaseViewHolder holder, RechargeHistoryBean item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.payTime)) {
                // An empty pay time still formats package_buy_time_x, here with "". The template
                // text stays visible and only the time part is blank.
                holder.setText(R.id.tv_recharge_time, mContext.getString(R.string.package_buy_time_x, item.payTime));
            } else {
                holder.setText(R.id.tv_recharge_time, mContext.getString(R.string.package_buy_time_x, ""));
            }
            if (!TextUtils.isEmpty(item.packageName)) {
                holder.setText(R.id.tv_recharge_pack_name, item.packageName);
            } else {
                holder.setText(R.id.tv_recharge_pack_name, "");
            }
            // Type 0 shows gift (赠送), 1 shows purchase (购买) and 2 shows trial (体验). Any other
            // value blanks the view.
            switch (item.packageType){
                case 0:
                    holder.setText(R.id.tv_recharge_pack_type,"赠送");
                    break;
                case 1:
                    holder.setText(R.id.tv_recharge_pack_type,"购买");
                    break;
                case 2:
                    holder.setText(R.id.tv_recharge_pack_type,"体验");
                    break;
                default:
                    holder.setText(R.id.tv_recharge_pack_type,"");
                    break;
            }
            // serverStart and serverEnd go into the package_period_of_validity template with no
            // empty check, so this line is set for every non-null item.
            holder.setText(R.id.tv_recharge_pack_effective_date, mContext.getString(R.string.package_period_of_validity, item.serverStart, item.serverEnd));

            if (!TextUtils.isEmpty(item.payAmount)) {
                // The money_unit string is prefixed to the raw amount text. An amount of "99"
                // therefore becomes that unit followed by 99, with no number formatting.
                holder.setText(R.id.tv_recharge_pack_price, mContext.getString(R.string.money_unit) + item.payAmount);
            } else {
                holder.setText(R.id.tv_recharge_pack_price, "");
            }
            // Each handled status sets the badge and all seven text colours, because rows are
            // recycled and a colour left unset would carry over from another item.
            switch (item.validStatus) {
                // Not yet effective (未生效) uses dark names and prices with grey titles.
                case 0:
                    holder.setText(R.id.tv_effective_status, "未生效");
                    holder.setBackgroundRes(R.id.tv_effective_status, R.drawable.icon_uneffective);
                    holder.setTextColor(R.id.tv_recharge_time, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_price, mContext.getResources().getColor(R.color.text_color_333333));
                    holder.setTextColor(R.id.tv_recharge_pack_name, mContext.getResources().getColor(R.color.text_color_333333));

                    holder.setTextColor(R.id.tv_recharge_pack_type_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_type, mContext.getResources().getColor(R.color.text_color_333333));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date, mContext.getResources().getColor(R.color.text_color_333333));
                    break;
                // In effect (生效中) matches status 0 except for a red price and a blue validity
                // date.
                case 1:
                    holder.setText(R.id.tv_effective_status, "生效中");
                    holder.setBackgroundRes(R.id.tv_effective_status, R.drawable.icon_effective);
                    holder.setTextColor(R.id.tv_recharge_time, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_price, mContext.getResources().getColor(R.color.color_FF3B30));
                    holder.setTextColor(R.id.tv_recharge_pack_name, mContext.getResources().getColor(R.color.text_color_333333));

                    holder.setTextColor(R.id.tv_recharge_pack_type_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_type, mContext.getResources().getColor(R.color.text_color_333333));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date, mContext.getResources().getColor(R.color.color_007AFF));
                    break;
                // Expired (已失效) turns all seven texts, price included, into the same light grey.
                case 2:
                    holder.setText(R.id.tv_effective_status, "已失效");
                    holder.setBackgroundRes(R.id.tv_effective_status, R.drawable.icon_overdue);
                    holder.setTextColor(R.id.tv_recharge_time, mContext.getResources().getColor(R.color.color_BBBBBB));
                    holder.setTextColor(R.id.tv_recharge_pack_name, mContext.getResources().getColor(R.color.color_BBBBBB));

                    holder.setTextColor(R.id.tv_recharge_pack_type_title, mContext.getResources().getColor(R.color.color_BBBBBB));
                    holder.setTextColor(R.id.tv_recharge_pack_type, mContext.getResources().getColor(R.color.color_BBBBBB));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date_title, mContext.getResources().getColor(R.color.color_BBBBBB));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date, mContext.getResources().getColor(R.color.color_BBBBBB));
                    holder.setTextColor(R.id.tv_recharge_pack_price, mContext.getResources().getColor(R.color.color_BBBBBB));
                    break;
                // Refunded (已退款) reuses the status 0 colours with the refund badge.
                case 4:
                    holder.setText(R.id.tv_effective_status, "已退款");
                    holder.setBackgroundRes(R.id.tv_effective_status, R.drawable.icon_refund);
                    holder.setTextColor(R.id.tv_recharge_time, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_price, mContext.getResources().getColor(R.color.text_color_333333));
                    holder.setTextColor(R.id.tv_recharge_pack_name, mContext.getResources().getColor(R.color.text_color_333333));

                    holder.setTextColor(R.id.tv_recharge_pack_type_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_type, mContext.getResources().getColor(R.color.text_color_333333));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date_title, mContext.getResources().getColor(R.color.text_color_666666));
                    holder.setTextColor(R.id.tv_recharge_pack_effective_date, mContext.getResources().getColor(R.color.text_color_333333));
                    break;
                // Any other value, such as 3, leaves the badge text, background and colours as the
                // recycled row had them.
                default:
                    break;
            }
        }
    }
}
