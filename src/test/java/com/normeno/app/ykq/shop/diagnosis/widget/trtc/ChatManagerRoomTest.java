package com.normeno.app.ykq.shop.diagnosis.widget.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.VideoRooms;

/** A call between the store and a doctor in one video room of the stand-in server, through ChatManager. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerRoomTest {
    private StandInServer server;
    private VideoRooms rooms;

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
    public void doctorEnteringSwitchingToVoiceAndLeavingReachTheScreen() throws Exception {
        TRTCExtras extras = new TRTCExtras();
        extras.setUserId("store-1");
        extras.setUserSign("sig");
        extras.setRoomNumber(4321);
        Screen screen = new Screen();
        ChatManager manager = ChatManager.Companion.getInstance().getValue();
        manager.init(extras, false, screen);
        assertEquals(2, screen.status);
        await(() -> screen.entered && rooms.users("4321").contains("store-1"));

        rooms.enter("4321", "doctor");
        await(() -> screen.status == 0);

        manager.sendAudioMsg();
        await(() -> {
            for (JsonObject e : rooms.events("4321", "doctor")) {
                if ("cmd".equals(e.get("type").getAsString()) && e.get("cmdId").getAsInt() == 1) return true;
            }
            return false;
        });

        rooms.sendCmd("4321", "doctor", 1, new byte[0]);
        await(() -> screen.status == 1);

        rooms.leave("4321", "doctor");
        await(() -> screen.exited);
        manager.reset();
        await(() -> rooms.users("4321").isEmpty());
        assertEquals(-1, manager.getStatus());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static class Screen implements ChatManager.ActionListener {
        volatile int status;
        volatile boolean entered;
        volatile boolean exited;

        @Override public void updateStatus(ChatParams params) { status = params.getStatus(); }
        @Override public void onError(int code, String msg) { }
        @Override public void onEnterRoom(long elapsed) { entered = elapsed > 0; }
        @Override public void onUserVideoAvailable() { }
        @Override public void onExit() { exited = true; }
        @Override public void onHandsFree(boolean handsFree) { }
        @Override public void onVoice(boolean enable) { }
        @Override public void onSecondUpdate(int second) { }
        @Override public void onNetworkQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) { }
    }
}
