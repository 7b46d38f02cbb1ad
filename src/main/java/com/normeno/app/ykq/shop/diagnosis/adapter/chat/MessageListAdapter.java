/*
 * Binds consultation message records to rows of the home message list, with convert handing each
 * row to bindMessage. A row shows the patient portrait, name, age and sex, plus an unread dot. A
 * status label and last-message line change depending on whether the consultation status counts as
 * finished, and the message time is shown only when it formats to non-empty text.
 */
package com.normeno.app.ykq.shop.diagnosis.adapter.chat;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.util.GlideUtils;
import com.normeno.lib.utils.DateUtils;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<HomeMessageListBean, BaseViewHolder> {


    public MessageListAdapter(List<HomeMessageListBean> datas) {
        super(R.layout.item_home_msg_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMessageListBean item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder holder, HomeMessageListBean item) {
        // GlideUtils receives the portrait URL and the target view, along with a placeholder
        // chosen by sex. Sex 1 gives the male head icon, and any other value gives the lady icon,
        // matching the sex text set below.
        GlideUtils.load(mContext, item.patientPhoto, holder.getView(R.id.iv_msg_user_portrait),
                1 == item.patientSex ? R.drawable.ic_im_head_patient_male : R.drawable.ic_im_head_patient_lady);
        if (!TextUtils.isEmpty(item.patientName)) {
            holder.setText(R.id.tv_msg_user_name, item.patientName);
        } else {
            holder.setText(R.id.tv_msg_user_name, "");
        }
        if (!TextUtils.isEmpty(item.patientAge)) {
            holder.setText(R.id.tv_msg_user_age, item.patientAge);
        } else {
            holder.setText(R.id.tv_msg_user_age, "");
        }
        // Sex 1 shows male (男). Every other value, including 0, shows female (女).
        if (1 == item.patientSex) {
            holder.setText(R.id.tv_msg_user_sex, "男");
        } else {
            holder.setText(R.id.tv_msg_user_sex, "女");
        }
        // setVisible hides the dot without collapsing it, so the row layout keeps its space either
        // way.
        if (item.unReadMessageNum > 0) {
            holder.setVisible(R.id.red_point, true);
        } else {
            holder.setVisible(R.id.red_point, false);
        }
        // Statuses 3, 5, 7 and 8 show the grey completed label and a fixed consultation-ended line
        // (问诊已结束) in place of the last message. Every other status shows the stored last message
        // with the blue ongoing label.
        if (item.status == 3 || item.status == 5 || item.status == 7 || item.status == 8) {
            holder.setTextColor(R.id.tv_msg_status, mContext.getResources().getColor(R.color.text_color_666666));
            holder.setText(R.id.tv_msg_status, mContext.getString(R.string.already_complete));
            holder.setText(R.id.tv_last_msg_content, "问诊已结束");
        } else {
            if (!TextUtils.isEmpty(item.completedLastMsg)) {
                holder.setText(R.id.tv_last_msg_content, item.completedLastMsg);
            } else {
                holder.setText(R.id.tv_last_msg_content, "");
            }
            holder.setTextColor(R.id.tv_msg_status, mContext.getResources().getColor(R.color.text_color_007AFF));
            holder.setText(R.id.tv_msg_status, mContext.getString(R.string.ongoing));
        }
        // Only a positive time whose formatted text is non-empty makes the time view visible.
        // Otherwise setGone removes it from the layout. If formatting throws, only the text is
        // blanked, and visibility stays as the recycled row had it.
        try {
            if (item.messageTime > 0 && !TextUtils.isEmpty(DateUtils.formatTime(item.messageTime))) {
                holder.setGone(R.id.tv_msg_time, true);
                holder.setText(R.id.tv_msg_time, DateUtils.formatTime(item.messageTime));
            } else {
                holder.setGone(R.id.tv_msg_time, false);
                holder.setText(R.id.tv_msg_time, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.tv_msg_time, "");
        }
    }
}
