/*
 * Runs the chat screen for one inquiry, named by the easemobId and orderNo extras, by adding a
 * ChatFragment and feeding it data from the presenter and from RxBus. initWidget adds the
 * fragment, checks for local messages, asks for inquiry info and subscribes to RxBus. The
 * presenter answers through showInquiryInfo, showChatHistory, showRatingStar and showRatingSaved,
 * and each of these updates the fragment. An ended inquiry can be reported by showInquiryInfo or
 * by an InquiryStatusEvent. Either way showInquiryStatus locks the input, points the hint at the
 * diagnosis page and asks for the rating. The chatFragment field must be set before any of these
 * callbacks can act.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.OnSendLisener;
import com.hyphenate.easeui.ui.ChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.InquiryContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.presenter.inquiry.InquiryInfoPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;
import com.normeno.basecore.chat.BaseEvent;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.basecore.chat.InquiryStatusEvent;
import com.normeno.basecore.chat.MultiMsgEvent;
import com.normeno.basecore.chat.SendMessageEvent;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseMVPCompatActivity<InquiryInfoPresenter> implements InquiryContract.View {

  private EaseChatFragment chatFragment;
  private String easemobId;
  /**
   * Starts empty but is replaced from the extras in initWidget; the presenter calls, the status
   * filter and the diagnosis URL all read it.
   */
  private String orderNo = "";
  /**
   * roomNumber and patientGuid are filled only by showInquiryInfo and are read only when
   * openDiagnosisPage builds its URL.
   */
  private String roomNumber;
  private String patientGuid;

  /**
   * Filled by ChatActivity_ViewBinding from the activity_chat layout.
   */
  @BindView(R.id.container) FrameLayout mChatContainer;
  @BindView(R.id.chat_advert) FrameLayout mChatAdvert;

  @Override
  public BasePresenter createPresenter() {
    return InquiryInfoPresenter.newInstance();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_chat;
  }

  @Override protected boolean isImmersionEnabled() {
    return false;
  }

  @Override
  protected void initWidget(Bundle savedInstanceState) {
    // Requires extras on the launching intent; start() always supplies easemobId, orderNo and
    // ispad.
    easemobId = getIntent().getExtras().getString("easemobId");
    orderNo = getIntent().getExtras().getString("orderNo");
    chatFragment = new ChatFragment();
    // The fragment gets the same extras bundle, so it sees the same easemobId, orderNo and ispad
    // values.
    chatFragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    // Must run after chatFragment is created, because an empty local conversation calls
    // setFromRemote on the fragment.
    sendHistoryCheck();
    // The reply arrives in showInquiryInfo, which fills the header and decides whether the input
    // stays open.
    requestInquiryInfo();
    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    subscribeRxBus();
    chatFragment.setSelectPicFromLocalListener(new EaseChatFragment.OnSelectPicListener() {
      @Override public void selectPicFromLocal() {
        openImagePicker();
      }
    });
    // Registers the Glide-backed loader used by the picture selector. It must be in place before
    // openImagePicker opens the selector.
    com.yuyh.library.imgsel.ISNav.getInstance().init(glideImageLoader());
    // Sends the chat-entered monitor event; finally makes the report go out even if building the
    // JSON fails partway.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("alias", "进入im聊天页面");
      jsonObject.put("easemobId", easemobId);
      jsonObject.put("inquiryId", orderNo);
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      EventReporter.reportToMonitor("em_enter_ChatActivity", jsonObject);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // cancelAll clears every notification this app has posted once the chat is in front.
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }

  /**
   * Called only from showInquiryStatus after the inquiry ends; the answer comes back in
   * showRatingStar.
   */
  private void requestRatingStar() {
    if (presenter == null) {
      return;
    }
    presenter.loadRatingStar(orderNo);
  }

  /**
   * Glide loads each thumbnail path into the picker's ImageView; initWidget registers this loader
   * with ISNav.
   */
  private static ImageLoader glideImageLoader() {
    return new ImageLoader() {
      @Override public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
            .load(path)
            .into(imageView);
      }
    };
  }

  @Override protected void initLoadingDialog() {
    super.initLoadingDialog();
    // On tablets the advert pane is shown and the chat container is fixed at 380dp wide, so both
    // sit side by side. The LinearLayout params require the container's parent to be a
    // LinearLayout.
    if (MyApplication.isTablet()) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.chat_advert, AdvertFragment.newInstance())
          .commit();
      mChatAdvert.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      params.width = DensityUtils.dp2px(380.0f);
      mChatContainer.setLayoutParams(params);
    }
  }

  /**
   * Opens a single-image picker with no crop and no camera. The result comes back in
   * onActivityResult under request code 58556.
   */
  private void openImagePicker() {

    // Single selection with maxNum 1, so the result list read in onActivityResult holds at most
    // one path. needCrop(false) means the cropSize values are not applied.
    ISListConfig config = new ISListConfig.Builder()

        .multiSelect(false)  // 是否多选图片
        .rememberSelected(false)
      .btnBgColor(Color.GRAY)
        .btnTextColor(Color.BLUE)
      .statusBarColor(
          MyApplication.isTablet() ? getResources().getColor(R.color.white) : Color.parseColor(
              "#3F51B5"))

        .title("图片")
        .titleColor(Color.WHITE)
        .titleBgColor(Color.parseColor("#3F51B5"))
        .cropSize(1, 1, 200, 200)
        .needCrop(false)
        .needCamera(false)
        // 最大选择图片数量
        .maxNum(1)
        .isPad(MyApplication.isTablet())
        .build();

    // 跳转到图片选择器
    com.yuyh.library.imgsel.ISNav.getInstance().toListActivity(this, config, 58556);
  }

  private void subscribeRxBus() {

    // register(this) makes @Subscribe methods such as downLoadMultiMsg receive events. The observe
    // stream below delivers every BaseEvent on the main thread, and addDisposable ties that
    // subscription to the activity. onDestroy undoes the register call.
    RxBus.getInstance().register(this);
    addDisposable(
        RxBus.getInstance().observe(BaseEvent.class).observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> handleRxEvent((BaseEvent) event)));
  }

  /**
   * Sends each event down one of three paths. A SendMessageEvent loads history, an
   * InquiryStatusEvent for this order ends the chat, and any other event with code 100005 opens
   * the diagnosis page.
   */
  private void handleRxEvent(BaseEvent event) {

    if (event == null) {
      return;
    }
    if (event instanceof SendMessageEvent) {

      requestChatHistory((SendMessageEvent) event);
    } else if (event instanceof InquiryStatusEvent) {

      InquiryStatusEvent statusEvent = (InquiryStatusEvent) event;

      String eventOrderNo = statusEvent.orderNo;
      // Status events for other orders, or with no order number, are ignored, so one open chat
      // does not react to another inquiry.
      if (TextUtils.isEmpty(eventOrderNo) || !eventOrderNo.equals(orderNo)) {
        return;
      }

      // Maps the event's status onto the status codes that showInquiryStatus understands. For
      // example, "2" becomes "8", which shows the hint that the doctor has finished the
      // prescription. Unknown values do nothing, so the chat stays open.
      switch (statusEvent.status) {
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
    } else if (event.code == 100005) {

      openDiagnosisPage();
    }
  }

  private void openDiagnosisPage() {

    // Passes the room, inquiry and patient ids as query parameters. The trailing t timestamp makes
    // each URL differ from the last.
    String url = WebUrls.waitPreUrl + "?type=im" + "&roomNumber="
        + roomNumber
        + "&inquiryRecordGuid="
        + orderNo
        + "&patientGuid="
        + patientGuid
        + "&t="
        + System.currentTimeMillis();
    WebViewActivity.startWithScale(context, url, "", false, true);
  }

  private void requestInquiryInfo() {

    if (presenter == null) {
      return;
    }

    presenter.loadInquiryInfo(orderNo);
  }

  /**
   * getConversation is called with true, so the conversation is created if it is missing. When it
   * holds no messages, history is requested from the server, starting at the current time, and the
   * fragment is marked as showing remote records.
   */
  private void sendHistoryCheck() {
    EMConversation conversation =
        EMClient.getInstance().chatManager().getConversation(easemobId, EaseCommonUtils.getConversationType(1), true);
    if (conversation != null) {
      List<EMMessage> allMessages = conversation.getAllMessages();
      int size = allMessages != null ? allMessages.size() : 0;
      if (size == 0) {
        SendMessageEvent messageEvent = new SendMessageEvent();
        messageEvent.timestamp = System.currentTimeMillis();
        messageEvent.type = 1;
        requestChatHistory(messageEvent);
        chatFragment.setFromRemote(true);
      }
    }
  }

  @Override
  protected void initData() {
    if (chatFragment == null) {
      return;
    }
    // onSend does nothing. onSendFail reports the error to the monitor, and commitComment submits
    // the star rating, whose result comes back in showRatingSaved.
    chatFragment.setOnChangeLisener(new OnSendLisener() {
      @Override public void onSend(Object emMessage) {

      }

      @Override public void onSendFail(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
          DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
          // Stays empty when no drug store info is stored, so the failure report still goes out.
          String easemobUserId = "";
          if (bean != null) {
            easemobUserId = bean.getEaseMoUserId();
          }
          jsonObject.put("alias", "消息发送失败");
          jsonObject.put("emid", easemobUserId);
          jsonObject.put("error", msg);
          jsonObject.put("code", code);
        } catch (JSONException e) {
          e.printStackTrace();
        } finally {
          EventReporter.reportToMonitor("em_msg_send_fail", jsonObject);
        }
      }

      @Override public void commitComment(int star) {
        if (presenter != null) {
          presenter.submitRatingStar(orderNo, star);
        }
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    ImmersionBar.with(this).destroy();
    // Pairs with the register call in subscribeRxBus, so @Subscribe methods stop receiving events
    // after destruction.
    RxBus.getInstance().unregister(this);
  }

  /**
   * Skips null events and a missing presenter. Requires stored drug store info, because
   * getDrugStoreInfo() is dereferenced without a check. The reply arrives in showChatHistory.
   */
  private void requestChatHistory(SendMessageEvent event) {
    if (event == null || presenter == null) {
      return;
    }

    presenter.loadChatHistory(AppPreferences.getInstance().getDrugStoreInfo().getEaseMoUserId(), easemobId,
        event.timestamp, 1, "20", orderNo);
  }

  /**
   * Reached through RxBus with code 10016. It fetches event.url asynchronously with OkHttp, so the
   * callbacks run off the main thread. Network failures are ignored.
   */
  @Subscribe(code = 10016) public void downLoadMultiMsg(MultiMsgEvent event) {
    if (event == null) {
      return;
    }
    Request request = new Request.Builder().url(event.url).build();

    ApiFactory.getInstance().newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {

      }

      @Override public void onResponse(Call call, Response response) {
        // On success the fragment receives the open response to write the file. In every other
        // case the response is closed here so the connection is released.
        if (response.isSuccessful() && chatFragment != null) {
          chatFragment.writeFile(response, event);
        } else {
          response.close();
        }
      }
    });
  }

  @Override public void showInquiryInfoFailed() {

  }

  @Override public void showChatHistory(ChatHistoryBean bean) {
    if (bean == null) {
      return;
    }

    if (chatFragment != null) {

      // Hands the history page to the fragment, which adds it to the message list.
      chatFragment.refreshHistoryRecord(bean);
    }
  }

  /**
   * Sets the bottom hint text and icon for statuses "3", "5", "7" and "8". Whatever the status,
   * even an unknown one, it then hides the input, makes the hint open the diagnosis page, sets the
   * title to the ended text and requests the rating. For example, status "5" shows the hint that
   * the pharmacist has approved the prescription.
   */
  private void showInquiryStatus(String inquiryStatus) {
    switch (inquiryStatus) {
      case "3":
        chatFragment.setBottomHint("医生已取消开方，请查看处方", R.drawable.ic_inquiry_status_reject);
        break;
      case "5":
        chatFragment.setBottomHint("药师已完成审核，请查看处方", R.drawable.ic_inquiry_status_pass);
        break;
      case "7":
        chatFragment.setBottomHint("药师审核驳回，请查看处方", R.drawable.ic_inquiry_status_reject);
        break;
      case "8":
        chatFragment.setBottomHint("医生已开完处方，请查看处方", R.drawable.ic_waiting_reception);
        break;
      default:
        break;
    }
    chatFragment.hideInputMenu();
    chatFragment.setBottomHintOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openDiagnosisPage();
      }
    });
    chatFragment.setTitle("问诊结束");
    requestRatingStar();
  }

  @Override public void showInquiryInfo(InquiryInfoBean bean) {
    if (bean == null) {
      return;
    }

    // Stored here so that openDiagnosisPage can build its URL later.
    roomNumber = bean.getRoomNo();
    patientGuid = bean.getPatientGuid();
    if (chatFragment != null) {
      chatFragment.setAvatarAndName(bean.getPatientName(),
          bean.getPatientSex() == 2 ? R.drawable.ic_im_head_patient_lady
              : R.drawable.ic_im_head_patient_male, bean.getPhysicianName(),
          R.drawable.ic_im_head_doctor);

      // Only status 0 keeps the input menu open; any other value ends the chat through
      // showInquiryStatus with the bean's string status.
      if (bean.getInquiryStatus() == 0) {

        chatFragment.showInputMenu();
      } else {

        showInquiryStatus(bean.getStatus());
      }

      View headerView = chatFragment.getHeaderView();
      if (headerView != null) {
        TextView tvRightName1 =
            (TextView) headerView.findViewById(R.id.tv_right_name_1); //患者姓名
        TextView tvRightName2 =
            (TextView) headerView.findViewById(R.id.tv_right_name_2); //患者姓名
        TextView tvRightName3 =
            (TextView) headerView.findViewById(R.id.tv_right_name_3); //患者姓名
        TextView tvRightName4 =
            (TextView) headerView.findViewById(R.id.tv_right_name_4); //患者姓名
        TextView tvLeftName1 =
            (TextView) headerView.findViewById(R.id.tv_left_name_1); //诊疗医生
        TextView tvLeftName2 =
            (TextView) headerView.findViewById(R.id.tv_left_name_2); //诊疗医生
        TextView tvLeftName3 =
            (TextView) headerView.findViewById(R.id.tv_left_name_3); //诊疗医生
        TextView tvRightContent1 =
            (TextView) headerView.findViewById(R.id.tv_right_content_1); //过敏病症说明
        TextView tvAllergySymptomExplain =
            headerView.findViewById(R.id.tv_allergySymptomExplain); //过敏病症说明
        TextView tvRightContent2 =
            (TextView) headerView.findViewById(R.id.tv_right_content_2); //肝肾功能
        TextView tvLiverAndRenalFunction =
            headerView.findViewById(R.id.tv_liverAndRenalFunction); //肝肾功能

        TextView tvRightContent3 =
            (TextView) headerView.findViewById(R.id.tv_right_content_3); //是否妊娠
        TextView tvPregnancyAndLactation =
            headerView.findViewById(R.id.tv_pregnancyAndLactation);//是否妊娠

        TextView tvPatientInfo = (TextView) headerView.findViewById(R.id.tv_patient_info);//患者信息
        TextView tvMainSuit = (TextView) headerView.findViewById(R.id.tv_mainSuit);//主诉症状
        TextView tvDiagnosis = (TextView) headerView.findViewById(R.id.tv_diagnosis);//诊断
        TextView tvPrescriptionDetail =
            (TextView) headerView.findViewById(R.id.tv_prescriptionDetail);//处方详情

        ImageView ivRightUserhead1 =
            (ImageView) headerView.findViewById(R.id.iv_right_userhead_1);//患者图标
        ImageView ivRightUserhead2 =
            (ImageView) headerView.findViewById(R.id.iv_right_userhead_2);//患者图标
        ImageView ivRightUserhead3 =
            (ImageView) headerView.findViewById(R.id.iv_right_userhead_3);//患者图标
        ImageView ivRightUserhead4 =
            (ImageView) headerView.findViewById(R.id.iv_right_userhead_4); //患者图标

        ImageView ivLeftUserhead1 = (ImageView) headerView.findViewById(R.id.iv_left_userhead_1);
        ImageView ivLeftUserhead2 = (ImageView) headerView.findViewById(R.id.iv_left_userhead_2);
        ImageView ivLeftUserhead3 = (ImageView) headerView.findViewById(R.id.iv_left_userhead_3);

        LinearLayout llPregnancyAndLactation =
            (LinearLayout) headerView.findViewById(R.id.ll_pregnancyAndLactation);//是否妊娠
        RelativeLayout rlThree = (RelativeLayout) headerView.findViewById(R.id.rl_3);//患者是女性时显示

        // Header texts are overwritten only when a value is present; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(bean.getPatientName())) {
          tvRightName1.setText(bean.getPatientName());
          tvRightName2.setText(bean.getPatientName());
          tvRightName3.setText(bean.getPatientName());
          tvRightName4.setText(bean.getPatientName());
        }
        if (!TextUtils.isEmpty(bean.getPhysicianName())) {
          tvLeftName1.setText(bean.getPhysicianName());
          tvLeftName2.setText(bean.getPhysicianName());
          tvLeftName3.setText(bean.getPhysicianName());
        }
        ivLeftUserhead1.setImageResource(R.drawable.icon_doctor_head_default);//医生头像
        ivLeftUserhead2.setImageResource(R.drawable.icon_doctor_head_default);//医生头像
        ivLeftUserhead3.setImageResource(R.drawable.icon_doctor_head_default);//医生头像

        // The allergy explanation is shown only when the allergy flag is 2, and only when the
        // explanation is non-empty.
        if (2 == bean.getAllergySymptom()) {
          if (!TextUtils.isEmpty(bean.getAllergySymptomExplain())) {
            tvRightContent1.setText(bean.getAllergySymptomExplain());
            tvAllergySymptomExplain.setText(bean.getAllergySymptomExplain());
          }
        }
        if (1 == bean.getLiverAndRenalFunction()) {
          tvRightContent2.setText("有");
          tvLiverAndRenalFunction.setText("有");
        }

        // Only a female patient (sex 2) gets the female header avatars and the visible pregnancy
        // row and section; the row's text changes to yes only when the pregnancy flag is 1.
        if (2 == bean.getPatientSex()) {
          ivRightUserhead1.setImageResource(R.drawable.ic_im_head_patient_lady);//患者头像
          ivRightUserhead2.setImageResource(R.drawable.ic_im_head_patient_lady);//患者头像
          ivRightUserhead3.setImageResource(R.drawable.ic_im_head_patient_lady);//患者头像
          ivRightUserhead4.setImageResource(R.drawable.ic_im_head_patient_lady);//患者头像

          rlThree.setVisibility(View.VISIBLE);
          llPregnancyAndLactation.setVisibility(View.VISIBLE);

          if (1 == bean.getPregnancyAndLactation()) {
            tvRightContent3.setText("是");
            tvPregnancyAndLactation.setText("是");
          }
        }

        // Builds name, sex and age, each followed by five spaces. For example, name "A", sex 2 and
        // age "30" give "A     女     30     ". The sex part is always present, even when the other
        // two are empty.
        StringBuffer patientInfoBuilder = new StringBuffer();
        if (!TextUtils.isEmpty(bean.getPatientName())) {
          patientInfoBuilder.append(bean.getPatientName()
              + "     ");
        }
        patientInfoBuilder.append((2 == bean.getPatientSex() ? "女" : "男") + "     ");
        if (!TextUtils.isEmpty(bean.getPatientAge())) {
          patientInfoBuilder.append(bean.getPatientAge()
              + "     ");
        }
        tvPatientInfo.setText(patientInfoBuilder);

        if (bean.getLastDiagnosisBean() != null) {
          if (!TextUtils.isEmpty(bean.getLastDiagnosisBean().diagnosis)) {
            // Multiple diagnoses arrive separated by "|" and are shown separated by "、". For
            // example, "a|b" becomes "a、b".
            tvDiagnosis.setText(bean.getLastDiagnosisBean().diagnosis.replace("|", "、"));
          }

          if (!TextUtils.isEmpty(bean.getLastDiagnosisBean().mainSuit)) {
            tvMainSuit.setText(bean.getLastDiagnosisBean().mainSuit);
          }

          // Adds "name×quantity、" for each entry that has both a product name and a quantity, and
          // skips null or incomplete entries.
          StringBuffer prescriptionBuilder = new StringBuffer();
          if (bean.getLastDiagnosisBean().prescriptionDetail != null) {
            for (int i = 0;
                i < bean.getLastDiagnosisBean().prescriptionDetail.size();
                i++) {
              InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean prescriptionBean =
                  bean.getLastDiagnosisBean().prescriptionDetail.get(i);
              if (prescriptionBean == null
                  || TextUtils.isEmpty(prescriptionBean.getProductName())
                  || TextUtils.isEmpty(prescriptionBean.quantity)) {
                continue;
              }
              prescriptionBuilder.append(
                  prescriptionBean.getProductName() + "×" + prescriptionBean.quantity + "、");
            }
          }
          // The builder is non-empty only when at least one entry was added, so prescriptionDetail
          // is non-null here. The count uses the full list size, skipped entries included. For
          // example, X with quantity 2 and Y with quantity 1 give "X×2、Y×1、共2种药品".
          if (!TextUtils.isEmpty(prescriptionBuilder)) {
            prescriptionBuilder.append("共" + bean.getLastDiagnosisBean().prescriptionDetail.size()
                + "种药品");
            tvPrescriptionDetail.setText(prescriptionBuilder);
          }
        }
      }
    }
  }

  @Override public void showRatingStar(RatingStarBean bean) {
    if (bean == null || chatFragment == null) {

      return;
    }
    int star = bean.getStar();
    // A star count above 0 means a rating was already saved, so it is displayed; otherwise the
    // rating prompt is shown.
    if (star > 0) {

      chatFragment.showMyComment(star);
    } else {

      chatFragment.showComment();
    }
  }

  @Override public void showRatingSaved(Boolean value, int star) {
    // Only a successful save shows the thanks toast and the saved star count. Because value is a
    // Boolean, a null value throws on unboxing.
    if (value) {
      ToastUtils.show("感谢您的反馈！");
      if (chatFragment != null) {
        chatFragment.showMyComment(star);
      }
    }
  }

  /**
   * Puts the extras that initWidget and the fragment read. Callers are expected to use this method
   * so that getExtras() is non-null.
   */
  public static void start(Context context, String easemobId, String orderNo) {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra("easemobId", easemobId);
    intent.putExtra("orderNo", orderNo);
    intent.putExtra("ispad", MyApplication.isTablet());
    context.startActivity(intent);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) { //RESULT_OK = -1
      return;
    }

    // Request code 58556 comes from openImagePicker. The first path under "result" is sent as an
    // image message, and an empty list or path is ignored.
    if (requestCode == 58556 && null != data) {

      // 获取选择器返回的数据
      List<String> list = data.getStringArrayListExtra("result");
      if (list == null || list.isEmpty()) return;
      String path = list.get(0);
      if (chatFragment != null && !TextUtils.isEmpty(path)) {
        chatFragment.sendPicByUri(Uri.parse(path));
      }
    }
  }
}
