/*
 * Binds employee records to rows of the employee list layout. The library calls convert for each
 * row, and convert hands off to bindEmployee. The row shows the name and a role label. Every icon,
 * text colour and role background then switches between an enabled set and a disabled set, chosen
 * by the status. The delete, edit and switch icons are registered as child click targets, so taps
 * on them reach the adapter's item-child click listener rather than the row click.
 */
package com.normeno.app.ykq.shop.diagnosis.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;

import java.util.List;

public class EmployeeListAdapter extends BaseQuickAdapter<EmployeeInfoBean, BaseViewHolder> {

    public EmployeeListAdapter(List<EmployeeInfoBean> datas) {
        super(R.layout.item_employee_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeeInfoBean item) {
        bindEmployee(helper, item);
    }

    /**
     * Each view gets a value on every path, empty text included, because rows are recycled. A
     * field left unset would keep the previous employee's content.
     */
    protected void bindEmployee(BaseViewHolder holder, EmployeeInfoBean item) {
        if (!TextUtils.isEmpty(item.staffName)) {
            holder.setText(R.id.tv_name, item.staffName);
        } else {
            holder.setText(R.id.tv_name, "");
        }
        if (!TextUtils.isEmpty(item.staffRole)) {
            // A role of "1" shows role_make. Any other non-empty value, for example "2", falls
            // through to role_audit.
            if (item.staffRole.equals("1")) {
                holder.setText(R.id.tv_role, R.string.role_make);
            } else {
                holder.setText(R.id.tv_role, R.string.role_audit);
            }
        } else {
            holder.setText(R.id.tv_role, "");
        }

        // Status "1" picks the enabled set and any other value picks the disabled set. Both
        // branches set the same seven properties, so a recycled row never keeps the other state's
        // icons or colours.
        if (item.status.equals("1")) {
            holder.setImageResource(R.id.iv_header, R.drawable.icon_employee_header_enabled);
            holder.setImageResource(R.id.iv_delete, R.drawable.icon_employee_delete_enable);
            holder.setImageResource(R.id.iv_edit, R.drawable.icon_employee_edit_enable);
            holder.setImageResource(R.id.iv_switch, R.drawable.icon_employee_swtich_enable);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_color_333333));
            holder.setTextColor(R.id.tv_role, mContext.getResources().getColor(R.color.color_EF4D4D));
            holder.setBackgroundRes(R.id.tv_role, R.drawable.radius_employee_role_bg_enable);
        } else {
            holder.setImageResource(R.id.iv_header, R.drawable.icon_employee_header_disable);
            holder.setImageResource(R.id.iv_delete, R.drawable.icon_employee_delete_disable);
            holder.setImageResource(R.id.iv_edit, R.drawable.icon_employee_edit_disable);
            holder.setImageResource(R.id.iv_switch, R.drawable.icon_employee_swtich_disable);
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_CCCCCC));
            holder.setTextColor(R.id.tv_role, mContext.getResources().getColor(R.color.text_color_999999));
            holder.setBackgroundRes(R.id.tv_role, R.drawable.radius_employee_role_bg_disable);
        }
        // This is registered on every bind, so each recycled row keeps these three targets
        // clickable.
        holder.addOnClickListener(R.id.iv_delete, R.id.iv_edit, R.id.iv_switch);
    }

}
