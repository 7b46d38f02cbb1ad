/*
 * Screen shown while an online inquiry waits for a physician to accept it. initLoadingDialog reads
 * the inquiry id, room number and patient guid from the arguments. It then asks the presenter for
 * the inquiry detail, which fills the patient summary, starts a five-second status poll and
 * registers a Hyphenate command-message listener. Acceptance can arrive two ways: a poll result
 * with a connecting physician, or a type "10" command message for this inquiry. Either one calls
 * enterChat, which opens the chat only once and finishes this activity. Back and the toolbar
 * button open a cancel dialog, and confirming it asks the presenter to cancel. The listener is
 * removed in onDetach.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.WaitingContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.inquiry.WaitingPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.CancelActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待网络问诊接单
 */

public class WaitingReceptionFragment extends BaseMVPCompatFragment<WaitingPresenter> implements WaitingContract.View {


    @BindView(R.id.iv_leftBt)
    ImageView ivLeftBt;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.timestamp)
    TextView timestamp;
    @BindView(R.id.iv_right_userhead_1)
    ImageView ivRightUserhead1;
    @BindView(R.id.tv_right_name_1)
    TextView tvRightName1;
    @BindView(R.id.tv_right_content_1)
    TextView tvRightContent1;
    @BindView(R.id.rl_1)
    RelativeLayout rl1;
    @BindView(R.id.iv_right_userhead_2)
    ImageView ivRightUserhead2;
    @BindView(R.id.tv_right_name_2)
    TextView tvRightName2;
    @BindView(R.id.tv_right_content_2)
    TextView tvRightContent2;
    @BindView(R.id.rl_2)
    RelativeLayout rl2;
    @BindView(R.id.iv_right_userhead_3)
    ImageView ivRightUserhead3;
    @BindView(R.id.tv_right_name_3)
    TextView tvRightName3;
    @BindView(R.id.tv_right_content_3)
    TextView tvRightContent3;
    @BindView(R.id.iv_right_userhead_4)
    ImageView ivRightUserhead4;
    @BindView(R.id.tv_right_name_4)
    TextView tvRightName4;
    @BindView(R.id.tv_mainSuit)
    TextView tvMainSuit;
    @BindView(R.id.tv_diagnosis)
    TextView tvDiagnosis;
    @BindView(R.id.tv_allergySymptomExplain)
    TextView tvAllergySymptomExplain;
    @BindView(R.id.tv_liverAndRenalFunction)
    TextView tvLiverAndRenalFunction;
    @BindView(R.id.tv_pregnancyAndLactation)
    TextView tvPregnancyAndLactation;
    @BindView(R.id.tv_prescriptionDetail)
    TextView tvPrescriptionDetail;
    @BindView(R.id.tv_right_content_4)
    LinearLayout tvRightContent4;
    @BindView(R.id.ll_pregnancyAndLactation)
    LinearLayout llPregnancyAndLactation;
    @BindView(R.id.rl_3)
    RelativeLayout rl3;
    @BindView(R.id.tv_patient_info)
    TextView tvPatientInfo;


    /**
     * These three ids are filled in initLoadingDialog and feed every presenter call and the chat
     * navigation.
     */
    private String inquiryId;
    private String roomNumber;
    private String patientGuid;
    /**
     * Set by the first enterChat call. Both the poll and the message listener can report the same
     * acceptance, so this flag keeps ChatActivity from opening twice.
     */
    private boolean isNavigated;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_reception;
    }

    @Override
    public BasePresenter createPresenter() {
        return WaitingPresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvToolbarTitle.setText("问诊中");
        ivLeftBt.setOnClickListener(this::onBackClicked);
        // Shows the time the view was built, for example 14:05, and it is not refreshed later.
        timestamp.setText(DateUtils.format(new Date().getTime(), "HH:mm"));
    }


    private void onBackClicked(View v) {
        showCancelDialog();
    }

    @Override
    public boolean onBackPressedSupport() {
        showCancelDialog();
        // The back press opens the cancel dialog instead of leaving, and returning true reports
        // the press as handled.
        return true;
    }

    /**
     * 显示取消网络问诊弹窗
     */
    private void showCancelDialog() {
        // When the fragment has no activity, no dialog is built.
        if (getActivity() == null) {
            return;
        }
        DialogBuilder dialog = new DialogBuilder(getActivity(), null, true);
        dialog.setTitle("取消问诊");
        dialog.setFixedWidth(MyApplication.isTablet());
        dialog.setContent("取消问诊后，问诊将自动关闭，是否取消问诊");
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        // The left button confirms the cancel; the right button only closes the dialog and keeps
        // waiting.
        dialog.setLeftButton("确定取消", (view) -> confirmCancel(dialog, view));
        dialog.setRightButton("继续等待", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确认取消问诊
     */
    private void confirmCancel(DialogBuilder dialog, View v) {
        // The dialog closes before the cancel request is sent. The outcome comes back through
        // showCancelled or showCancelFailed.
        dialog.dismiss();
        //关闭网络问诊
        presenter.cancelWaiting(roomNumber, inquiryId, patientGuid);
    }

    @Override
    public void initLoadingDialog() {
        // Arguments are read only after the base setup runs, and every later call depends on these
        // ids.
        super.initLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            inquiryId = getArguments().getString("inquiryId");
            roomNumber = getArguments().getString("roomNumber");
            patientGuid = getArguments().getString("patientGuid");
            presenter.loadInquiryDetail(inquiryId);
            // Polling and the listener start only after the ids are set, since both compare
            // against or send them.
            startPolling();
            registerMessageListener();
            json.put("alias", "进入im等待页面");
            json.put("inquiryId", inquiryId);
            json.put("roomNumber", roomNumber);
            json.put("patientGuid", patientGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the entry event is reported even if a put fails, carrying
            // whatever fields were added by then.
            EventReporter.reportToMonitor("em_enter_WaitingReceptionFragment", json);
        }


    }


    /**
     * 注册环信接受消息的监听器
     */
    private void registerMessageListener() {
        // The listener stays registered until onDetach removes it.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    // 每 5 秒查询一次接诊状态
    private void startPolling() {
        // The first tick comes after five seconds, not at once. observeOn moves each tick onto the
        // io scheduler, so the presenter call runs off the main thread. The subscription goes to
        // addDisposable.
        addDisposable(Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(this::pollStatus)
                .subscribe());
    }

    /**
     * The tick count is ignored, and every tick asks again with the same guid and room.
     */
    private void pollStatus(Long tick) {
        presenter.loadWaitingDetail(patientGuid, roomNumber);
    }

    @Override
    public void showInquiryInfoFailed() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showInquiryInfo(InquiryInfoBean result) {
        // A null detail leaves the default layout untouched.
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getPatientName())) {
            tvRightName1.setText(result.getPatientName());
            tvRightName2.setText(result.getPatientName());
            tvRightName3.setText(result.getPatientName());
            tvRightName4.setText(result.getPatientName());
        }

        //有过敏且填写了过敏内容（2：是）
        if (2 == result.getAllergySymptom() && !TextUtils.isEmpty(result.getAllergySymptomExplain())) {
            tvRightContent1.setText(result.getAllergySymptomExplain());
            tvAllergySymptomExplain.setText(result.getAllergySymptomExplain());
        }

        //是否合并肝病、肾病等疾病（1：是）
        if (1 == result.getLiverAndRenalFunction()) {
            tvRightContent2.setText("有");
            tvLiverAndRenalFunction.setText("有");
        }
        //女患者显示是否处于怀孕哺乳期（1：是）

        if (2 == result.getPatientSex()) {
            ivRightUserhead1.setImageResource(R.drawable.ic_im_head_patient_lady);
            ivRightUserhead2.setImageResource(R.drawable.ic_im_head_patient_lady);
            ivRightUserhead3.setImageResource(R.drawable.ic_im_head_patient_lady);
            ivRightUserhead4.setImageResource(R.drawable.ic_im_head_patient_lady);
            rl3.setVisibility(View.VISIBLE);
            llPregnancyAndLactation.setVisibility(View.VISIBLE);
            if (1 == result.getPregnancyAndLactation()) {
                tvRightContent3.setText("是");
                tvPregnancyAndLactation.setText("是");
            }

        }

        // Example: name N, sex 1 and age "30" give "N     男     30     ". Any sex other than 2 is
        // shown as 男, and a missing name or age is skipped.
        StringBuffer patientInfo = new StringBuffer();
        if (!TextUtils.isEmpty(result.getPatientName())) {
            patientInfo.append(result.getPatientName() + "     ");
        }
        patientInfo.append((2 == result.getPatientSex() ? "女" : "男") + "     ");
        if (!TextUtils.isEmpty(result.getPatientAge())) {
            patientInfo.append(result.getPatientAge() + "     ");
        }

        tvPatientInfo.setText(patientInfo);

        if (null != result.getLastDiagnosisBean()) {
            //✓	当前诊断
            if (!TextUtils.isEmpty(result.getLastDiagnosisBean().diagnosis)) {
                // "|" separators become 、, so "a|b" is shown as "a、b".
                tvDiagnosis.setText(result.getLastDiagnosisBean().diagnosis.replace("|", "、"));
            }
            //✓	病症主诉
            if (!TextUtils.isEmpty(result.getLastDiagnosisBean().mainSuit)) {
                tvMainSuit.setText(result.getLastDiagnosisBean().mainSuit);
            }
            //✓	处方内容
            StringBuffer prescription = new StringBuffer();
            if (null != result.getLastDiagnosisBean().prescriptionDetail) {
                for (int i = 0; i < result.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                    InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean bean = result.getLastDiagnosisBean().prescriptionDetail.get(i);
                    // An entry is listed only when it has both a product name and a quantity.
                    if (null != bean && !TextUtils.isEmpty(bean.getProductName()) && !TextUtils.isEmpty(bean.quantity)) {
                        prescription.append(bean.getProductName() + "×" + bean.quantity + "、");
                    }
                }
            }
            // If no entry qualified, the prescription text keeps its layout value.
            if (!TextUtils.isEmpty(prescription)) {
                // The count uses the full list size, including skipped entries. Two valid items
                // X×1 and Y×2 in a three-entry list give "X×1、Y×2、共3种药品".
                prescription.append("共" + result.getLastDiagnosisBean().prescriptionDetail.size() + "种药品");
                tvPrescriptionDetail.setText(prescription);
            }
        }

    }


    @Override
    public void showWaitingDetail(WaitingDetailBean result) {
        //返回医生的环信id不为空代表此问诊已经被医生接诊
        if (null != result && 1 == result.getIsPhysicianConnecting() && !TextUtils.isEmpty(result.getPhysicianEasemobId()) && !TextUtils.isEmpty(inquiryId)) {
            enterChat(result.getPhysicianEasemobId());
        }
    }


    private void enterChat(String id) {
        // Only the first acceptance navigates, and later calls return here.
        if (isNavigated) return;
        isNavigated = true;
        ChatActivity.start(getActivity(), id, inquiryId);
        // Posts event 10009 on the RxBus before this activity finishes.
        RxBus.getInstance().postEmpty(10009);
        getActivity().finish();
    }


    /**
     * Cancelling succeeded: this opens CancelActivity with the same inquiryId, reports the event,
     * and then closes this screen.
     */
    @Override
    public void showCancelled() {
        //取消问诊成功，跳转到问诊取消
        Bundle b = new Bundle();
        // Uses the same key that CancelInquiryFragment reads in initView.
        b.putString("inquiryId", inquiryId);
        navigateTo(CancelActivity.class, b);
        JSONObject json = new JSONObject();
        try {
            json.put("alias", "取消问诊成功");
            json.put("inquiryId", inquiryId);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventReporter.reportToMonitor("em_cancel_inquiry_success", json);
        }
        // Finishes after starting CancelActivity, so back does not return to the waiting screen.
        getActivity().finish();
    }

    /**
     * Cancelling failed: the error observer has shown why, and the wait goes on.
     */
    @Override
    public void showCancelFailed() {
    }


    //环信消息监听器
    private EMMessageListener messageListener = new EMMessageListener() {
        //收到消息
        @Override
        public void onMessageReceived(List<EMMessage> messages) {

        }

        //收到透传消息
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // A null or empty batch is ignored.
            if (null == messages || messages.size() <= 0) {
                return;
            }
            for (EMMessage message : messages) {
                if (null == message) {
                    continue;
                }
                try {
                    String type = message.getStringAttribute("type");
                    // Only type "10" messages whose inquiryId equals this screen's id lead to the
                    // chat; all others are passed over.
                    if (!TextUtils.isEmpty(type) && type.equals("10")) {
                        if (inquiryId.equals(message.getStringAttribute("inquiryId"))) {
                            enterChat(message.getStringAttribute("physicianEasemobId"));
                        }
                    }
                } catch (HyphenateException e) {
                    // An attribute read that throws skips only this message, and the loop goes on
                    // with the rest.
                    e.printStackTrace();
                }
            }
        }

        //收到已读回执
        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        //收到已送达回执
        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        //有消息被撤回
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        //消息状态变动
        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registerMessageListener, so no messages reach this fragment after it
        // detaches.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

}
