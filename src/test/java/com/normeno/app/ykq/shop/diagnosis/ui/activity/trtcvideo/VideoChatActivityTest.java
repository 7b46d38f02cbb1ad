/*
 * Starts VideoChatActivity through its own start method with TRTCExtras and follows the call. It
 * covers connecting, the remote user entering, switching to voice, mute, hands-free, hang-up with
 * its 10-second limit and confirm step, cancelling while connecting on a tablet, and closing when
 * no extras are given. The StandInServer's VideoRooms module reports who is in each room, their
 * audio state and the events sent to them. A cancel listener registered on ChatManager appends
 * "exit" or "cancel" to ended, so each test can tell how the call ended.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.normeno.app.ykq.shop.diagnosis.widget.trtc.ChatManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import standin.VideoRooms;

/** The call screen started as the page asks: connecting, the doctor enters, voice, mute, hands-free, hang up and how the call ended. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {
    private StandInServer server;
    private VideoRooms rooms;
    /**
     * Words reported by the ChatManager cancel listener, one for each ending; each test expects
     * exactly one.
     */
    private final StringBuilder ended = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        rooms = server.module(VideoRooms.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.SETTING);
    }

    @Test
    public void callConnectsSwitchesToVoiceAndHangsUpAfterConfirm() throws Exception {
        ActivityController<VideoChatActivity> controller = startCall(7001);
        VideoChatActivity activity = controller.get();
        TextView cancel = activity.findViewById(R.id.mCancelTv);
        assertEquals("取消", cancel.getText().toString());
        // The button reads the cancel label while store-7 is alone in the room; the wait makes
        // sure it has joined before the doctor enters.
        waitFor(() -> rooms.users("7001").contains("store-7"));

        rooms.enter("7001", "doctor");
        // Once another user enters, the label switches to hang-up and the call timer appears.
        waitFor(() -> "挂断".contentEquals(cancel.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mTimeTv).getVisibility());

        activity.findViewById(R.id.mChangeAudioIv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mAudioLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mVideoLayout).getVisibility());
        // Switching to voice hides the video layout and sends the doctor a "cmd" event with cmdId
        // 1, which the room records.
        waitFor(() -> {
            for (JsonObject e : rooms.events("7001", "doctor")) {
                if ("cmd".equals(e.get("type").getAsString()) && e.get("cmdId").getAsInt() == 1) return true;
            }
            return false;
        });
        activity.findViewById(R.id.mCloseVoiceIv).performClick();
        assertEquals(R.drawable.ic_audio_off, icon(activity, R.id.mCloseVoiceIv));
        // Muting shows the off icon at once, and the server then sees store-7's audio flag turn
        // false.
        waitFor(() -> !rooms.member("7001", "store-7").audio);
        activity.findViewById(R.id.mHandsFreeIv).performClick();
        assertEquals(R.drawable.ic_hands_free_on, icon(activity, R.id.mHandsFreeIv));
        // Hands-free shows the on icon and sets the TRTC SDK's audio route to the speaker.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, TRTCCloud.sharedInstance(activity).getAudioRoute());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.mCancelIv).performClick();
        // A hang-up in the first 10 seconds is refused with a toast. Idling the main looper for 11
        // s of simulated time passes that limit, so the next press brings up a confirm dialog.
        assertEquals("视频未超过10秒，不能取消", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity.findViewById(R.id.mCancelIv).performClick();
        find(activity.getWindow().getDecorView(), "确定").performClick();
        assertTrue(activity.isFinishing());
        // The lifecycle is run to destroy before ended is checked; the listener must have reported
        // "exit", and store-7 then leaves the room.
        controller.pause().stop().destroy();
        assertEquals("exit", ended.toString());
        waitFor(() -> !rooms.users("7001").contains("store-7"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletHangingUpWhileConnectingAsksAndCancels() throws Exception {
        ActivityController<VideoChatActivity> controller = startCall(7002);
        VideoChatActivity activity = controller.get();
        waitFor(() -> rooms.users("7002").contains("store-7"));

        // On xlarge, a hang-up while connecting asks in a dialog with tv_video_confrim. Confirming
        // reports "cancel" rather than "exit", and the room empties.
        activity.findViewById(R.id.mCancelIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_confrim).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("cancel", ended.toString());
        waitFor(() -> rooms.users("7002").isEmpty());
    }

    @Test
    public void withoutItsSettingsTheScreenSaysSoAndCloses() {
        // With an intent carrying no extras, the screen finishes at once and shows a toast that it
        // could not get its settings.
        VideoChatActivity activity = Robolectric.buildActivity(VideoChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("获取配置信息失败", ShadowToast.getTextOfLatestToast());
    }

    private ActivityController<VideoChatActivity> startCall(int room) {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted so the call starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatManager.Companion.getInstance().getValue().registerCancelListener(new ChatManager.CancelListener() {
            @Override public void exit() { ended.append("exit"); }
            @Override public void cancel() { ended.append("cancel"); }
        });
        TRTCExtras extras = new TRTCExtras();
        extras.setUserId("store-7");
        extras.setUserSign("sig");
        extras.setAppId(0);
        extras.setRoomNumber(room);
        // start is called with the application context, so the intent is taken from the
        // application's shadow and the activity is built from exactly what start produced.
        VideoChatActivity.start(app, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
    }

    private static int icon(VideoChatActivity activity, int id) {
        // Compares icons by the resource id Robolectric's shadow records for the drawable.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View find(View view, String text) {
        // Unlike findText in StartAndLoginTest, this checks isShown on the matching view only, and
        // it keeps descending into hidden groups.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
