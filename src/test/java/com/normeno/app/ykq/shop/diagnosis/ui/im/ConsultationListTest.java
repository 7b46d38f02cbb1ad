/*
 * Tests drive the main screen's consultation list against a local server that each test starts.
 * setUp logs the store in, builds MainNewActivity, then waits for the IM connection and for the
 * list's adapter to hold two rows. Tests then push changes through the server's ImRelay and
 * Backend modules and read the rows back by inquiry id through row(), because a reload can move
 * rows. drag() sends the pull gestures to the refresh layout. tearDown ends the IM session before
 * stopping the server.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.normeno.app.ykq.shop.diagnosis.AppTestSupport;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.chat.MessageListAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Backend;
import standin.ImRelay;
import standin.StandInServer;

/**
 * IM login from the main screen and the consultation tab: the store's inquiries merged with the IM's unread counts,
 * pull to refresh and load more, a doctor's message reloads the list and, in the background, notifies with sound;
 * logging out ends the IM session.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListTest {
    private StandInServer server;
    /**
     * The controller is kept, not just the activity, so the first test can pause and stop the
     * screen to put it in the background.
     */
    private ActivityController<MainNewActivity> main;
    private RecyclerView list;

    @Before public void setUp() throws Exception {
        server = StandInServer.startForApp();
        AppTestSupport.grantAllPermissions();
        AppTestSupport.logIn("owner", "owner123");
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        AppTestSupport.waitFor(() -> EMClient.getInstance().isConnected());
        list = main.get().findViewById(R.id.rv_msg_list);
        // Waiting for exactly two rows sets the baseline that the load-more check in the second
        // test compares against.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @After public void tearDown() {
        // EMClient is a process-wide singleton, so a session left open here would carry into the
        // next test.
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    /**
     * Scans the adapter's current data on every call instead of caching a bean, so it sees the
     * objects a reload put in place; an unknown id throws an AssertionError whose message is the
     * id.
     */
    private HomeMessageListBean row(String inquiryId) {
        for (HomeMessageListBean bean : ((MessageListAdapter) list.getAdapter()).getData()) {
            if (inquiryId.equals(bean.inquiryId)) return bean;
        }
        throw new AssertionError(inquiryId);
    }

    /**
     * Sends only a DOWN and an UP at x = 10, both with down time t and 50 ms apart. A fromY below
     * toY, as in drag(50, 400), is a downward pull (refresh); the reverse, drag(400, 50), is an
     * upward drag (load more).
     */
    private void drag(float fromY, float toY) {
        View layout = main.get().findViewById(R.id.srl_msg_list);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test public void storeLogsInToImAndTheDoctorsReplyRaisesTheUnreadCountWithANotificationInTheBackground() throws Exception {
        assertEquals("store_zs0001", EMClient.getInstance().getCurrentUser());
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every media source reports a 500 ms duration and no preparation delay, so a player
        // created for the notification sound can be started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each player's shadow is recorded as it is created; the copy-on-write list lets the later
        // loop iterate while players may still be added.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Pausing and then stopping sends the main screen to the background, where an incoming
        // message should also post a notification and play a sound.
        main.pause().stop();

        // The JSON is the message's extension, and its inquiryId ties the doctor's text to row
        // INQ001.
        server.module(ImRelay.class).postText("doctor_sun", "store_zs0001", "请按时服药", "{\"inquiryId\":\"INQ001\"}");
        AppTestSupport.waitFor(() -> "请按时服药".equals(row("INQ001").completedLastMsg));
        // The row's unread number must match the SDK conversation's count, which shows the list
        // merges IM unread counts into the store's inquiries.
        assertEquals(EMClient.getInstance().chatManager().getConversation("doctor_sun").getUnreadMsgCount(),
                row("INQ001").unReadMessageNum);
        assertTrue(row("INQ001").unReadMessageNum > 0);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's PendingIntent is unwrapped to the intent saved inside
        // it, which must open the chat for INQ001.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("INQ001", open.getStringExtra("orderNo"));
        // The sound counts as played only if some player was created from im_notification_sound
        // and reached STARTED; players with other sources do not count.
        boolean played = false;
        for (ShadowMediaPlayer p : players) {
            played |= p.getSourceResId() == R.raw.im_notification_sound && p.getState() == ShadowMediaPlayer.State.STARTED;
        }
        assertTrue(played);
    }

    @Test public void pullShowsTheServersChangesAndLoadMoreAddsNoDuplicatesThenOpeningARowClearsItsUnreadMark() throws Exception {
        server.module(ImRelay.class).postText("doctor_sun", "store_zs0001", "在吗", "{\"inquiryId\":\"INQ001\"}");
        // Waiting here ensures INQ001 has unread messages before the row is opened later in the
        // test.
        AppTestSupport.waitFor(() -> "在吗".equals(row("INQ001").completedLastMsg));
        // The backend now assigns doctor_li to INQ002, and the list sees this only after a pull.
        server.module(Backend.class).connectPhysician("INQ002", "doctor_li", "李医生");
        drag(50, 400);
        AppTestSupport.waitFor(() -> "doctor_li".equals(row("INQ002").physicianEasemobId));
        // A refresh replaces the rows rather than appending them, so the count stays at two.
        assertEquals(2, list.getAdapter().getItemCount());
        drag(400, 50);
        // The fixed sleep gives the load-more request time to start; the count must then still be
        // two, so no duplicate rows were added.
        Thread.sleep(300);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The position comes from bean identity through indexOf, because the refresh may have
        // reordered the rows.
        int position = ((MessageListAdapter) list.getAdapter()).getData().indexOf(row("INQ001"));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click clears the row's unread number at once, before the chat screen is even built.
        assertEquals(0, row("INQ001").unReadMessageNum);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("doctor_sun", next.getStringExtra("easemobId"));
        assertEquals("INQ001", next.getStringExtra("orderNo"));

        // the doctor ends it: the list shows it ended in place of its last message
        server.module(Backend.class).changeStatus("INQ001", "3");
        // Another pull is needed for the list to pick up status 3 from the backend.
        drag(50, 400);
        // The wait reads the bound view's text, not the bean, because the ended state shows in
        // place of the last message.
        AppTestSupport.waitFor(() -> "问诊已结束".equals(rowText("INQ001", R.id.tv_last_msg_content)));
        assertEquals(main.get().getString(R.string.already_complete), rowText("INQ001", R.id.tv_msg_status));
    }

    /**
     * Returns null while the row's holder is not laid out, so a waitFor that polls this keeps
     * waiting instead of throwing.
     */
    private String rowText(String inquiryId, int id) {
        int position = ((MessageListAdapter) list.getAdapter()).getData().indexOf(row(inquiryId));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test public void loggingOutEndsTheImSession() throws Exception {
        // Building LoginActivity alone must end the session; the test waits until the relay sees
        // the store offline, then checks that the SDK reports no previous login.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppTestSupport.waitFor(() -> !server.module(ImRelay.class).isOnline("store_zs0001"));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
