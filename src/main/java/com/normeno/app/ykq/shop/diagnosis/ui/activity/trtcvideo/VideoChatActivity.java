/*
 * Runs the screen for a one-to-one video or voice call. The static start guard opens it, and
 * onCreate reads the call's TRTCExtras from the intent. initWidget checks the camera and
 * microphone permissions, then hands both video views to the ChatManager obtained from its
 * Companion. From then on the ChatManager drives the screen through the ActionListener callbacks:
 * status changes, timer ticks, room entry, network quality, errors and exit. Hang-up goes through
 * showExitConfirm, which is gated by the controller's isStarted, and onDestroy resets the
 * controller.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.VideoExitDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.trtc.ChatManager;
import com.normeno.app.ykq.shop.diagnosis.widget.trtc.ChatParams;
import com.normeno.lib.utils.DebugUtil;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatActivity extends BaseMVPCompatActivity implements ChatManager.ActionListener {

    private final static String TAG = VideoChatActivity.class.getSimpleName();
    /**
     * Intent extra key that start writes the TRTCExtras under and onCreate reads them back from,
     * so both sides must use this same key.
     */
    private static String extraDataKey = "data";
    @BindView(R.id.mMineVideo)
    TXCloudVideoView mMineVideo;
    @BindView(R.id.mOtherVideo)
    TXCloudVideoView mOtherVideo;
    @BindView(R.id.mCloseVoiceIv)
    ImageView mCloseVoiceIv;
    @BindView(R.id.mCloseVoiceTv)
    TextView mCloseVoiceTv;
    @BindView(R.id.mHandsFreeIv)
    ImageView mHandsFreeIv;
    @BindView(R.id.mHandsFreeTv)
    TextView mHandsFreeTv;
    @BindView(R.id.mChangeCamera)
    ImageView mChangeCamera;
    @BindView(R.id.mChangeCameraTv)
    TextView mChangeCameraTv;
    @BindView(R.id.mChangeAudioIv)
    ImageView mChangeAudioIv;
    @BindView(R.id.mChangeAudioTv)
    TextView mChangeAudioTv;
    @BindView(R.id.mTimeTv)
    TextView mTimeTv;
    @BindView(R.id.mCancelTv)
    TextView mCancelTv;
    @BindView(R.id.mChangeAudioTv_for_store)
    TextView mChangeAudioTvForStore;
    @BindView(R.id.mChangeAudioIv_for_store)
    ImageView mChangeAudioIvForStore;
    @BindView(R.id.mCloseVoiceTv_for_store)
    TextView mCloseVoiceTvForStore;
    @BindView(R.id.mCloseVoiceIv_for_store)
    ImageView mCloseVoiceIvForStore;
    @BindView(R.id.mAudioLayout)
    ConstraintLayout mAudioLayout;
    @BindView(R.id.mVideoLayout)
    RelativeLayout mVideoLayout;
    @BindView(R.id.tv_net_quality)
    TextView tv_net_quality;
    /**
     * Call configuration taken from the intent. It stays null when the extra is absent, and
     * initWidget then returns early, which also leaves trtcController unset.
     */
    private TRTCExtras extras;
    /**
     * Assigned only in initTrtc, so it stays null when the extras or the permissions were missing;
     * onDestroy checks for that case before resetting.
     */
    private ChatManager trtcController;
    /**
     * The full-size and picture-in-picture parameters are built once in initLayoutParams and then
     * swapped between the two video views by updateVideoLayout.
     */
    private RelativeLayout.LayoutParams mainLayoutParams;
    private RelativeLayout.LayoutParams pipLayoutParams;
    /**
     * True while the local preview fills the main area. Status 0 sets it false so the remote view
     * goes large, and taps on the small view toggle it.
     */
    private boolean mineLarge = true;
    /**
     * Formats each timer part with at least two digits, so 7 renders as "07".
     */
    private NumberFormat timeFormat;
    /**
     * The phone exit-confirm dialog, kept so updateStatus can close it on entering video state and
     * onDialogCancel can dismiss it.
     */
    private DialogBuilder dialog;

    public static void start(Context context, TRTCExtras extras) {
        // Opening is refused when the controller's status is not -1 and its room differs from the
        // requested one. For example, status 0 in room "A" with a request for "B" shows the toast
        // and returns. A request for "A" again goes through, and Objects.equals treats two null
        // rooms as the same.
        if (ChatManager.Companion.getInstance().getValue().getStatus() != -1
                && !java.util.Objects.equals(ChatManager.Companion.getInstance().getValue().getRoomNumber(), extras.getRoomNumber())) {
            ToastUtils.show("请结束当前视频");
            return;
        }
        Intent intent = new Intent(context, VideoChatActivity.class);
        intent.putExtra(extraDataKey, extras);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses the
        // existing instance in the task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so all window changes
        // come before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without the extras the call cannot be configured, so the screen closes and initWidget
        // starts no call.
        if (!getIntent().hasExtra(extraDataKey)) {
            ToastUtils.show("获取配置信息失败");
            finish();
        }
        // getParcelableExtra yields null when the extra is missing. Because finish does not stop
        // this method, super.onCreate still runs and initWidget sees the null.
        extras = getIntent().getParcelableExtra(extraDataKey);
        super.onCreate(savedInstanceState);
    }

    /**
     * 大画面与小窗画面的布局参数
     */
    private void initLayoutParams(){
        // On tablets the main view is a 500dp-wide column centered in the parent; on phones it
        // fills the parent. The small view is 120x180dp, anchored top-right with a 50dp top margin
        // and a 20dp right margin.
        if (MyApplication.isTablet()) {
            int width = DensityUtils.dp2px(500);
            mainLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            mainLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int width = DensityUtils.dp2px(120);
        int height = DensityUtils.dp2px(180);
        pipLayoutParams = new RelativeLayout.LayoutParams(width, height);
        pipLayoutParams.topMargin = DensityUtils.dp2px(50);
        pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pipLayoutParams.rightMargin = DensityUtils.dp2px(20);
    }

    /**
     * Reports an init event, then calls init with the extras, the tablet flag and this activity as
     * listener. Only after that does it attach the local preview to mMineVideo and remote
     * rendering to mOtherVideo. A JSONException while building the event is only printed, and call
     * setup continues.
     */
    private void initTrtc() {
        try {
            JSONObject eventInfo = new JSONObject();
            eventInfo.put("alias", "初始化视频界面");
            if (extras != null) {
                eventInfo.put("roomId", extras.getRoomNumber());
                eventInfo.put("userId", extras.getUserId());
            }
            EventReporter.report("trtc_init_video", eventInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trtcController = ChatManager.Companion.getInstance().getValue();
        trtcController.init(extras, MyApplication.isTablet(), this);
        trtcController.startSDKLocalPreview(mMineVideo);
        trtcController.startChatPreview(mOtherVideo);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // Without extras nothing is built, since onCreate has already called finish.
        if (extras == null) {
            return;
        }
        // The formatter is created before initTrtc registers this listener, so it is ready before
        // onSecondUpdate can first fire.
        timeFormat = NumberFormat.getInstance();
        timeFormat.setMinimumIntegerDigits(2);
        initLayoutParams();
        // Camera and microphone permissions must both already be granted. Nothing here requests
        // them; the screen just closes with a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initTrtc();
        } else {
            ToastUtils.showLong("没有相机或麦克风权限");
            finish();
        }

    }

    @Override
    protected void onNetworkStateChanged(boolean isNetworkAvailable) {
        super.onNetworkStateChanged(isNetworkAvailable);
        if (!isNetworkAvailable) {
            ToastUtils.show("无网络连接");
        }
    }

    @Override
    public void updateStatus(ChatParams params) {

        switch (params.getStatus()) {
            case 0://视频
                // Tablet video mode shows the store-side switch-to-audio controls and closes the
                // tablet exit dialog. Phones instead show the audio and camera buttons and hide
                // mute and hands-free.
                if (MyApplication.isTablet()) {
                    mChangeAudioIvForStore.setVisibility(View.VISIBLE);
                    mChangeAudioTvForStore.setVisibility(View.VISIBLE);
                    VideoExitDialog.dismiss();
                } else {
                    mChangeAudioIv.setVisibility(View.VISIBLE);
                    mChangeAudioTv.setVisibility(View.VISIBLE);
                    mChangeCamera.setVisibility(View.VISIBLE);
                    mChangeCameraTv.setVisibility(View.VISIBLE);
                    mCloseVoiceIv.setVisibility(View.GONE);
                    mCloseVoiceTv.setVisibility(View.GONE);
                    mHandsFreeIv.setVisibility(View.GONE);
                    mHandsFreeTv.setVisibility(View.GONE);
                }
                mAudioLayout.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.VISIBLE);
                mCancelTv.setText("挂断");
                // Entering video makes the remote view large and the local preview the small
                // overlay.
                mineLarge = false;
                updateVideoLayout(mineLarge);
                // An exit confirm left open from the connecting phase is closed once video starts;
                // any failure doing so is only printed.
                try {
                    if (dialog != null) {
                        if (dialog.getDialog().isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1://语音
                // Voice mode hides the whole video area and shows the audio layout. Tablets swap
                // the switch-to-audio control for the mute control.
                if (MyApplication.isTablet()) {
                    mChangeAudioIvForStore.setVisibility(View.GONE);
                    mChangeAudioTvForStore.setVisibility(View.GONE);
                    mCloseVoiceIvForStore.setVisibility(View.VISIBLE);
                    mCloseVoiceTvForStore.setVisibility(View.VISIBLE);
                } else {
                    mChangeAudioIv.setVisibility(View.GONE);
                    mChangeAudioTv.setVisibility(View.GONE);
                    mChangeCamera.setVisibility(View.GONE);
                    mChangeCameraTv.setVisibility(View.GONE);
                    mCloseVoiceIv.setVisibility(View.VISIBLE);
                    mCloseVoiceTv.setVisibility(View.VISIBLE);
                    mHandsFreeIv.setVisibility(View.VISIBLE);
                    mHandsFreeTv.setVisibility(View.VISIBLE);
                }
                mAudioLayout.setVisibility(View.VISIBLE);
                mVideoLayout.setVisibility(View.GONE);
                mTimeTv.setVisibility(View.VISIBLE);
                break;
            case 2://连接中
                // While connecting, every call control for both phone and tablet is hidden, and
                // the cancel label changes to the connecting wording.
                mChangeAudioIv.setVisibility(View.GONE);
                mChangeAudioTv.setVisibility(View.GONE);
                mChangeCamera.setVisibility(View.GONE);
                mChangeCameraTv.setVisibility(View.GONE);
                mCloseVoiceIv.setVisibility(View.GONE);
                mCloseVoiceTv.setVisibility(View.GONE);
                mHandsFreeIv.setVisibility(View.GONE);
                mHandsFreeTv.setVisibility(View.GONE);
                mCancelTv.setText("取消");
                mTimeTv.setVisibility(View.GONE);
                mChangeAudioIvForStore.setVisibility(View.GONE);
                mChangeAudioTvForStore.setVisibility(View.GONE);
                mCloseVoiceIvForStore.setVisibility(View.GONE);
                mCloseVoiceTvForStore.setVisibility(View.GONE);
                break;
        }
        // Runs for every status so the hands-free and mute icons always match the controller's
        // params.
        onHandsFree(params.isHandsFree());
        onVoice(params.isMuting());
    }

    /**
     * Swaps the two parameter sets, then brings the small view to the front so it draws above the
     * full-size one.
     */
    private void updateVideoLayout(boolean mineIsLarge) {
        if (mineIsLarge) {
            mMineVideo.setLayoutParams(mainLayoutParams);
            mOtherVideo.setLayoutParams(pipLayoutParams);
            mVideoLayout.bringChildToFront(mOtherVideo);
        } else {
            mMineVideo.setLayoutParams(pipLayoutParams);
            mOtherVideo.setLayoutParams(mainLayoutParams);
            mVideoLayout.bringChildToFront(mMineVideo);
        }
    }

    @Override
    public void onVoice(boolean isMuting) {
        // Both the phone and tablet mute icons are updated on every device, including whichever
        // set is hidden.
        mCloseVoiceIv.setImageResource(isMuting ? R.drawable.ic_audio_off : R.drawable.ic_audio_on);
        mCloseVoiceIvForStore.setImageResource(isMuting ? R.drawable.ic_audio_off : R.drawable.ic_audio_on);
    }

    @Override
    public void onHandsFree(boolean isHandsFree) {
        // Only the phone layout has a hands-free icon.
        mHandsFreeIv.setImageResource(isHandsFree ? R.drawable.ic_hands_free_on : R.drawable.ic_hands_free_off);
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onUserVideoAvailable() {
        // Attaches remote rendering to mOtherVideo again when the remote user's video becomes
        // available; initTrtc already attached it once at setup.
        trtcController.startChatPreview(mOtherVideo);
    }

    @Override
    public void onSecondUpdate(int second) {
        // For example, second 125 gives min 2 and sec 5, shown as "02:05". Minutes are not capped,
        // so 6000 shows "100:00".
        int sec = second % 60;
        int min = (second / 60);
        mTimeTv.setText(timeFormat.format(min) + ":" + timeFormat.format(sec));
    }


    @OnClick({R.id.mChangeAudioIv, R.id.mMineVideo, R.id.mOtherVideo, R.id.mChangeCamera, R.id.mHandsFreeIv, R.id.mCancelIv, R.id.mCloseVoiceIv, R.id.mChangeAudioIv_for_store, R.id.mCloseVoiceIv_for_store})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mChangeAudioIv:
            case R.id.mChangeAudioIv_for_store:
                // Switching to audio calls changeAudio and then sendAudioMsg, and only afterwards
                // reports the click event.
                trtcController.changeAudio();
                trtcController.sendAudioMsg();
                try {
                    JSONObject eventInfo = new JSONObject();
                    eventInfo.put("alias", "点击了转为语音按钮");
                    if (extras != null) {
                        eventInfo.put("roomId", extras.getRoomNumber());
                        eventInfo.put("userId", extras.getUserId());
                    }
                    EventReporter.report("video_click_changeaudio", eventInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mMineVideo:
                // A tap enlarges the tapped view only if it is currently the small one and the
                // call is in video status 0. In any other state the tap is ignored.
                if (!mineLarge && trtcController.getStatus() == 0) {
                    mineLarge = true;
                    updateVideoLayout(mineLarge);
                }
                break;
            case R.id.mOtherVideo:
                if (mineLarge && trtcController.getStatus() == 0) {
                    mineLarge = false;
                    updateVideoLayout(mineLarge);
                }
                break;
            case R.id.mChangeCamera:
                trtcController.switchCamera();
                break;
            case R.id.mCancelIv:
                // Cancel is refused until the controller reports the call as started; otherwise
                // the exit confirm opens.
                if (!trtcController.isStarted()) {
                    ToastUtils.show("视频未超过10秒，不能取消");
                    return;
                }
                showExitConfirm();
                break;
            case R.id.mCloseVoiceIv_for_store:
            case R.id.mCloseVoiceIv: //打开/关闭声音
                trtcController.changeVoice();
                break;
            case R.id.mHandsFreeIv: //打开关闭免提
                trtcController.changeHandsFree();
                break;
        }
    }


    @Override
    public void onResume() {
        // Each resume raises the voice-call and music streams to their maximum volume. Flag 0
        // applies the change without showing the system volume UI.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the call state held by the controller, but only when initTrtc ran.
        if (trtcController != null) trtcController.reset();

        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so the default back handling never closes
        // the screen. Leaving goes only through the exit confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!trtcController.isStarted()) {
                ToastUtils.show("视频未超过10秒，不能取消");
            } else {
                showExitConfirm();
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Tablets use VideoExitDialog and phones use a DialogBuilder. Both confirm handlers re-check
     * isStarted, because the call state can change while the dialog is open, and they report the
     * hang-up before finishing.
     */
    private void showExitConfirm() {
        if (MyApplication.isTablet()) {
            VideoExitDialog.show(this,
                    new VideoExitDialog.VideoExitCallback() {
                        @Override
                        public void onConfirm() {
                            if (!trtcController.isStarted()) {
                                ToastUtils.show("视频未超过10秒，不能取消");
                            } else {
                                reportHangUp();
                                finish();
                            }
                        }
                    });
        } else {
            try {
                // context is a field inherited from the base activity.
                dialog = new DialogBuilder(context, null, false);
                dialog.setTitle("提示");
                dialog.setFixedWidth(MyApplication.isTablet());
                dialog.setCenteredContent("是否退出远程问诊？");
                dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
                dialog.setLeftButton("取消", (view) -> {
                    onDialogCancel(view);
                }).show();
                dialog.setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!trtcController.isStarted()) {
                            ToastUtils.show("视频未超过10秒，不能取消");
                        } else {
                            reportHangUp();
                            finish();
                        }
                    }
                }).show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the phone dialog stored by showExitConfirm.
     */
    private void onDialogCancel(View view) {
        dialog.dismiss();
    }
    /**
     * Sends the hang-up event with the room and user ids when extras exist; a JSONException is
     * only printed.
     */
    private void reportHangUp() {
        try {
            JSONObject eventInfo = new JSONObject();
            eventInfo.put("alias", "点击了挂断按钮");
            if (extras != null) {
                eventInfo.put("roomId", extras.getRoomNumber());
                eventInfo.put("userId", extras.getUserId());
            }
            EventReporter.report("trtc_click_close", eventInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 进入房间的回调
     *
     * @param result 进入房间的结果，小于0时表示进入失败
     */
    @Override
    public void onEnterRoom(long result) {
        // A result of 0 or more is a successful entry and only reports it. A negative result shows
        // a toast, reports the failure with the room but without the user id, and closes the
        // screen through onExit.
        if (result >= 0) {
            try {
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("alias", "自己进入房间");
                eventInfo.put("result", result);
                if (extras != null) {
                    eventInfo.put("roomId", extras.getRoomNumber());
                    eventInfo.put("userId", extras.getUserId());
                }
                EventReporter.report("trtc_enter", eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show("加入房间失败");
            try {
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("alias", "自己进入失败");
                eventInfo.put("result", result);
                if (extras != null) {
                    eventInfo.put("roomId", extras.getRoomNumber());
                }
                EventReporter.report("trtc_enter", eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoChatActivity.this.onExit();
        }
    }

    /**
     * 网络质量
     *
     * @param localQuality 本地通话质量
     * @param remoteQuality   对方通话质量
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // The label is hidden first and shown again only for poor quality. Only the first remote
        // entry is checked. The local check runs last, so its text wins when both sides exceed 3:
        // local 5 with remote 4 shows the local message.
        tv_net_quality.setVisibility(View.GONE);
        if (remoteQuality != null && remoteQuality.size() > 0) {
            TRTCCloudDef.TRTCQuality firstRemote = remoteQuality.get(0);
            if (firstRemote != null && firstRemote.quality > 3) {
                tv_net_quality.setVisibility(View.VISIBLE);
                tv_net_quality.setText("对方的通话质量不佳");
            }
        }
        if (localQuality != null && localQuality.quality > 3) {
            tv_net_quality.setVisibility(View.VISIBLE);
            tv_net_quality.setText("您的通话质量不佳");
        }
    }

    @Override
    public void onError(int errCode, String errInfo) {

        // An error with empty info is ignored. Otherwise a one-button dialog shows the info with
        // the code appended, such as "timeout ( 7 )", and its confirm button finishes the screen.
        if (!TextUtils.isEmpty(errInfo)) {
            DialogBuilder dialog =
                    new DialogBuilder(VideoChatActivity.this, null, false);
            dialog.showRightButton(false);
            // The dismiss listener does nothing, so dismissing the dialog without its button
            // leaves the screen open.
            dialog.getBuilder().setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialogPlus) {
                }
            });
            dialog.setContent(errInfo + " ( " + errCode + " )");
            dialog
                    .setLeftButton(getString(R.string.confirm), (View view) -> {
                        finish();
                    })
                    .show();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
