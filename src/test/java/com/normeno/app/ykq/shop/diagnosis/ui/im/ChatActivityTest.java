/*
 * Robolectric tests open ChatActivity for one inquiry against a local server: the ImRelay module
 * carries chat messages and the Backend module holds the inquiries. The first test logs in to
 * chat, sends a text and a picture, receives the doctor's reply, then has the backend change the
 * inquiry status and rates the ended chat. The second test seeds 25 messages and pages through the
 * history. setUp logs the owner in before any activity opens. tearDown logs out of EMClient while
 * the server is still running, then stops it.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.normeno.app.ykq.shop.diagnosis.AppTestSupport;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.ImRelay;
import standin.StandInServer;

/**
 * The chat for one inquiry: the inquiry card, text and a picture to the doctor, the doctor's reply, a status command
 * ends the chat (prescription page, rating 1-5 kept on reopening); older history pages load on pulling.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private StandInServer server;
    private ImRelay relay;

    @Before public void setUp() throws Exception {
        server = StandInServer.startForApp();
        relay = server.module(ImRelay.class);
        AppTestSupport.grantAllPermissions();
        AppTestSupport.logIn("owner", "owner123");
    }

    @After public void tearDown() {
        // Logs out of the chat client before the server it talks to is stopped.
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    /**
     * Passes the doctor's id as easemobId and the inquiry id as orderNo, then builds and sets up
     * the activity.
     */
    private ActivityController<ChatActivity> open(String easemobId, String inquiryId) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("easemobId", easemobId).putExtra("orderNo", inquiryId)).setup();
    }

    private static int shown(Activity chat) {
        ListView list = chat.findViewById(R.id.list);
        // The adapter count includes header and footer rows, so both are subtracted to count
        // messages only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the shown messages, oldest first. */
    private static List<String> texts(Activity chat) {
        ListView list = chat.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        // Covers the same range as shown, building each row fresh with getView and reading its
        // tv_chatcontent text.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        }
        return texts;
    }

    /** The inquiry card above the messages. */
    private static View card(Activity chat) {
        ListView list = chat.findViewById(R.id.list);
        // Position 0 is the list header; the card is its first child.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean doctorGot(String type, String inquiryId) {
        // True once the relay holds a message from the store to doctor_li with the given body type
        // and the inquiry id in ext.
        for (JsonObject m : relay.conversation("store_zs0001", "doctor_li")) {
            if (m.get("from").getAsString().equals("store_zs0001") && type.equals(m.getAsJsonObject("body").get("type").getAsString())
                    && inquiryId.equals(m.getAsJsonObject("ext").get("inquiryId").getAsString())) return true;
        }
        return false;
    }

    @Test public void chatWithTheDoctorUntilAStatusCommandEndsItThenRate() throws Exception {
        // Chat login finishes and the client is connected before the activity is opened.
        ChatLoginHelper.loginChat();
        AppTestSupport.waitFor(() -> EMClient.getInstance().isConnected());
        Backend backend = server.module(Backend.class);
        // Links doctor_li, shown with that name, to INQ002 on the backend.
        backend.connectPhysician("INQ002", "doctor_li", "李医生");
        ActivityController<ChatActivity> controller = open("doctor_li", "INQ002");
        ChatActivity chat = controller.get();
        // Waits for the inquiry details to load into the patient info before the card fields are
        // checked.
        AppTestSupport.waitFor(() -> text(chat, R.id.tv_patient_info).startsWith("周先生"));
        assertEquals("青霉素过敏", text(chat, R.id.tv_allergySymptomExplain));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_menu).getVisibility());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请问能开药吗");
        chat.findViewById(R.id.btn_send).performClick();
        AppTestSupport.waitFor(() -> doctorGot("txt", "INQ002"));
        chat.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ISListActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // A temp file is returned as the picker's result, in the form ISListActivity gives its
        // paths.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ISListActivity.INTENT_RESULT, paths));
        AppTestSupport.waitFor(() -> doctorGot("img", "INQ002"));

        relay.postText("doctor_li", "store_zs0001", "可以，请稍等", "{\"inquiryId\":\"INQ002\"}");
        // Three messages are shown: the text, the picture and this reply, so the reply is at index
        // 2.
        AppTestSupport.waitFor(() -> shown(chat) == 3);
        assertEquals("可以，请稍等", texts(chat).get(2));

        // Setting status "2" on the backend ends the chat: the input menu hides and the hint and
        // title change.
        backend.changeStatus("INQ002", "2");
        AppTestSupport.waitFor(() -> chat.findViewById(R.id.input_menu).getVisibility() == View.GONE);
        assertEquals("医生已开完处方，请查看处方", text(chat, R.id.tv_inquirystatus_hint));
        assertEquals("问诊结束", text(chat, R.id.title));
        chat.findViewById(R.id.ll_bottom_hint).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url is passed as the assert message, so a failure shows the full url.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("waitpre?type=im&roomNumber=R002&inquiryRecordGuid=INQ002&patientGuid=PG002"));

        AppTestSupport.waitFor(() -> chat.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        // Taps the fourth star and commits; the backend then stores 4 for the inquiry.
        chat.findViewById(R.id.iv_star4).performClick();
        chat.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.waitFor(() -> chat.findViewById(R.id.rl_mycomment).getVisibility() == View.VISIBLE);
        assertEquals(4, backend.inquiry("INQ002").get("star").getAsInt());
        controller.pause().stop().destroy();

        ChatActivity again = open("doctor_li", "INQ002").get();
        AppTestSupport.waitFor(() -> again.findViewById(R.id.rl_mycomment).getVisibility() == View.VISIBLE);
        // Reopening the chat shows the saved rating as text and keeps the input hidden.
        assertEquals("满意度    满意", text(again, R.id.tv_mycomment));
        AppTestSupport.waitFor(() -> again.findViewById(R.id.input_menu).getVisibility() == View.GONE);
    }

    @Test public void historyLoadsNewestPageFirstAndOlderPagesOnPulling() throws Exception {
        // Posts 25 messages from doctor_sun for INQ001, numbered 1 to 25 in order.
        for (int i = 1; i <= 25; i++) relay.postText("doctor_sun", "store_zs0001", "第" + i + "条", "{\"inquiryId\":\"INQ001\"}");
        ChatActivity chat = open("doctor_sun", "INQ001").get();
        // The first page holds the 20 newest messages, 6 to 25, and the card stays hidden until
        // older history is loaded.
        AppTestSupport.waitFor(() -> shown(chat) == 20);
        assertEquals("第6条", texts(chat).get(0));
        assertEquals("第25条", texts(chat).get(19));
        assertEquals(View.GONE, card(chat).getVisibility());

        // the pull: SwipeRefreshLayout's own animation ends only when drawn, so its refresh listener is called as it would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.chat_swipe_layout))).onRefresh();
        // 27 means that, besides the 25 posted here, two older messages load as well, with the
        // greeting checked next as the oldest; after this load the card shows.
        AppTestSupport.waitFor(() -> shown(chat) == 27);
        assertEquals("医生您好", texts(chat).get(0));
        assertEquals(View.VISIBLE, card(chat).getVisibility());
        // the card's names come with the inquiry's own request
        AppTestSupport.waitFor(() -> "刘女士".equals(((TextView) card(chat).findViewById(R.id.tv_right_name_1)).getText().toString()));
    }
}
