/*
 * Logs the store into IM through ChatLoginHelper, using the IM account saved in AppPreferences.
 * The outcome arrives through one shared queue: an EMMessageListener adds received messages, and
 * an RxBus subscriber for code 10010 adds error codes. setUp registers both before any login, and
 * tearDown unregisters them, logs out and stops the server in reverse order.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.ImRelay;
import standin.StandInServer;

/** IM login with the account the backend issued to the store (the SDK is initialised by MyApplication), and the failure the app reports. */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginHelperTest {
    private StandInServer server;
    /**
     * Holds both EMMessage objects and Integer error codes, so each test casts or compares what it
     * polls.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    private final EMMessageListener listener = new EMMessageListener() {
        @Override public void onMessageReceived(List<EMMessage> messages) { heard.addAll(messages); }
    };

    @Before public void setUp() throws Exception {
        server = StandInServer.startForApp();
        EMClient.getInstance().chatManager().addMessageListener(listener);
        RxBus.getInstance().register(this);
    }

    @After public void tearDown() {
        RxBus.getInstance().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        ChatLoginHelper.logoutChat();
        server.stop();
    }

    /**
     * RxBus delivers events posted with code 10010 here, and only the bundle's "code" int is kept.
     */
    @Subscribe(code = 10010)
    public void onImError(Bundle bundle) {
        heard.add(bundle.getInt("code"));
    }

    /**
     * ChatLoginHelper takes the IM user id and password from the saved drug store info, so this
     * must run before loginChat.
     */
    private void saveStore(String password) {
        DrugStoreBean store = new DrugStoreBean();
        store.setEaseMoUserId("store_zs0001");
        store.setEaseMoUserPassword(password);
        AppPreferences.getInstance().setDrugStoreInfo(store);
    }

    @Test public void loginThenDoctorsMessageReachesTheApp() throws Exception {
        // A non-null notifier shows that EaseUI was already initialised when the application
        // started.
        assertNotNull(EaseUI.getInstance().getNotifier());
        // The password is the one the backend issued for store_zs0001, looked up in its account
        // map.
        saveStore(server.module(Backend.class).imAccounts().get("store_zs0001"));
        ChatLoginHelper.loginChat();
        waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        server.module(ImRelay.class).postText("doctor1", "store_zs0001", "您好", "{\"inquiryId\":\"I1\"}");
        EMMessage message;
        // Messages from other senders are discarded; each poll waits up to 5 s for the next one.
        do message = (EMMessage) heard.poll(5, TimeUnit.SECONDS); while (!"doctor1".equals(message.getFrom())); // the seeded chat comes first
        assertEquals("I1", message.getStringAttribute("inquiryId"));
        // The single new message leaves exactly one unread in doctor1's conversation.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("doctor1").getUnreadMsgCount());
    }

    @Test public void wrongPasswordPostsImError300() throws Exception {
        saveStore("wrong");
        ChatLoginHelper.loginChat();
        // With a wrong password, the first thing heard must be code 300 posted on RxBus, and the
        // SDK must remain logged out.
        assertEquals(300, heard.poll(5, TimeUnit.SECONDS));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
