/*
 * Runs one inquiry chat screen. It builds a chat fragment from the launch extras, asks the
 * presenter for the inquiry's status, and fills the fragment's header card, avatars, title and
 * bottom hint from the results that arrive through the InquiryView callbacks. Input comes from
 * three sources: fragment callbacks (rating, send failure, tracking, picture picking), RxBus
 * messages, and activity results from image pickers. The intent sets easemobId and orderNo in
 * initData, showInquiryInfo fills roomNo, patientGuid, newDescriptionSwitch and auditStatus, and
 * later handlers read these fields. initListener attaches nothing unless initData has already
 * created chatFragment.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imui.OnSendLisener;
import com.tencent.imui.ui.TencentChatFragment;
import com.tencent.imui.util.ImUtils;
import com.lannetia.xyyprivacylib.PermissionHelper;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.ApiUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.im.ChatQuestionsBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.contract.chat.InquiryView;
import com.normeno.app.ykq.shop.diagnosis.presenter.chat.InquiryPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.TrackingUtils;
import com.normeno.app.ykq.shop.diagnosis.util.UserSessionManager;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.DoctorInfoActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;
import com.normeno.basecore.message.ImMessage;
import com.normeno.basecore.message.ImMessageMedication;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.yuyh.library.imgsel.common.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentChatActivity extends BaseMVPCompatActivity<InquiryPresenter> implements InquiryView {

    /**
     * Created in initData only when the launch intent carries extras. Most methods null-check it
     * before use, but showInquiryStatus and the picker registration in initData use it directly.
     */
    private TencentChatFragment chatFragment;
    private String easemobId;
    /**
     * Starts as "" but is replaced by the "orderNo" extra, which Bundle.getString returns as null
     * when the key is absent. It serves as the inquiry id for presenter calls, tracking, the
     * web-view URL and the filter on incoming medication messages.
     */
    private String orderNo = "";
    /**
     * Filled by showInquiryInfo. Before that, string concatenation in openInquiryWebView writes
     * the text "null" into the URL.
     */
    private String roomNo;
    /**
     * Filled by showInquiryInfo. Until then the tracking payloads put a null value, and org.json's
     * put drops the key instead of storing it.
     */
    private String patientGuid;
    /**
     * Stays false until showInquiryInfo runs. While it is false, showChatQuestions discards its
     * data and the header card uses the older yes/no texts.
     */
    private boolean newDescriptionSwitch;
    /**
     * Stored only when the inquiry status is non-zero. showInquiryStatus reads it for statuses "5"
     * and "7", and it defaults to 0 before that.
     */
    private int auditStatus;
    @BindView(R.id.chat_advert)
    FrameLayout mChatAdvert;
    @BindView(R.id.chat_container)
    FrameLayout mChatContainer;

    /**
     * 跳转im问诊页面
     */
    public static void launchChat(Context context, String easemobId, String orderNo, boolean isSupportSendMessage) {
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra("easemobId", easemobId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("ispad", MyApplication.isTablet());
        intent.putExtra("isSupportSendMessage", isSupportSendMessage);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    private void requestMediaPermissions() {
        // Keeps a named reference so the anonymous callback can reach the activity's mContext.
        final TencentChatActivity activity = this;
        PermissionHelper.requestPermissions(this, "示例商家App 需要获取您的摄像头、麦克风以及文件存储权限，以便在问诊时拍摄照片、发送语音或视频", new PermissionHelper.PermissionCallback() {

            @Override
            public void onPermissionRequestCallback(boolean isGranted) {
                // A grant needs no further action here. A denial only shows an explanatory dialog,
                // and nothing is retried.
                if (!isGranted) {
                    ImUtils.getInstance().showPermissionDialog(activity.mContext, "需要摄像头、麦克风以及文件存储", false);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @Override
    protected void initView() {
        super.initView();
        // On tablets the advert pane is shown and the chat container is narrowed. On phones the
        // layout stays as inflated from XML.
        if (MyApplication.isTablet()) {
            getSupportFragmentManager().beginTransaction().b(R.id.chat_advert, AdvertFragment.newInstance()).h();
            mChatAdvert.setVisibility(View.VISIBLE);
            // These are LinearLayout params, so they only fit a container whose parent is a
            // LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Overrides the MATCH_PARENT width set just above, while the height stays
            // MATCH_PARENT.
            params.width = DensityUtils.dp2px(380.0F);
            mChatContainer.setLayoutParams(params);
        }
    }

    @Override
    protected void initListener() {
        // If the fragment was never created, none of these callbacks are attached, and ratings,
        // send failures and tracking from the fragment go unhandled.
        if (null != chatFragment) {
            chatFragment.setOnChangeLisener(new OnSendLisener() {

                @Override
                public void commitComment(int star) {
                    // Sends the star value together with the current inquiry id. showCommentResult
                    // below takes a success flag and the same star.
                    if (null != mPresenter) {
                        mPresenter.commitComment(orderNo, star);
                    }
                }

                @Override
                public void onSendFail(int code, String desc) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        DrugStoreBean drugStoreBean = UserSessionManager.getInstance().getDrugStore();
                        // Falls back to "" when no drug store is in the session, so the failure
                        // event is still recorded.
                        String emid = "";
                        if (drugStoreBean != null) {
                            emid = drugStoreBean.getTxId();
                        }
                        jsonObject.put("alias", "消息发送失败");
                        jsonObject.put("emid", emid);
                        jsonObject.put("error", desc);
                        jsonObject.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Because the call sits in finally, the event is tracked even when a put
                        // throws, possibly with fewer keys.
                        TrackingUtils.track("em_msg_send_fail", jsonObject);
                    }
                }

                @Override
                public void onSend(Object message) {
                }

                @Override
                public void recordValtaZa(String event_id, JSONObject jsonObject) {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("患者id", patientGuid);
                        // An empty or null organSign is written as "", so the key stays present,
                        // unlike a null patientGuid, which drops out.
                        jsonObject1.put("药店id", TextUtils.isEmpty(UserSessionManager.getInstance().getDrugStore().getOrganSign()) ? "" : UserSessionManager.getInstance().getDrugStore().getOrganSign());
                        jsonObject1.put("问诊id", orderNo);
                        jsonObject1.put("问诊类型", "补方问诊");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        TrackingUtils.track(event_id, jsonObject1);
                    }
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras, easemobId stays null, orderNo stays "" and no fragment is created.
        if (getIntent() != null && getIntent().getExtras() != null) {
            easemobId = getIntent().getExtras().getString("easemobId");
            orderNo = getIntent().getExtras().getString("orderNo");
            chatFragment = new TencentChatFragment();
            // The fragment receives the full launch bundle, not a filtered copy.
            chatFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().b(R.id.container, chatFragment).h();
        // Asks for the status of orderNo. Nothing is requested if no presenter exists.
        requestInquiryStatus();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Registration must happen here so that the @Subscribe method getHistoryRecord and the
        // ImMessage stream are live while the screen is open. onDestroy undoes the registration.
        subscribeImMessages();
        final TencentChatActivity activity = this;
        //跳转相册选择图片
        chatFragment.setSelectPicFromLocalListener(new TencentChatFragment.OnSelectPicListener() {
            @Override
            public void selectPicFromLocal() {
                PermissionHelper.requestPermissions(activity, "示例商家App 需要获取您的文件存储权限，以便上传照片用于问诊", new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onPermissionRequestCallback(boolean isGranted) {
                        if (!isGranted) {
                            ImUtils.getInstance().showPermissionDialog(activity.mContext, "需要文件存储", false);
                        } else {
                            openImagePicker();
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // Passes in the Glide-backed loader built by createImageLoader.
        com.yuyh.library.imgsel.a_2.b().c(createImageLoader());
        /**
         * 进入im聊天页面
         */
        JSONObject jsonObjectEventEnter = new JSONObject();
        try {
            jsonObjectEventEnter.put("alias", "进入im聊天页面");
            jsonObjectEventEnter.put("easemobId", easemobId);
            jsonObjectEventEnter.put("inquiryId", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            TrackingUtils.track("em_enter_ChatActivity", jsonObjectEventEnter);
        }
        // Camera, microphone and storage are requested after the screen is set up. A denial only
        // triggers a dialog.
        requestMediaPermissions();
    }

    @Override
    public void showCommentResult(Boolean success, int star) {
        // A failed comment produces no message and leaves the fragment unchanged.
        if (success) {
            ToastUtils.show("感谢您的反馈！");

            if (null != chatFragment) {
                // Shows the submitted star count as the user's own rating.
                chatFragment.showMyComment(star);
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returns false. Bus events for this screen come through the RxBus registration in
        // subscribeImMessages.
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return InquiryPresenter.newInstance();
    }

    @Override
    public void showHistoryRecord(MessageHistoryListBean messageHistoryListBean) {
        // History requested by getHistoryRecord is handed to the fragment for display.
        if (null != chatFragment) {
            chatFragment.refreshHistoryRecord(messageHistoryListBean);
        }
    }

    @Override
    public void showInquiryInfo(InquiryInfoBean inquiryInfoBean) {

        // A null bean leaves every field and view untouched.
        if (null != inquiryInfoBean) {

            // Stored before the header is filled, because the card below and showChatQuestions
            // both branch on it.
            newDescriptionSwitch = inquiryInfoBean.newDescriptionSwitch;
            if (null != chatFragment) {
                chatFragment.setPhysicianGuid(inquiryInfoBean.physicianGuid);
            }
            // roomNo and patientGuid are kept for the prescription web-view URL and the tracking
            // payloads.
            roomNo = inquiryInfoBean.getRoomNo();
            patientGuid = inquiryInfoBean.getPatientGuid();
            if (null != chatFragment) {
                // A sex code of 2 selects the female avatar. Any other value, including an unset
                // 0, selects the male patient or default doctor avatar. Example: patientSex 1 and
                // physicianSex 2 give the male patient head and the female doctor head.
                chatFragment.setAvatarAndName(inquiryInfoBean.getPatientName(),
                        inquiryInfoBean.getPatientSex() == 2 ?
                                R.drawable.ic_im_head_patient_lady : R.drawable.ic_im_head_patient_male,
                        inquiryInfoBean.getPhysicianName(),
                        inquiryInfoBean.getPhysicianSex() == 2 ?
                                R.drawable.ic_im_head_doctor_women : R.drawable.icon_doctor_head_default);

                // Status 0 keeps input open. Any other value first stores auditStatus, because
                // showInquiryStatus reads it, and then locks the chat with a bottom hint.
                if (inquiryInfoBean.getInquiryStatus() == 0) {
                    chatFragment.showInputMenu();
                } else {
                    auditStatus = inquiryInfoBean.getAuditStatus();
                    showInquiryStatus(inquiryInfoBean.getStatus());
                }

                // When the fragment has no header view, none of the card below is filled.
                View headView = chatFragment.getHeaderView();
                if (null != headView) {
                    RelativeLayout rl_0 = headView.findViewById(R.id.rl_0);
                    TextView tv_right_name_0 = headView.findViewById(R.id.tv_right_name_0);
                    TextView tv_right_name_1 = headView.findViewById(R.id.tv_right_name_1);
                    TextView tv_right_name_2 = headView.findViewById(R.id.tv_right_name_2);
                    TextView tv_right_name_3 = headView.findViewById(R.id.tv_right_name_3);
                    TextView tv_right_name_4 = headView.findViewById(R.id.tv_right_name_4);
                    TextView tv_left_name_1 = headView.findViewById(R.id.tv_left_name_1);
                    TextView tv_left_name_2 = headView.findViewById(R.id.tv_left_name_2);
                    TextView tv_left_name_3 = headView.findViewById(R.id.tv_left_name_3);

                    TextView tv_right_content_1 = headView.findViewById(R.id.tv_right_content_1);
                    TextView tv_allergySymptomExplain = headView.findViewById(R.id.tv_allergySymptomExplain);
                    TextView tv_right_content_2 = headView.findViewById(R.id.tv_right_content_2);
                    TextView tv_liverAndRenalFunction = headView.findViewById(R.id.tv_liverAndRenalFunction);
                    TextView tv_right_content_3 = headView.findViewById(R.id.tv_right_content_3);
                    TextView tv_pregnancyAndLactation = headView.findViewById(R.id.tv_pregnancyAndLactation);

                    //更新医生和患者信息卡片
                    TextView tv_patient_info = headView.findViewById(R.id.tv_patient_info);
                    TextView tv_mainSuit = headView.findViewById(R.id.tv_mainSuit);
                    TextView tv_diagnosis = headView.findViewById(R.id.tv_diagnosis);
                    TextView tv_prescriptionDetail = headView.findViewById(R.id.tv_prescriptionDetail);
                    TextView tv_drug_type = headView.findViewById(R.id.tv_drug_type);

                    ImageView iv_right_userhead_0 = headView.findViewById(R.id.iv_right_userhead_0);
                    ImageView iv_right_userhead_1 = headView.findViewById(R.id.iv_right_userhead_1);
                    ImageView iv_right_userhead_2 = headView.findViewById(R.id.iv_right_userhead_2);
                    ImageView iv_right_userhead_3 = headView.findViewById(R.id.iv_right_userhead_3);
                    ImageView iv_right_userhead_4 = headView.findViewById(R.id.iv_right_userhead_4);
                    ImageView iv_left_userhead_0 = headView.findViewById(R.id.iv_left_userhead_0);
                    ImageView iv_left_userhead_1 = headView.findViewById(R.id.iv_left_userhead_1);
                    ImageView iv_left_userhead_2 = headView.findViewById(R.id.iv_left_userhead_2);
                    ImageView iv_left_userhead_3 = headView.findViewById(R.id.iv_left_userhead_3);

                    // All four doctor avatars open the doctor profile for the same physicianGuid.
                    // Clicks do nothing when the guid is empty.
                    iv_left_userhead_0.setOnClickListener(new DoctorInfoClickListener(inquiryInfoBean.physicianGuid));
                    iv_left_userhead_1.setOnClickListener(new DoctorInfoClickListener(inquiryInfoBean.physicianGuid));
                    iv_left_userhead_2.setOnClickListener(new DoctorInfoClickListener(inquiryInfoBean.physicianGuid));
                    iv_left_userhead_3.setOnClickListener(new DoctorInfoClickListener(inquiryInfoBean.physicianGuid));

                    LinearLayout ll_pregnancyAndLactation = headView.findViewById(R.id.ll_pregnancyAndLactation);
                    RelativeLayout rl_3 = headView.findViewById(R.id.rl_3);

                    // rl_0 is only ever hidden here, never shown, so with the switch on it keeps
                    // its layout visibility.
                    if (!newDescriptionSwitch) {
                        rl_0.setVisibility(View.GONE);
                    }

                    // Empty names leave the layout's placeholder text in place rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(inquiryInfoBean.getPatientName())) {
                        tv_right_name_0.setText(inquiryInfoBean.getPatientName());
                        tv_right_name_1.setText(inquiryInfoBean.getPatientName());
                        tv_right_name_2.setText(inquiryInfoBean.getPatientName());
                        tv_right_name_3.setText(inquiryInfoBean.getPatientName());
                        tv_right_name_4.setText(inquiryInfoBean.getPatientName());
                    }

                    if (!TextUtils.isEmpty(inquiryInfoBean.getPhysicianName())) {
                        tv_left_name_1.setText(inquiryInfoBean.getPhysicianName());
                        tv_left_name_2.setText(inquiryInfoBean.getPhysicianName());
                        tv_left_name_3.setText(inquiryInfoBean.getPhysicianName());
                    }

                    // Same rule as above: sex 2 gives the female doctor head, anything else the
                    // default head.
                    if (2 == inquiryInfoBean.physicianSex) {
                        iv_left_userhead_0.setImageResource(R.drawable.ic_im_head_doctor_women);
                        iv_left_userhead_1.setImageResource(R.drawable.ic_im_head_doctor_women);
                        iv_left_userhead_2.setImageResource(R.drawable.ic_im_head_doctor_women);
                        iv_left_userhead_3.setImageResource(R.drawable.ic_im_head_doctor_women);
                    } else {
                        iv_left_userhead_0.setImageResource(R.drawable.icon_doctor_head_default);
                        iv_left_userhead_1.setImageResource(R.drawable.icon_doctor_head_default);
                        iv_left_userhead_2.setImageResource(R.drawable.icon_doctor_head_default);
                        iv_left_userhead_3.setImageResource(R.drawable.icon_doctor_head_default);
                    }

                    // The allergy explanation is shown only when allergySymptom equals 2 and some
                    // text exists. Otherwise both views keep their layout text.
                    if (2 == inquiryInfoBean.getAllergySymptom() && !TextUtils.isEmpty(inquiryInfoBean.getAllergySymptomExplain())) {
                        tv_right_content_1.setText(inquiryInfoBean.getAllergySymptomExplain());
                        tv_allergySymptomExplain.setText(inquiryInfoBean.getAllergySymptomExplain());
                    }

                    // In the new format the presenter converts the raw value into display text. In
                    // the old format only value 1 writes "有", and any other value leaves the views
                    // as they are.
                    if (newDescriptionSwitch) {
                        String result = mPresenter.getLiverAndRenalFunctionText(inquiryInfoBean.getLiverAndRenalFunctionValue());
                        tv_right_content_2.setText(result);
                        tv_liverAndRenalFunction.setText(result);
                    } else if (1 == inquiryInfoBean.getLiverAndRenalFunction()) {
                        tv_right_content_2.setText("有");
                        tv_liverAndRenalFunction.setText("有");
                    }

                    // Only female patients get the female avatars and make the pregnancy rows
                    // visible. For other values the avatars and rows keep their layout state.
                    if (2 == inquiryInfoBean.getPatientSex()) {
                        iv_right_userhead_0.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_1.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_2.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_3.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_4.setImageResource(R.drawable.ic_im_head_patient_lady);
                        rl_3.setVisibility(View.VISIBLE);
                        ll_pregnancyAndLactation.setVisibility(View.VISIBLE);
                        if (newDescriptionSwitch) {
                            String result = mPresenter.getPregnancyAndLactationText(inquiryInfoBean.getPregnancyAndLactationValue());
                            tv_right_content_3.setText(result);
                            tv_pregnancyAndLactation.setText(result);
                        } else if (1 == inquiryInfoBean.getPregnancyAndLactation()) {
                            tv_right_content_3.setText("是");
                            tv_pregnancyAndLactation.setText("是");
                        }
                    }

                    // Each part is followed by five spaces. Example: name "A", sex 1, age "30岁"
                    // gives "A     男     30岁     ".
                    StringBuffer sb = new StringBuffer();

                    if (!TextUtils.isEmpty(inquiryInfoBean.getPatientName())) {
                        sb.append(inquiryInfoBean.getPatientName() + "     ");
                    }
                    // Sex is always appended. Any value other than 2 is shown as male.
                    sb.append((2 == inquiryInfoBean.getPatientSex() ? "女" : "男") + "     ");

                    if (!TextUtils.isEmpty(inquiryInfoBean.getPatientUnifiedAag())) {
                        sb.append(inquiryInfoBean.getPatientUnifiedAag() + "     ");
                    }
                    tv_patient_info.setText(sb);
                    if (inquiryInfoBean.getLastDiagnosisBean() != null) {
                        if (!TextUtils.isEmpty(inquiryInfoBean.getLastDiagnosisBean().diagnosis)) {
                            // Diagnoses separated by "|" are shown joined with "、". Example: "X|Y"
                            // becomes "X、Y".
                            tv_diagnosis.setText(inquiryInfoBean.getLastDiagnosisBean().diagnosis.replace("|", "、"));
                        }

                        if (!TextUtils.isEmpty(inquiryInfoBean.getLastDiagnosisBean().mainSuit)) {
                            tv_mainSuit.setText(inquiryInfoBean.getLastDiagnosisBean().mainSuit);
                        }
                    }

                    // medicineType 0 uses the western-drug format "name×quantity". Any other value
                    // uses the herbal format "name quantity g".
                    if (inquiryInfoBean.getMedicineType() == 0) {
                        tv_drug_type.setText("西药");
                        if (inquiryInfoBean.getLastDiagnosisBean() != null) {
                            StringBuffer sbPro = new StringBuffer();
                            if (inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail != null) {
                                for (int i = 0; i < inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                                    InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean prescriptionDetailBean = inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.get(i);
                                    if (prescriptionDetailBean != null) {
                                        if (!TextUtils.isEmpty(prescriptionDetailBean.getProductName())) {
                                            sbPro.append(prescriptionDetailBean.getProductName() + "×" + (prescriptionDetailBean.quantity) + "、");
                                        }
                                    }
                                }
                            }
                            // If no item has a name, the prescription text keeps its layout value.
                            // The count appended is the list size, which includes entries skipped
                            // for a null or empty name.
                            if (!TextUtils.isEmpty(sbPro)) {
                                tv_prescriptionDetail.setText(sbPro.append("共" + inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.size() + "种药品"));
                            }
                        }
                    } else {
                        tv_drug_type.setText("中药");
                        if (inquiryInfoBean.getLastDiagnosisBean() != null) {
                            StringBuffer sbPro = new StringBuffer();
                            if (inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail != null) {
                                for (int i = 0; i < inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                                    InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean prescriptionDetailBean = inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.get(i);
                                    if (prescriptionDetailBean != null) {
                                        if (!TextUtils.isEmpty(prescriptionDetailBean.getProductName())) {
                                            // Example: a single item Z with quantity 10 gives "Z
                                            // 10g、共1种药品".
                                            sbPro.append(prescriptionDetailBean.getProductName() + " " + (prescriptionDetailBean.quantity) + "g" + "、");
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(sbPro)) {
                                tv_prescriptionDetail.setText(sbPro.append("共" + inquiryInfoBean.getLastDiagnosisBean().prescriptionDetail.size() + "种药品"));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showRatingStar(RatingStarBean bean) {
        // Both the bean and the fragment are needed, since the result is only displayed.
        if (null == bean || null == chatFragment) {
            return;
        }

        // A positive star shows the existing rating. Zero or a negative value offers the rating
        // prompt instead.
        if (bean.getStar() > 0) {
            chatFragment.showMyComment(bean.getStar());
        } else {
            chatFragment.showComment();
        }

    }

    /**
     * 请求历史记录
     */
    @Subscribe(code = 10020)
    public void getHistoryRecord(Long lastEasemobMessageId) {
        // Uses the session store's txId, the chat peer's easemobId, the given last message id and
        // the inquiry id. showHistoryRecord displays what comes back.
        mPresenter.getHistoryRecord(UserSessionManager.getInstance().getDrugStore().getTxId(), easemobId, lastEasemobMessageId, 1, "20", this.orderNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * No loading indicator is managed on this screen.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 3 is the one used by openImagePicker.
            case 3://图库选择图片返回
                if (data != null) {
                    try {
                        Uri selectImage = data.getData();
                        // The picked content Uri goes straight to the fragment. Any exception
                        // while sending is printed and swallowed.
                        if (null != chatFragment && null != selectImage) {
                            chatFragment.sendPicByUri(selectImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 58556://多图选择
                if (data != null) {
                    // Only the first path is sent, and any further selections in the list are
                    // ignored. The string is parsed as a Uri.
                    List<String> pathList = data.getStringArrayListExtra("result");
                    if (pathList == null || pathList.isEmpty()) {
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                    String path = pathList.get(0);
                    if (null != chatFragment && !TextUtils.isEmpty(path)) {
                        chatFragment.sendPicByUri(Uri.parse(path));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Matches the register call in subscribeImMessages so that the bus no longer delivers to
        // this activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //取消所有通知
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification the app has posted, not only chat ones, each time the screen
        // resumes.
        mNotificationManager.cancelAll();
    }

    /**
     * 打开系统图库
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result is handled in onActivityResult under request code 3.
        startActivityForResult(intent, 3);
    }

    /**
     * Called only at the end of showInquiryStatus, to fetch detail for the same inquiry.
     */
    private void requestInquiryDetail() {
        if (null != this.mPresenter) {
            this.mPresenter.getInquiryDetail(this.orderNo);
        }
    }

    private void requestInquiryStatus() {
        if (null != this.mPresenter) {
            this.mPresenter.getInquiryStatus(this.orderNo);
        }
    }

    /**
     * Static, so the loader keeps no reference to this activity. Each call loads the path with
     * Glide into the given view.
     */
    private static ImageLoader createImageLoader() {
        return new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        };
    }

    private void openInquiryWebView() {
        // Example: roomNo "R1", orderNo "O1", patientGuid "P1" give
        // "…?type=im&roomNumber=R1&inquiryRecordGuid=O1&patientGuid=P1&t=<now millis>". The t
        // value differs on every call.
        String url = ApiUrls.PRESCRIPTION_DETAIL_URL + "?type=im&roomNumber=" + roomNo +
                "&inquiryRecordGuid=" + orderNo + "&patientGuid=" + patientGuid + "&t=" + System.currentTimeMillis();
        WebViewActivity.start(mContext, url, "", false, true);
    }

    /**
     * 订阅消息
     */
    private void subscribeImMessages() {
        // Registration is what makes the @Subscribe method getHistoryRecord reachable. The
        // ImMessage stream is set up separately, with the main-thread scheduler and
        // handleImMessage, and its subscription goes to addDisposable.
        RxBus.getDefault().register(this);
        addDisposable(RxBus.getDefault().toObservable(ImMessage.class)
                .e(AndroidSchedulers.mainThread())
                .l(this::handleImMessage)
        );
    }

    /**
     * 处理订阅到的消息
     */
    private void handleImMessage(ImMessage message) throws Exception {
        if (null == message) {
            return;
        }
        // Medication messages for other inquiries are ignored. Example: orderNo "A" and
        // inquiryGuid "B" return without any change, as does an empty guid.
        if (message instanceof ImMessageMedication) {
            ImMessageMedication imMessageMedication = (ImMessageMedication) message;
            String inquiryGuid = imMessageMedication.inquiryGuid;
            if (TextUtils.isEmpty(inquiryGuid) || !inquiryGuid.equals(this.orderNo)) {
                return;
            }

            // 根据结果修改问诊状态
            String status = imMessageMedication.status;
            // Maps the message status to a screen status: "1"→"3", "2"→"8", "3"→"5", "4"→"7". Any
            // other value changes nothing. Example: "3" becomes "5", whose hint text then depends
            // on auditStatus.
            switch (status) {
                case "1":
                    showInquiryStatus("3");
                    break;
                case "2":
                    showInquiryStatus("8");
                    break;
                case "3":
                    showInquiryStatus("5");
                    break;
                case "4":
                    showInquiryStatus("7");
                    break;
                default:
                    break;
            }
        } else if (message.cmd == 100005) {
            openInquiryWebView();

            JSONObject jsonObjectView = new JSONObject();
            try {
                jsonObjectView.put("患者id", patientGuid);
                jsonObjectView.put("药店id", TextUtils.isEmpty(UserSessionManager.getInstance().getDrugStore().getOrganSign()) ? "" : UserSessionManager.getInstance().getDrugStore().getOrganSign());
                jsonObjectView.put("问诊id", orderNo);
                jsonObjectView.put("问诊类型", "补方问诊");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                TrackingUtils.track("phapp_viewprescription_click", jsonObjectView);
            }
        }
    }

    /**
     * Whatever the status, including unknown ones and "7" with auditStatus 5, the call hides
     * input, makes the hint open the prescription page, sets the ended title and requests the
     * inquiry detail. Only the hint text and icon vary.
     */
    private void showInquiryStatus(String status) {
        switch (status) {
            case "3":
                chatFragment.setBottomHint("医生已取消开方，请查看处方",
                        R.drawable.ic_inquiry_status_reject);
                break;
            case "5":
                // auditStatus 5 selects the doctor-finished text. Any other value selects the
                // pharmacist-review-done text, both with the pass icon.
                if (auditStatus == 5) {
                    chatFragment.setBottomHint("医生已开完处方，请查看处方",
                            R.drawable.ic_inquiry_status_pass);
                } else {
                    chatFragment.setBottomHint("药师已完成审核，请查看处方",
                            R.drawable.ic_inquiry_status_pass);
                }
                break;
            case "7":
                // With auditStatus 5 the rejection hint is not shown, so the bottom hint keeps
                // whatever it showed before.
                if (auditStatus != 5) {
                    chatFragment.setBottomHint("药师审核驳回，请查看处方",
                            R.drawable.ic_inquiry_status_reject);
                }
                break;
            case "8":
                chatFragment.setBottomHint("医生已开完处方，请查看处方",
                        R.drawable.ic_waiting_reception);
                break;
            default:
                break;
        }
        chatFragment.hideInputMenu();
        // Tapping the hint builds the URL from the fields as they are at the time of the tap, not
        // at the time this call was made.
        chatFragment.setBottomHintOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInquiryWebView();
            }
        });
        chatFragment.setTitle("问诊结束");

        requestInquiryDetail();
    }

    @Override
    public void showChatQuestions(ChatQuestionsBean chatQuestionsBean) {
        // Questions are shown only in the new description format. If they arrive before
        // showInquiryInfo has set the flag, they are dropped.
        if (!newDescriptionSwitch) {
            return;
        }
        // Each of the four left-side bubbles gets the matching question text. A missing bean,
        // fragment or header view skips all four.
        if (null != chatQuestionsBean) {
            if (null != chatFragment) {
                View headView = chatFragment.getHeaderView();
                if (null != headView) {
                    TextView tv_left_content_0 = headView.findViewById(R.id.tv_left_content_0);
                    TextView tv_left_content_1 = headView.findViewById(R.id.tv_left_content_1);
                    TextView tv_left_content_2 = headView.findViewById(R.id.tv_left_content_2);
                    TextView tv_left_content_3 = headView.findViewById(R.id.tv_left_content_3);
                    tv_left_content_0.setText(chatQuestionsBean.getSubsequentVisitQuestionMsg());
                    tv_left_content_1.setText(chatQuestionsBean.getAllergySymptomQuestionMsg());
                    tv_left_content_2.setText(chatQuestionsBean.getLiverAndKidneyAbnormalQuestionMsg());
                    tv_left_content_3.setText(chatQuestionsBean.getGestationAndLactationQuestionMsg());

                }
            }

        }
    }

    /**
     * An inner class, so that onClick can start the profile screen from the enclosing activity.
     */
    class DoctorInfoClickListener implements View.OnClickListener {
        private String physicianGuid;

        public DoctorInfoClickListener(String physicianGuid) {
            this.physicianGuid = physicianGuid;
        }

        @Override
        public void onClick(View v) {
            // A null or empty guid makes the click do nothing.
            if (null == physicianGuid || TextUtils.isEmpty(physicianGuid)) {
                return;
            }

            Intent intent = new Intent(TencentChatActivity.this, DoctorInfoActivity.class);
            // The profile screen receives the guid under the "gUid" key.
            intent.putExtra("gUid", physicianGuid);
            startActivity(intent);
        }
    }
}
