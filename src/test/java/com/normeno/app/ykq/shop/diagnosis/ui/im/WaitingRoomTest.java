/*
 * Each test starts from the main screen's web page. setUp hands the page's WebViewClient the
 * go_im_reception URL, checks that it is intercepted and starts WaittingActivity, builds that
 * activity from the captured intent and waits for the patient info to load. Tests then make the
 * backend connect a doctor, rebuild the activity, or cancel through the dialog, and read the
 * result from the next started activity or from the server's stored inquiry. The controller is
 * kept so recreate() can act as a screen rotation.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.normeno.app.ykq.shop.diagnosis.AppTestSupport;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.CancelActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.WaittingActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.WaitingReceptionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;
import standin.StandInServer;

/**
 * The waiting room the online-diagnosis page opens (go_im_reception): it shows the inquiry, opens the chat when the
 * doctor's accept command comes or the polled waiting detail reports the doctor, and cancels after confirmation, then
 * takes the cancel reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomTest {
    private StandInServer server;
    private Activity waiting;
    private ActivityController<WaittingActivity> controller;

    @Before public void setUp() throws Exception {
        server = StandInServer.startForApp();
        AppTestSupport.grantAllPermissions();
        AppTestSupport.logIn("owner", "owner123");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        AppTestSupport.waitFor(() -> EMClient.getInstance().isConnected());
        // The first WebView found depth-first in the decor view is taken as the page.
        WebView page = find(main.getWindow().getDecorView(), WebView.class);
        // A true result means the app consumed the protocol URL instead of loading it; the query
        // carries the inquiry id, room number and patient guid.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "protocol://action/go_im_reception?inquiryId=INQ002&roomNumber=R002&patientGuid=PG002"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaittingActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(WaittingActivity.class, next).setup();
        waiting = controller.get();
        // Waiting for the patient info ensures the inquiry detail has loaded before any test acts.
        AppTestSupport.waitFor(() -> ((TextView) waiting.findViewById(R.id.tv_patient_info)).getText().toString().startsWith("周先生"));
    }

    @After public void tearDown() {
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    /**
     * Searches depth-first in pre-order: returns the view itself if it is of the type, otherwise
     * the first match among children in index order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void assertChatOpened() throws Exception {
        // The waiting room finishes as it opens the chat, so the started intent is read only after
        // that; its easemobId and orderNo must come from the doctor the backend connected.
        AppTestSupport.waitFor(() -> waiting.isFinishing());
        Intent chat = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doctor_li", chat.getStringExtra("easemobId"));
        assertEquals("INQ002", chat.getStringExtra("orderNo"));
    }

    @Test public void doctorsAcceptCommandOpensTheChat() throws Exception {
        // IM is still logged in here, so the chat can open through the doctor's command without
        // waiting for a poll.
        server.module(Backend.class).connectPhysician("INQ002", "doctor_li", "李医生");
        assertChatOpened();
    }

    @Test public void withoutImThePolledWaitingDetailOpensTheChat() throws Exception {
        // Logging out first leaves only the polled waiting detail to notice the doctor.
        EMClient.getInstance().logout(false, null);
        server.module(Backend.class).connectPhysician("INQ002", "doctor_li", "李医生");
        // Up to 300 rounds of a 40 ms real sleep plus a main-looper idle, about 12 s in all,
        // covers the first poll at 5 s; the loop stops early once the activity finishes.
        for (int i = 0; i < 300 && !waiting.isFinishing(); i++) { // the first poll comes after 5 s
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertChatOpened();
    }

    @Test public void turningTheScreenKeepsOneReceptionPane() throws Exception {
        // recreate() destroys and rebuilds the activity as a configuration change does; more than
        // one WaitingReceptionFragment afterwards would mean a pane was added on top of the
        // restored one.
        controller.recreate();
        long panes = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WaitingReceptionFragment).count();
        assertEquals(1, panes);
    }

    @Test public void cancelAfterConfirmationThenGiveReasons() throws Exception {
        // Going back asks for confirmation first instead of cancelling right away.
        waiting.findViewById(R.id.container).findViewById(R.id.iv_leftBt).performClick(); // the base's title bar is hidden
        View decor = waiting.getWindow().getDecorView();
        // The right footer button's label is checked, which leaves the confirming action on the
        // left button clicked next.
        assertEquals("继续等待", ((TextView) decor.findViewById(R.id.footer_right_button)).getText().toString());
        decor.findViewById(R.id.footer_left_button).performClick();
        AppTestSupport.waitFor(() -> waiting.isFinishing());
        // The status is read from the server's record rather than the UI, so the cancel request
        // must have reached the backend.
        assertEquals(4, server.module(Backend.class).inquiry("INQ002").get("inquiryStatus").getAsInt());

        Intent next = shadowOf(waiting).getNextStartedActivity();
        assertEquals(CancelActivity.class.getName(), next.getComponent().getClassName());
        // Two of the reason boxes are checked before committing.
        Activity cancel = Robolectric.buildActivity(CancelActivity.class, next).setup().get();
        ((CheckBox) cancel.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) cancel.findViewById(R.id.cb_3)).setChecked(true);
        cancel.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.waitFor(() -> cancel.isFinishing());
        // The server stores the texts of the checked reasons in checkbox order, joined by a comma.
        assertEquals("等待时间太长,信息填写有误", server.module(Backend.class).inquiry("INQ002").get("cancelInfo").getAsString());
    }
}
