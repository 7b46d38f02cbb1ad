/*
 * Cancel-inquiry screen where the user ticks up to three reason boxes and commits them for one
 * inquiry. initView reads the inquiry id from the fragment arguments and wires the close and
 * commit buttons, so it must run before any click. Commit joins the tags of the ticked boxes with
 * commas and hands them with the id to the presenter. If no box is ticked, or the user presses
 * close, the activity simply finishes. A successful submit finishes the activity, while a failed
 * one leaves the screen open.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.im;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.inquiry.ChatStatusContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.inquiry.CommentPresenter;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;

/**
 * 取消问诊-确定
 */

public class CancelInquiryFragment extends BaseMVPCompatFragment<CommentPresenter> implements ChatStatusContract.View {

    @BindView(R.id.iv_leftBt)
    ImageView ivLeftBt;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.tv_rightText)
    TextView tvRightText;
    @BindView(R.id.cb_1)
    CheckBox cb1;
    @BindView(R.id.cb_2)
    CheckBox cb2;
    @BindView(R.id.cb_3)
    CheckBox cb3;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Set once in initView from the "inquiryId" argument and sent unchanged with the labels.
     */
    String inquiryId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cancel_inquiry;
    }

    @Override
    public BasePresenter createPresenter() {
        return CommentPresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced here without a null check.
        inquiryId = getArguments().getString("inquiryId");
        ivLeftBt.setVisibility(View.GONE);
        tvToolbarTitle.setText("取消问诊");
        tvRightText.setText("关闭");
        tvRightText.setOnClickListener(closeListener);

        tvCommit.setOnClickListener(commitListener);
    }


    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishActivity();
        }
    };
    View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tags of the ticked boxes are joined in the order cb1, cb2, cb3, each followed by
            // a comma. For example, ticking cb1 and cb3 with tags a and c builds "a,c,".
            StringBuffer labelsSb = new StringBuffer();
            if (cb1.isChecked()) {
                labelsSb.append(cb1.getTag() + ",");
            }
            if (cb2.isChecked()) {
                labelsSb.append(cb2.getTag() + ",");
            }
            if (cb3.isChecked()) {
                labelsSb.append(cb3.getTag() + ",");
            }
            String labels = labelsSb.toString();
            if (labels.length() > 0) {
                // Drops the trailing comma left by the loop above, so "a,c," becomes "a,c" before
                // it is submitted.
                labels = labels.substring(0, labels.length() - 1);
                presenter.submitComment(inquiryId, labels);
            } else {
                // With no reason ticked, nothing is sent and the screen just closes.
                finishActivity();
            }

        }
    };

    /**
     * The cancel reasons were saved, so the activity finishes.
     */
    @Override
    public void showSubmitted() {
        finishActivity();
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Left empty, so after a failed submit the screen stays open and the user can commit again.
     */
    @Override
    public void showSubmitFailed() {

    }
}
