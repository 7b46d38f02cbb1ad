package com.normeno.app.ykq.shop.diagnosis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ImRelay;
import standin.StandInServer;

/** The IM login, messages and cmd messages from the doctor, sending, and the history, over the stand-in relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatRelayTest {
    private StandInServer server;
    private ImRelay relay;
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    private final EMMessageListener listener = new EMMessageListener() {
        @Override public void onMessageReceived(List<EMMessage> messages) { heard.addAll(messages); }
        @Override public void onCmdMessageReceived(List<EMMessage> messages) { heard.addAll(messages); }
    };

    @Before public void setUp() throws Exception {
        server = StandInServer.startForApp();
        relay = server.module(ImRelay.class);
        relay.account("store1", "pw1");
        EaseUI.getInstance().init(RuntimeEnvironment.getApplication(), new EMOptions());
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    @After public void tearDown() throws Exception {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        EMClient.getInstance().logout(true, null);
        server.stop();
    }

    private Object login(String user, String password) throws InterruptedException {
        EMClient.getInstance().login(user, password, new EMCallBack() {
            @Override public void onSuccess() { heard.add("ok"); }
            @Override public void onError(int code, String error) { heard.add(code); }
        });
        return heard.poll(5, TimeUnit.SECONDS);
    }

    @Test public void doctorsMessageReachesListenerAndConversation_andReplyReachesDoctor() throws Exception {
        assertEquals(EMError.USER_AUTHENTICATION_FAILED, login("store1", "wrong"));
        assertEquals("ok", login("store1", "pw1"));
        relay.postText("doctor1", "store1", "您好", "{\"inquiryId\":\"I1\",\"em_apns_ext\":{\"inquiryId\":\"I1\"}}");
        EMMessage message = (EMMessage) heard.poll(5, TimeUnit.SECONDS);
        assertEquals("doctor1", message.getFrom());
        assertEquals("I1", message.getStringAttribute("inquiryId"));
        assertEquals("", message.getStringAttribute("em_apns_ext", ""));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("doctor1");
        assertEquals(1, conversation.getUnreadMsgCount());
        assertEquals("您好", EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), null));

        EMMessage reply = EMMessage.createTxtSendMessage("请稍等", "doctor1");
        reply.setAttribute("inquiryId", "I1");
        reply.setMessageStatusCallback(new EMCallBack() {
            @Override public void onSuccess() { heard.add("sent"); }
            @Override public void onError(int code, String error) { heard.add(code); }
        });
        EMClient.getInstance().chatManager().sendMessage(reply);
        assertEquals("sent", heard.poll(5, TimeUnit.SECONDS));
        JsonObject atDoctor = relay.conversation("store1", "doctor1").get(1);
        assertEquals("请稍等", atDoctor.getAsJsonObject("body").get("msg").getAsString());
        assertEquals("I1", atDoctor.getAsJsonObject("ext").get("inquiryId").getAsString());
    }

    @Test public void cmdMessageCarriesAttributes_andStaysOutOfConversation() throws Exception {
        assertEquals("ok", login("store1", "pw1"));
        relay.postCmd("doctor1", "store1", "inquiry", "{\"type\":\"10\",\"inquiryId\":\"I1\",\"physicianEasemobId\":\"doctor1\"}");
        EMMessage cmd = (EMMessage) heard.poll(5, TimeUnit.SECONDS);
        assertEquals(EMMessage.Type.CMD, cmd.getType());
        assertEquals("10", cmd.getStringAttribute("type"));
        assertEquals("doctor1", cmd.getStringAttribute("physicianEasemobId"));
        assertNull(EMClient.getInstance().chatManager().getConversation("doctor1"));
    }

    @Test public void loginOnAnotherDeviceEndsTheSession() throws Exception {
        assertEquals("ok", login("store1", "pw1"));
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override public void onConnected() { }
            @Override public void onDisconnected(int error) { heard.add(error); }
        });
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(server.url() + "im/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("{\"username\":\"store1\",\"password\":\"pw1\"}".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        assertEquals(EMError.USER_LOGIN_ANOTHER_DEVICE, heard.poll(5, TimeUnit.SECONDS));
        assertTrue(!EMClient.getInstance().isLoggedInBefore());
    }

    @Test public void historyIsNewestFirstInPages() {
        for (int i = 1; i <= 3; i++) relay.postText(i == 2 ? "store1" : "doctor1", i == 2 ? "doctor1" : "store1", "m" + i, "{\"inquiryId\":\"I1\"}");
        relay.postText("doctor1", "store1", "other inquiry", "{\"inquiryId\":\"I2\"}");
        relay.postCmd("doctor1", "store1", "", "{\"type\":\"2\",\"inquiryId\":\"I1\"}");
        List<JsonObject> first = relay.history("store1", "doctor1", Long.MAX_VALUE, 1, 2, "I1");
        assertEquals("[{\"type\":\"txt\",\"msg\":\"m3\"}]", first.get(0).get("msgBodies").getAsString());
        assertEquals("store1", first.get(1).get("msgFrom").getAsString());
        List<JsonObject> older = relay.history("store1", "doctor1", first.get(1).get("msgTimestamp").getAsLong(), 1, 2, "I1");
        assertEquals(1, older.size());
        assertTrue(older.get(0).get("msgBodies").getAsString().contains("m1"));
    }
}
