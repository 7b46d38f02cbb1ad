/*
 * Runs a one-to-one chat screen for a consultation. It reads the peer id, order number, send
 * permission and tablet flag from the arguments, then wires the message list, input menu and voice
 * recorder to the V2TIM message manager. Every outgoing message gets JSON custom data with
 * nicknames and the inquiry id. It is shown at once with status 1, and the send callback sets it
 * to 2 or 3. Older history is requested over RxBus using a timestamp cursor, and the page that
 * comes back is parsed in refreshHistoryRecord. Incoming messages are appended only when both
 * sender and inquiry id match, and a footer lets the user rate the service from one to five stars.
 */
package com.tencent.imui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imui.EaseUI;
import com.tencent.imui.OnSendLisener;
import com.tencent.imui.R;
import com.tencent.imui.domain.EaseEmojicon;
import com.tencent.imui.model.EaseCompat;
import com.tencent.imui.model.HYMessage;
import com.tencent.imui.util.ImUtils;
import com.tencent.imui.util.TencentImHelper;
import com.tencent.imui.utils.BitmapUtil;
import com.tencent.imui.widget.EaseAlertDialog;
import com.tencent.imui.widget.EaseChatExtendMenu;
import com.tencent.imui.widget.EaseChatInputMenu;
import com.tencent.imui.widget.EaseChatMessageList;
import com.tencent.imui.widget.EaseTitleBar;
import com.tencent.imui.widget.EaseVoiceRecorderView;
import com.lannetia.xyyprivacylib.PermissionUtils;
import com.normeno.basecore.message.ImMessageMedication;
import com.normeno.basecore.message.MessageHistoryItemBean;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.utils.AppUtils;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.FileUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.widgets.dialog.CommonDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat fragment; call setArguments to pass chatType and easemobId.
 */
public class TencentChatFragment extends EaseBaseFragment {

    protected static final String TAG = "EaseChatFragment";

    /**
     * Request codes checked in onActivityResult. Only REQUEST_CODE_CAMERA is started from this
     * class; gallery picking is handed to OnSelectPicListener, and its result is handled only if
     * it comes back with REQUEST_CODE_LOCAL.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * params to fragment
     */
    protected Bundle fragmentArgs;
    /**
     * Falls back to 1 when the argument is missing, and is passed on unchanged to
     * messageList.init.
     */
    protected int chatType;
    /**
     * Taken from the easemobId argument. It is the receiver of every send, the conversation marked
     * as read, and the sender that incoming messages must match to be shown.
     */
    protected String toChatUsername;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected MyItemClickListener extendMenuItemClickListener;

    /**
     * Defaults to true when the argument is missing, but stays false if no arguments Bundle was
     * set at all. While false, sendMessage shows a toast and drops every message.
     */
    private boolean isSupportSendMessage;//会话是否支持发送消息
    /**
     * Set only in onMessageListInit. Until then, sent messages are not echoed into the list and
     * onResume skips the refresh.
     */
    private boolean isMessageListInited;

    protected ClipboardManager clipboard;

    protected InputMethodManager inputManager;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. Its only job
     * here is the delayed history load, and onPause clears it.
     */
    protected Handler handler = new Handler();
    /**
     * Output file for the photo being taken. It is created in selectPicFromCamera and read back
     * when the REQUEST_CODE_CAMERA result arrives.
     */
    protected File cameraFile;
    protected boolean isloading;
    /**
     * Cleared once a history page holds fewer than pagesize items. After that, pull-to-refresh
     * only shows the "no more messages" toast.
     */
    protected boolean haveMoreData = true;
    /**
     * Expected page length. For example, a returned page of 12 items is below 20 and ends paging.
     */
    protected int pagesize = 20;

    protected String toChatNickname;
    private String myNickName;
    /**
     * Taken from the orderNo argument. It is written into the custom data of every outgoing
     * message and compared with the inquiryId attribute of incoming ones.
     */
    private String inquiryId;
    //设置服务评价
    private RelativeLayout rlMycomment;
    private LinearLayout llBottomComment;
    private TextView tvMycomment;//评价说明内容

    private TextView tvCommit;
    private TextView tvStarHint;
    private ImageView ivStar1;
    private ImageView ivStar2;
    private ImageView ivStar3;
    private ImageView ivStar4;
    private ImageView ivStar5;
    private ImageView ivStarResult1;
    private ImageView ivStarResult2;
    private ImageView ivStarResult3;
    private ImageView ivStarResult4;
    private ImageView ivStarResult5;
    /**
     * Rating labels, from most to least dissatisfied reversed, i.e. index 0 for one star up to
     * index 4 for five stars. They are looked up as star minus one, so a rating of 3 shows
     * starText[2].
     */
    private String[] starText = {"非常不满意", "不满意", "一般", "满意", "非常满意"};
    /**
     * Stays 0 until a star is tapped, and the commit button does nothing while it is 0.
     */
    private int commentStar = 0;//当前评价（满意度）

    //底部提的的相关绑定
    private ImageView ivInquiryStatus;//问诊项目导航、订单等状态
    private TextView tvInquiryStatusHint;//订单状态信息
    protected LinearLayout llBottomHint;

    /**
     * Avatar clicks are ignored while this is empty; set it through setPhysicianGuid.
     */
    private String mPhysicianGuid;//医生id,点击头像进入医生详情使用

    /**
     * RxBus event code posted by loadMessages. Its payload is the timestamp cursor for the next
     * older page.
     */
    public static final int RX_BUS_GET_IM_HISTORY = 10020;//获取历史消息

    public static final int RXBUS_VALUE_DOWNLOAD_FILE = 10016;
    /**
     * Menu item ids matched in MyItemClickListener. Only ITEM_PICTURE and ITEM_TAKE_PICTURE are
     * listed in itemIds, so only those two get registered.
     */
    public static final int ITEM_TAKE_PICTURE = 1;
    public static final int ITEM_PICTURE = 2;
    public static final int ITEM_LANGUAGE = 4;
    /**
     * Comes from the ispad argument and only resizes the title bar icon. It is separate from the
     * isPad() method, which measures the screen instead.
     */
    private boolean isPad;

    /**
     * Optional host callback, checked for null at each use. It receives send starts, failures, the
     * rating commit and the recordValtaZa tracking events.
     */
    private OnSendLisener onSendLisener;

    /**
     * Has no null check in selectPicFromLocal, so it must be set before the gallery item can be
     * tapped.
     */
    private OnSelectPicListener mOnSelectPicListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.tencent_ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments are read before super.onActivityCreated runs. That way, anything it
        // triggers already sees the chat fields filled in.
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt("chatType", 1);
            toChatUsername = fragmentArgs.getString("easemobId");
            inquiryId = fragmentArgs.getString("orderNo");
            isSupportSendMessage = fragmentArgs.getBoolean("isSupportSendMessage", true);
            isPad = fragmentArgs.getBoolean("ispad", false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * An overload, not an override, so the framework never calls it. It ignores attachToRoot and
     * inflates the same layout unattached.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
        return inflater.inflate(R.layout.tencent_ease_fragment_chat, container, false);
    }

    @Override
    protected void initView() {
        // Relies on getView() being non-null, so this must run after onCreateView has returned the
        // layout.
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);

        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        llBottomHint = getView().findViewById(R.id.ll_bottom_hint);
        ivInquiryStatus = getView().findViewById(R.id.iv_inquirystatus);
        tvInquiryStatusHint = getView().findViewById(R.id.tv_inquirystatus_hint);

        EaseTitleBar titleBar = getView().findViewById(R.id.title_bar);
        // On tablets, enlarges the title bar's left icon to 30 by 60 dp. It does this by changing
        // the existing LayoutParams object in place.
        if (isPad) {
            ViewGroup.LayoutParams lp = titleBar.getLeftImage().getLayoutParams();
            lp.width = DensityUtils.dp2px(30.0F);
            lp.height = DensityUtils.dp2px(60.0F);
        }

        // The inquiry id and click listener go to the list before the input menu is built, so both
        // are set by the time the list shows any item.
        messageList.setInquiryId(inquiryId);
        messageList.setItemClickListener(onMessageItemClick);
        listView = messageList.getListView();

        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);

        registerExtendMenuItem();
        inputMenu.init(null);

        // The refresh layout belongs to messageList. Only colours are set here; the refresh
        // listener is added later by setRefreshLayoutListener from setUpView.
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Keeps the soft keyboard hidden when the window first shows, so the chat opens with the
        // message list fully visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // setListener registers the V2TIM message listener, and onDestroy removes it again.
        // Together they keep exactly one registration per fragment lifetime.
        setListener();
        initCommentView();
    }

    /**
     * Routes extend-menu taps by item id. It starts the picture action first, then reports the
     * tracking event if a host callback exists; unknown ids are ignored.
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case ITEM_PICTURE://从相册中选择
                    selectPicFromLocal();
                    if (null != onSendLisener) {
                        onSendLisener.recordValtaZa("phapp_picture_click", null);
                    }
                    break;
                case ITEM_TAKE_PICTURE://拍照
                    selectPicFromCamera();
                    if (null != onSendLisener) {
                        onSendLisener.recordValtaZa("phapp_shoot_click", null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click handling for list items. onResendClick returns true to mark the click as handled,
     * while bubble clicks return false and are left to the list.
     */
    private EaseChatMessageList.MessageListItemClickListener onMessageItemClick = new EaseChatMessageList.MessageListItemClickListener() {
        @Override
        public boolean onBubbleClick(HYMessage message) {
            return false;
        }

        @Override
        public boolean onResendClick(final HYMessage message) {
            // Asks for confirmation before resending. On confirm, the failed entry is removed from
            // the list and the same V2TIMMessage goes back through sendMessage, which re-adds it
            // at the end with status 1 and new custom data including a fresh sendMsgTime.
            new EaseAlertDialog(getContext(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (!confirmed) {
                        return;
                    }
                    // resend message
                    if (messageList != null) {
                        messageList.remoteItem(message);
                    }
                    sendMessage(message.getV2TIMMessage());
                }
            }, true).show();
            return true;
        }

        @Override
        public void onBubbleLongClick(HYMessage message) {
        }

        @Override
        public void onUserAvatarClick(HYMessage message) {
            // Only the peer's avatar reacts. The detail activity is looked up by class name at run
            // time, a missing class is rethrown as a RuntimeException, and the physician id is
            // passed as the gUid extra.
            if (!message.isSelf()) {
                if (TextUtils.isEmpty(mPhysicianGuid)) {
                    return;
                }
                Class<?> cls = null;
                try {
                    cls = Class.forName("com.normeno.app.ykq.shop.diagnosis.ui.activity.DoctorInfoActivity");
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                Intent intent = new Intent(getContext(), cls);
                intent.putExtra("gUid", mPhysicianGuid);
                startActivity(intent);
            }
        }

        @Override
        public void onMessageInProgress(HYMessage message) {
        }

        @Override
        public void onUserAvatarLongClick(String username) {
        }
    };

    /**
     * Walks three parallel arrays by index, so itemdnames and itemIds must be at least as long as
     * itemdrawables. Index 0, for example, registers the picture icon, the name 上传图片 and
     * ITEM_PICTURE together. Nothing is registered if inputMenu is still null.
     */
    protected void registerExtendMenuItem() {
        if (itemdrawables != null && inputMenu != null) {
            for (int i = 0; i < itemdrawables.length; i++) {
                inputMenu.registerExtendMenuItem(itemdnames[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
            }
        }
    }

    /**
     * Index i in itemdrawables, itemdnames and itemIds describes one menu item. These instance
     * fields are initialised at construction, so they are already set when initView calls
     * registerExtendMenuItem.
     */
    protected int[] itemdrawables = {R.drawable.im_ease_picture, R.drawable.im_ease_capture};
    // 用一个数组来存放项目名字
    protected String[] itemdnames = {"上传图片", "拍照上传"};
    // 用来存放item的id
    protected int itemIds[] = {ITEM_PICTURE, ITEM_TAKE_PICTURE};

    /**
     * Adds the fragment-wide message listener and connects the input menu's send, voice and typing
     * events to this fragment's send methods.
     */
    private void setListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(V2TIMAdvancedMsgListener);
        if (inputMenu != null) {
            inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
                @Override
                public void onBigExpressionClicked(EaseEmojicon emojicon) {

                }

                @Override
                public void onSendMessage(String content) {
                    sendTextMessage(content);
                    if (null != onSendLisener) {
                        onSendLisener.recordValtaZa("phapp_send_click", null);
                    }
                }

                @Override
                public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                    if (voiceRecorderView == null) {
                        return false;
                    }
                    // Recording needs microphone, write-storage and read-storage permission
                    // together. If any one is missing, the three are requested and false is
                    // returned, so this touch is not consumed and no recording starts; the user
                    // has to press again after granting.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestPermissions(getActivity(), "云朵助手 需要获取您的麦克风权限与文件存储权限，以便发送语音用于问诊", new PermissionUtils.PermissionRequestCallback() {
                            @Override
                            public void onPermissionRequestCallback(boolean isGranted) {
                                if (!isGranted) {
                                    ImUtils.getInstance().showPermissionDialog(getActivity(), "需要麦克风与文件存储", false);
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                        return false;
                    }
                    // Hands the touch to the recorder view. When a recording completes, its file
                    // path and length go straight to sendVoiceMessage.
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            sendVoiceMessage(voiceFilePath, voiceTimeLength);
                        }
                    });

                }

                @Override
                public void onToggleVoiceBtnClicked() {
                    if (null != onSendLisener) {
                        onSendLisener.recordValtaZa("phapp_voice_click", null);
                    }
                }

                @Override
                public void onTyping(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }


    /**
     * Returns true when the screen size class is large or bigger. Any exception while reading the
     * configuration leaves the result false. It is used by showExitDialog instead of the isPad
     * field.
     */
    private boolean isPad() {
        boolean isPad = false;
        try {
            isPad = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPad;
    }

    /**
     * Looks up the rating views inside the message list footer. If there is no footer, every
     * rating field stays null, and showComment and showMyComment, which use them without checks,
     * must not be called.
     */
    private void initCommentView() {
        View footerView = messageList.getFooterView();
        if (null != footerView) {
            llBottomComment = footerView.findViewById(R.id.ll_comment);
            rlMycomment = footerView.findViewById(R.id.rl_mycomment);

            tvCommit = footerView.findViewById(R.id.tv_commit);
            tvStarHint = footerView.findViewById(R.id.tv_star_hint);
            tvMycomment = footerView.findViewById(R.id.tv_mycomment);

            ivStar1 = footerView.findViewById(R.id.iv_star1);
            ivStar2 = footerView.findViewById(R.id.iv_star2);
            ivStar3 = footerView.findViewById(R.id.iv_star3);
            ivStar4 = footerView.findViewById(R.id.iv_star4);
            ivStar5 = footerView.findViewById(R.id.iv_star5);

            ivStarResult1 = footerView.findViewById(R.id.iv_star_result1);
            ivStarResult2 = footerView.findViewById(R.id.iv_star_result2);
            ivStarResult3 = footerView.findViewById(R.id.iv_star_result3);
            ivStarResult4 = footerView.findViewById(R.id.iv_star_result4);
            ivStarResult5 = footerView.findViewById(R.id.iv_star_result5);

            ivStar1.setOnClickListener(onStarClick);
            ivStar2.setOnClickListener(onStarClick);
            ivStar3.setOnClickListener(onStarClick);
            ivStar4.setOnClickListener(onStarClick);
            ivStar5.setOnClickListener(onStarClick);
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rating is sent only after at least one star has been chosen and a host
                    // callback is set; otherwise the tap does nothing.
                    if (null != onSendLisener && commentStar > 0) {
                        onSendLisener.commitComment(commentStar);
                    }
                }
            });
        }
    }

    /**
     * Resets all five stars to the normal image, then selects stars 1 to n for the tapped star n.
     * For example, tapping the third star sets commentStar to 3, highlights three stars and shows
     * starText[2]. It also recolours the commit text to show the button is active.
     */
    private View.OnClickListener onStarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tvCommit.setTextColor(getResources().getColor(R.color.text_color_007AFF));
            ivStar1.setImageResource(R.drawable.icon_comment_star_normal);
            ivStar2.setImageResource(R.drawable.icon_comment_star_normal);
            ivStar3.setImageResource(R.drawable.icon_comment_star_normal);
            ivStar4.setImageResource(R.drawable.icon_comment_star_normal);
            ivStar5.setImageResource(R.drawable.icon_comment_star_normal);
            if (v.getId() == R.id.iv_star1) {
                commentStar = 1;
                ivStar1.setImageResource(R.drawable.icon_comment_star_select);
                tvStarHint.setText(starText[0]);

            } else if (v.getId() == R.id.iv_star2) {
                commentStar = 2;
                ivStar1.setImageResource(R.drawable.icon_comment_star_select);
                ivStar2.setImageResource(R.drawable.icon_comment_star_select);
                tvStarHint.setText(starText[1]);

            } else if (v.getId() == R.id.iv_star3) {
                commentStar = 3;
                ivStar1.setImageResource(R.drawable.icon_comment_star_select);
                ivStar2.setImageResource(R.drawable.icon_comment_star_select);
                ivStar3.setImageResource(R.drawable.icon_comment_star_select);
                tvStarHint.setText(starText[2]);

            } else if (v.getId() == R.id.iv_star4) {
                commentStar = 4;
                ivStar1.setImageResource(R.drawable.icon_comment_star_select);
                ivStar2.setImageResource(R.drawable.icon_comment_star_select);
                ivStar3.setImageResource(R.drawable.icon_comment_star_select);
                ivStar4.setImageResource(R.drawable.icon_comment_star_select);
                tvStarHint.setText(starText[3]);

            } else if (v.getId() == R.id.iv_star5) {
                commentStar = 5;
                ivStar1.setImageResource(R.drawable.icon_comment_star_select);
                ivStar2.setImageResource(R.drawable.icon_comment_star_select);
                ivStar3.setImageResource(R.drawable.icon_comment_star_select);
                ivStar4.setImageResource(R.drawable.icon_comment_star_select);
                ivStar5.setImageResource(R.drawable.icon_comment_star_select);
                tvStarHint.setText(starText[4]);

            }
        }
    };

    /**
     * 显示当前评价（满意度）
     *
     * @param star
     */
    public void showMyComment(int star) {
        // Swaps the rating input for the read-only result. A star outside 1 to 5 leaves the label
        // unchanged and highlights nothing. Result stars are only ever set to selected, never
        // reset, so a later call with a lower value keeps the higher highlights.
        llBottomComment.setVisibility(View.GONE);
        rlMycomment.setVisibility(View.VISIBLE);
        if (star > 0 && star < 6) {
            tvMycomment.setText("满意度    " + starText[star - 1]);
        }
        switch (star) {
            case 1:
                ivStarResult1.setImageResource(R.drawable.icon_comment_result_star_select);
                break;
            case 2:
                ivStarResult1.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult2.setImageResource(R.drawable.icon_comment_result_star_select);
                break;
            case 3:
                ivStarResult1.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult2.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult3.setImageResource(R.drawable.icon_comment_result_star_select);
                break;
            case 4:
                ivStarResult1.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult2.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult3.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult4.setImageResource(R.drawable.icon_comment_result_star_select);
                break;
            case 5:
                ivStarResult1.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult2.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult3.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult4.setImageResource(R.drawable.icon_comment_result_star_select);
                ivStarResult5.setImageResource(R.drawable.icon_comment_result_star_select);
                break;
        }
    }

    /**
     * 底部提的的相关绑定
     *
     * @param hint
     * @param imgId
     */
    public void setBottomHint(String hint, int imgId) {
        // A non-positive image id or an empty hint leaves the current value in place, so the icon
        // and the text can be updated on their own.
        if (ivInquiryStatus != null && imgId > 0) {
            ivInquiryStatus.setImageResource(imgId);
        }
        if (tvInquiryStatusHint != null && !TextUtils.isEmpty(hint)) {
            tvInquiryStatusHint.setText(hint);
        }
    }

    /**
     * 底部提的的点击事件监听
     */
    public void setBottomHintOnClickListener(View.OnClickListener onClick) {
        // A null listener is ignored rather than clearing the existing one.
        if (llBottomHint != null && onClick != null) {
            llBottomHint.setOnClickListener(onClick);
        }
    }

    /**
     * set refresh listener
     */
    protected void setRefreshLayoutListener() {
        // Pull-to-refresh waits 600 ms before requesting the next older page. onPause drops a
        // pending request, and refreshHistoryRecord stops the spinner once the page arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadMessages();
                            }
                        }, 600);
                    }
                }
            });
        }
    }

    /**
     * load more message
     */
    private void loadMessages() {
        // The cursor is the timestamp of lastMsg, which is the message at index 0 of the last
        // parsed page, or the current time before any page has loaded. With no more data, it only
        // stops the spinner and shows a toast.
        if (haveMoreData) {
            long maxMessageServerId = System.currentTimeMillis();
            if (lastMsg != null) {
                maxMessageServerId = lastMsg.getTimestamp();
            }
            RxBus.getInstance().post(RX_BUS_GET_IM_HISTORY, maxMessageServerId);
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtils.show(getResources().getString(R.string.no_more_messages));
        }

    }

    private boolean fromRemote = false;
    /**
     * Cursor for the next history request, updated by refreshHistoryRecord. It is null until the
     * first non-empty page arrives.
     */
    private HYMessage lastMsg;

    /**
     * send text
     *
     * @param content
     */
    protected void sendTextMessage(String content) {
        // Only a null content is ignored; an empty string is still created and sent.
        if (content != null) {
            V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);
            sendMessage(message);
        }
    }

    /**
     * send voice
     *
     * @param filePath
     * @param length
     */
    protected void sendVoiceMessage(String filePath, int length) {
        // The path and length come from the voice recorder callback and are passed unchanged to
        // createSoundMessage.
        if (filePath != null) {
            V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(filePath, length);
            sendMessage(message);
        }
    }

    /**
     * send image
     *
     * @param imagePath
     */
    protected void sendImageMessage(String imagePath) {
        if (imagePath != null) {
            V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);
            sendMessage(message);
        }
    }

    /**
     * Sends one prepared message and echoes it into the list. Status 1 marks it as sending, 2 as
     * sent (the same value history items get), and 3 as failed. The callbacks change the HYMessage
     * captured here and redraw the list.
     */
    protected void sendMessage(V2TIMMessage message) {
        if (!isSupportSendMessage) {
            ToastUtils.show("该问诊暂不支持发送消息,请重新发起问诊");
            return;
        }
        if (message == null) {
            return;
        }
        // Custom data must be attached before conversion and sending, so both the local HYMessage
        // and the outgoing message carry the nicknames and inquiry id.
        createMsgExt(message);
        HYMessage hHMessage = TencentImHelper.getInstance().convertV2TIMMessage2HYmessage(message);
        hHMessage.setStatus(1);
        //单聊
        hHMessage.setMsgID(V2TIMManager.getMessageManager()
                .sendMessage(message, toChatUsername, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {

                    @Override
                    public void onProgress(int progress) {
                        //发送进度
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        hHMessage.setStatus(2);
                        messageList.refresh();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        hHMessage.setStatus(3);
                        messageList.refresh();
                        if (onSendLisener != null) {
                            onSendLisener.onSendFail(code, desc);
                        }
                    }
                }));
        // The host is told right after the message is handed to the SDK, before the outcome is
        // known; failures are reported separately through onSendFail.
        if (onSendLisener != null) {
            onSendLisener.onSend(message);
        }
        // The local echo happens only after the list is initialised. The message is appended at
        // the end and the list scrolls to it.
        if (isMessageListInited && messageList != null) {
            List<HYMessage> list = new ArrayList<>();
            list.add(hHMessage);
            refreshHistoryMessage(list, true);
            messageList.refreshSelectLast();
        }
    }

    /**
     * start to pick from camera image
     */
    protected void selectPicFromCamera() {
        // The capture is prepared only inside the permission callback. If camera permission is
        // refused, an explanation dialog is shown and nothing starts.
        if (getActivity() == null) {
            return;
        }
        PermissionUtils.requestPermissions(getActivity(), "云朵助手 需要获取您的摄像头权限，以便拍摄照片用于问诊", new PermissionUtils.PermissionRequestCallback() {
            @Override
            public void onPermissionRequestCallback(boolean isGranted) {
                if (!isGranted) {
                    ImUtils.getInstance().showPermissionDialog(getActivity(), getString(R.string.camera_need_permission), false);
                    return;
                }
                // The file is named from the current user id and the time in milliseconds, inside
                // the app's own pictures folder. mkdirs makes sure the folder exists before the
                // camera writes to it.
                cameraFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        TencentImHelper.getInstance().getCurrentUserId() + "_" + System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();

                PackageManager pm = getActivity().getPackageManager();
                Intent intent = null;
                // The in-app USB camera screen is used only when a USB camera is configured and
                // the device reports no system camera. Otherwise the system capture intent writes
                // through a content Uri. Both paths write to cameraFile and return with
                // REQUEST_CODE_CAMERA.
                if (AppUtils.isUsbCamera() && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // USB相机作为基础摄像头，并且找不到系统相机。
                    intent = new Intent(getActivity(), USBCameraActivity.class);
                    //传递USB相机保存拍照图片的全路径
                    intent.putExtra(USBCameraActivity.PARAMS_IMAGEPATH, cameraFile.getAbsolutePath());
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(getContext(), cameraFile));
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        // Gallery picking is left to the host. The chosen image can then be sent through
        // sendPicByUri.
        mOnSelectPicListener.selectPicFromLocal();
    }

    /**
     * mark the conversation as read and load messages
     */
    protected void onConversationInit() {

        // mark all messages as read
        V2TIMManager.getMessageManager().markC2CMessageAsRead(toChatUsername, null);
        // lastMsg is still null at this point, so the first request uses the current time as its
        // cursor.
        loadMessages();
    }

    /**
     * Binds the list to the peer and chat type. Its touch listener hides the keyboard and the
     * extend menu but returns false, so scrolling and item clicks still work.
     */
    protected void onMessageListInit() {
        if (messageList != null) {
            messageList.init(toChatUsername, chatType, null);
            messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    if (inputMenu != null) {
                        inputMenu.hideExtendMenuContainer();
                    }
                    return false;
                }
            });
            isMessageListInited = true;
        }
    }

    @Override
    protected void setUpView() {
        if (titleBar != null) {
            // The title always starts as 问诊中, and the back arrow goes through onBackPressed to the
            // host activity.
            setTitle("问诊中");
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        // Marks the conversation read and requests the first history page before the message list
        // is initialised. The refresh listener is attached last.
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
    }

    @Override
    public void onResume() {
        // Redraws the list on return so status changes made while paused become visible. The
        // activity is also pushed onto the EaseUI stack, and onPause pops it.
        super.onResume();
        if (isMessageListInited) {
            if (messageList != null) {
                messageList.refresh();
            }
        }
        EaseUI.getInstance().pushActivity(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        EaseUI.getInstance().popActivity(getActivity());
        // Drops any queued 600 ms history load so it cannot run while the fragment is paused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. For the camera, the photo is sent only if the file
        // was actually written; for the gallery, the returned Uri goes to sendPicByUri.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {  // capture new image
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE_LOCAL) {  // send local image
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addAdvancedMsgListener in setListener, so incoming messages stop reaching
        // this fragment once it is destroyed.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(V2TIMAdvancedMsgListener);
    }

    /**
     * 显示评价
     */
    public void showComment() {
        // Uses the footer views without a null check, so it needs a footer found by
        // initCommentView. The list then scrolls to the last item so the rating panel is visible.
        llBottomComment.setVisibility(View.VISIBLE);
        messageList.refreshSelectLast();
    }


    /**
     * Returns null until messageList has been found in initView.
     */
    public View getHeaderView() {
        if (null != messageList) {
            return messageList.getHeaderView();
        } else {
            return null;
        }
    }

    /**
     * 刷新历史消息记录
     *
     * @param dataList 刷新历史消息记录
     */
    public void refreshHistoryRecord(MessageHistoryListBean dataList) {
        // messages stays null when there is no data, and the whole update further down is skipped
        // in that case.
        List<HYMessage> messages = null;
        if (dataList != null && dataList.list != null) {
            messages = new ArrayList<>();
            HYMessage message;
            JSONArray bodiesArray;
            JSONObject extObject;
            JSONObject msgContent;
            // Each item holds a JSON array string of bodies and a JSON object string of extras.
            // Only the first body is read. A JSONException from either parse, or an unknown type,
            // leaves message null, and the item is skipped.
            for (int i = 0; i < dataList.list.size(); i++) {
                MessageHistoryItemBean bean = dataList.list.get(i);
                message = null;
                try {
                    bodiesArray = new JSONArray(bean.msgBodies);
                    extObject = new JSONObject(bean.msgExt);
                    if (bodiesArray.length() > 0) {
                        JSONObject bodiesObject = bodiesArray.getJSONObject(0);
                        if (bodiesObject != null) {
                            // Two layouts are accepted: MsgType with a nested MsgContent object,
                            // or type with flat fields such as msg and url. So TIMTextElem and
                            // txt, for example, both produce a text message.
                            String msgType = bodiesObject.optString("MsgType");
                            if (TextUtils.isEmpty(msgType)) {
                                msgType = bodiesObject.optString("type");
                            }
                            msgContent = bodiesObject.optJSONObject("MsgContent");
                            if ("TIMTextElem".equals(msgType) || "txt".equals(msgType)) {//消息
                                String content = bodiesObject.optString("msg");
                                if (TextUtils.isEmpty(content)) {
                                    if (msgContent != null) {
                                        content = msgContent.optString("Text");
                                    }
                                }
                                message = new HYMessage();
                                message.setElemType(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
                                message.setTxtContent(content);
                                String customOut = "";
                                String customInner = "";
                                String type = "";
                                // The extras are copied into the custom data only when their type
                                // is rx. Any other text message gets the empty object {} as custom
                                // data.
                                if (extObject.has("rxData")) {
                                    customOut = extObject.optString("rxData");
                                }
                                if (extObject.has("rxId")) {
                                    customInner = extObject.optString("rxId");
                                }
                                if (extObject.has("type")) {
                                    type = extObject.optString("type");
                                }
                                JSONObject customData = new JSONObject();
                                if ("rx".equals(type)) {
                                    customData.put("type", "rx");
                                    customData.put("rxId", customInner);
                                    customData.put("rxData", customOut);
                                }
                                message.setCloudCustomData(customData.toString());
                            } else if ("TIMImageElem".equals(msgType) || "img".equals(msgType)) {//图片
                                // The size defaults to 200 by 400 when there is no size object. If
                                // a size object lacks a key, optInt gives 0. With no flat url, the
                                // URL comes from ImageInfoArray element 0 and the size from
                                // element 2. When element 2 is missing, the size values read so
                                // far are kept.
                                String path = bodiesObject.optString("url");
                                JSONObject fileObject = bodiesObject.optJSONObject("size");
                                int w = 200;
                                int h = 400;
                                if (fileObject != null) {
                                    w = fileObject.optInt("width");
                                    h = fileObject.optInt("height");
                                }
                                if (TextUtils.isEmpty(path) && msgContent != null) {
                                    path = msgContent.optJSONArray("ImageInfoArray").getJSONObject(0).getString("URL");
                                    try {
                                        w = msgContent.getJSONArray("ImageInfoArray").getJSONObject(2).getInt("Width");
                                        h = msgContent.getJSONArray("ImageInfoArray").getJSONObject(2).getInt("Height");
                                    } catch (Exception e) {

                                    }
                                }
                                message = new HYMessage();
                                message.setElemType(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
                                message.setImageUrl(path);
                                message.setImageWidth(w);
                                message.setImageHeight(h);

                            } else if ("TIMSoundElem".equals(msgType) || "audio".equals(msgType)) {//语音
                                // The flat length and url are read first. Only when url is empty
                                // are Second and Url taken from MsgContent.
                                int length = bodiesObject.optInt("length");
                                String path = bodiesObject.optString("url");
                                if (TextUtils.isEmpty(path) && msgContent != null) {
                                    length = msgContent.optInt("Second");
                                    path = msgContent.optString("Url");
                                }
                                message = new HYMessage();
                                message.setElemType(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
                                message.setSoundLength(length);
                                message.setSoundUrl(path);
                                message.setLocalCustomInt(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every parsed item gets its sender, id, timestamp and status 2, and is inserted
                // at index 0. This reverses the page: server items A, B, C become C, B, A, so
                // messages.get(0) is the server's last item.
                if (message != null) {
                    message.setSender(dataList.list.get(i).msgFrom);
                    message.setMsgID(dataList.list.get(i).msgId);
                    message.setStatus(2);
                    message.setTimestamp(dataList.list.get(i).getlMsgTimestamp());
                    messages.add(0, message);
                }
            }
        }
        if (dataList != null && dataList.list != null) {
            // A short page, including an empty one, shows the list header and stops further
            // paging. For example, 12 items against a pagesize of 20 ends paging.
            if (dataList.list.size() < pagesize) {
                showHeaderView();
                haveMoreData = false;
            }
            // History is passed with toEnd false, unlike sent and received messages, which use
            // true.
            refreshHistoryMessage(messages, false);
            if (messages.size() > 0) {
                // The first entry becomes the cursor for the next request, and the list seeks to
                // the last parsed entry. An empty page leaves the cursor unchanged.
                lastMsg = messages.get(0);
                messageList.refreshSeekTo(messages.size() - 1);//刷新历史消息记录后定位到底部
            }
            if (swipeRefreshLayout != null) {
                // Stops the spinner started by pull-to-refresh once the page has been applied.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private boolean isLastPage = false;
    private long endTime = 0;

    /**
     * send pictures from gallery
     */
    public void sendPicByUri(Uri selectedImage) {
        // Decodes the whole picked image from the content resolver, saves it as a JPEG at quality
        // 100 under a timestamped name, and sends that file. The stream is closed by
        // try-with-resources. Any exception is only printed, and nothing is sent.
        if (selectedImage != null) {
            try (InputStream picked = getContext().getContentResolver().openInputStream(selectedImage)) {
                Bitmap bitmap = BitmapFactory.decodeStream(picked);
                File file = BitmapUtil.bitmapToFile(bitmap, FileUtils.getStoragePath() + "/selectPicAlbum" + System.currentTimeMillis() + ".jpg", 100);
                sendImageMessage(file.getAbsolutePath());
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * refresh history message
     *
     * @param list
     * @param toEnd
     */
    public void refreshHistoryMessage(List<HYMessage> list, boolean toEnd) {
        // Silently ignores the call before the list exists or when there is no list to add.
        if (messageList != null && list != null) {
            messageList.refreshHistoryMessage(list, toEnd);
        }
    }

    /**
     * Forwards to the host activity, and does nothing once the fragment is detached.
     */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * show exit dialog
     */
    private void showExitDialog() {
        // Asks before leaving the consultation. Confirming dismisses the dialog and goes back,
        // cancelling only dismisses it, and the tablet layout follows the measured screen size.
        if (getActivity() == null) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(getActivity(), null, true);
        dialog.setTitle("退出问诊提示");
        dialog.setTabletLayout(isPad());
        dialog.setMessage("    确定要退出问诊吗？\n    退出后会结束本次问诊，且不会开具处方，如需开具处方可重新发起问诊。", 2);
        dialog.setConfirmTextColor(ResUtils.getColor(requireContext(), R.color.black));
        dialog.setPositiveButton("退出问诊", view -> {
            dialog.dismiss();
            onBackPressed();
        });
        dialog.setNegativeButton("继续问诊", v -> dialog.dismiss());
        dialog.show();
    }

    public void setTitle(String title) {
        // Ignores empty titles, so the current title stays in place.
        if (titleBar != null && !TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        if (inputManager == null) {
            return;
        }
        // The whole softInputMode value, adjust flags included, is compared with
        // SOFT_INPUT_STATE_HIDDEN. Hiding also needs a focused view, whose window token identifies
        // the window.
        if (getActivity().getWindow() != null
                && getActivity().getWindow().getAttributes() != null
                && getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setAvatarAndName(String username, int avatarId, String toChatNickname, int toAvatarId) {
        // The names are kept for createMsgExt in every case, but they and the avatars reach the
        // list only if it already exists.
        this.myNickName = username;
        this.toChatNickname = toChatNickname;
        if (null != messageList) {
            messageList.setAvatarAndName(username, avatarId, toChatNickname, toAvatarId);
        }
    }

    /**
     * Builds the custom data sent with every message: a nested em_apns_ext object with push text
     * and inquiryId, plus nickname, tonickmame, inquiryId, sourceType 1, client android and
     * sendMsgTime in milliseconds. It replaces any existing custom data. With org.json, putting a
     * null value removes the key, so a null nickname or inquiry id is simply left out.
     */
    private void createMsgExt(V2TIMMessage message) {
        if (message == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        JSONObject extraCustom = new JSONObject();
        try {
            extra.put("em_push_content", "您有一条新的消息，请及时处理！");
            extra.put("inquiryId", inquiryId);
            extraCustom.put("em_apns_ext", extra);
            extraCustom.put("nickname", myNickName);
            extraCustom.put("tonickmame", toChatNickname);
            extraCustom.put("inquiryId", inquiryId);
            extraCustom.put("sourceType", "1");
            extraCustom.put("client", "android");
            extraCustom.put("sendMsgTime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setCloudCustomData(extraCustom.toString());
    }

    /**
     * Header display is left to the list; it is called when paging ends.
     */
    private void showHeaderView() {
        if (null != messageList) {
            messageList.showHeaderView();
        }
    }

    public void setOnChangeLisener(OnSendLisener onChangeLisener) {
        // Stores the single host callback used for send, failure, rating and tracking events; a
        // later call replaces it.
        this.onSendLisener = onChangeLisener;
    }

    public void setPhysicianGuid(String physicianGuid) {
        this.mPhysicianGuid = physicianGuid;
    }

    /**
     * Replaces the input bar with the bottom hint strip; showInputMenu swaps them back.
     */
    public void hideInputMenu() {
        if (inputMenu != null) {
            inputMenu.setVisibility(View.GONE);
        }
        if (llBottomHint != null) {
            llBottomHint.setVisibility(View.VISIBLE);
        }
    }

    public void showInputMenu() {
        if (inputMenu != null) {
            inputMenu.setVisibility(View.VISIBLE);
        }
        if (llBottomHint != null) {
            llBottomHint.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every new message while registered. The peer conversation is marked read even for
     * messages that are later filtered out. Custom messages go to onCmdMessageReceived, and all
     * others go to onMessageReceived. Voice files missing from the app music folder are downloaded
     * under their UUID after the message is shown.
     */
    V2TIMAdvancedMsgListener V2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            Log.i("V2TIMMessage_img_text", msg.toString());
            Log.i("V2TIMMessage_ext", msg.getCloudCustomData());
            //收到单聊会话中的消息，将该会话设置已读
            V2TIMManager.getMessageManager().markC2CMessageAsRead(toChatUsername, null);
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {//自定义消息体
                onCmdMessageReceived(TencentImHelper.getInstance().convertV2TIMMessage2HYmessage(msg));
            } else {//通用消息类型
                onMessageReceived(TencentImHelper.getInstance().convertV2TIMMessage2HYmessage(msg));
                //本地不存在时下载音频文件
                if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                    File sound = new File(AppUtils.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC), msg.getSoundElem().getUUID());
                    String sePath = sound.getAbsolutePath();
                    if (!sound.exists()) {
                        msg.getSoundElem().downloadSound(sePath, null);
                    }

                }
            }
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
        }
    };

    /**
     * handle the message
     */
    public void onMessageReceived(HYMessage message) {
        // A message is shown only when its sender is the peer and its inquiryId attribute equals
        // this consultation's. This needs inquiryId to be non-null. Matching messages are appended
        // and the list scrolls to them.
        if (message != null) {
            String username = message.getSender();
            if (toChatUsername != null && username != null && username.equals(toChatUsername)) {//判断是否是当前会话
                if (messageList != null) {
                    if (inquiryId.equals(TencentImHelper.getInstance().getStringAttribute(message,
                            "inquiryId"))) {//判断是否是当前复诊中会话
                        List<HYMessage> list = new ArrayList<>();
                        list.add(message);
                        refreshHistoryMessage(list, true);
                        messageList.refreshSelectLast();
                    }
                }
            }
        }
    }

    /**
     * handle the received cmd message
     */
    public void onCmdMessageReceived(HYMessage message) {
        if (message == null) {
            return;
        }
        // Custom messages with type attribute 1 to 4 become an ImMessageMedication event, carrying
        // the inquiry id and that type as status, posted on RxBus. Other types are ignored, and
        // the sender is not checked here.
        String cmdName = TencentImHelper.getInstance().getStringAttribute(message, "type");
        if (!TextUtils.isEmpty(cmdName)) {
            switch (cmdName) {
                case "1":
                case "2":
                case "3":
                case "4":
                    ImMessageMedication msgMedication = new ImMessageMedication();
                    msgMedication.inquiryGuid = TencentImHelper.getInstance().getStringAttribute(message, "inquiryId");
                    msgMedication.status = cmdName;
                    RxBus.getInstance().post(msgMedication);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择本地照片监听
     */
    public interface OnSelectPicListener {
        void selectPicFromLocal();
    }

    /**
     * 添加选择本地照片监听
     *
     * @param onSelectPicListener
     */
    public void setSelectPicFromLocalListener(OnSelectPicListener onSelectPicListener) {
        // Must be set before the picture menu item is tapped, because selectPicFromLocal calls it
        // without a null check.
        mOnSelectPicListener = onSelectPicListener;
    }
}
