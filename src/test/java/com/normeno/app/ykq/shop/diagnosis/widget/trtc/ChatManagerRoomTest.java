/*
 * Drives ChatManager's singleton through one call in room 4321 of the server's VideoRooms module.
 * init with TRTCExtras enters the store, and the room module then plays the doctor entering,
 * sending a command and leaving. Screen records what ChatManager reports, and its fields are
 * volatile because callbacks and the waitFor polling may run on different threads. tearDown clears
 * the system property named by StandInServer.SETTING after stopping the server.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.trtc;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        // getValue() on the Kotlin companion returns the one shared instance, so reset() at the
        // end matters for later users of it.
        ChatManager manager = ChatManager.Companion.getInstance().getValue();
        manager.init(extras, false, screen);
        // Right after init, before the room is entered, the reported status is 2.
        assertEquals(2, screen.status);
        // entered turns true only when onEnterRoom reports a positive elapsed time, and the room
        // module must also list store-1 as present.
        waitFor(() -> screen.entered && rooms.users("4321").contains("store-1"));

        rooms.enter("4321", "doctor");
        // The doctor's arrival moves the status to 0.
        waitFor(() -> screen.status == 0);

        // sendAudioMsg must reach the doctor as a custom command with cmdId 1; the wait scans the
        // doctor's received events for it.
        manager.sendAudioMsg();
        waitFor(() -> {
            for (JsonObject e : rooms.events("4321", "doctor")) {
                if ("cmd".equals(e.get("type").getAsString()) && e.get("cmdId").getAsInt() == 1) return true;
            }
            return false;
        });

        // a second user entering restarts the one seconds counter
        rooms.enter("4321", "nurse");
        // The doctor sends command 1 back with an empty payload, which moves the status to 1.
        rooms.sendCmd("4321", "doctor", 1, new byte[0]);
        waitFor(() -> screen.status == 1);
        int second = screen.second;
        // Advancing the main looper by exactly one second must tick the counter once, for example
        // from 5 to 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(second + 1, screen.second);

        rooms.leave("4321", "doctor");
        waitFor(() -> screen.exited);
        // reset leaves the room, so store-1 drops from the room's users and the status returns to
        // -1.
        manager.reset();
        waitFor(() -> !rooms.users("4321").contains("store-1"));
        assertEquals(-1, manager.getStatus());
    }


    private static class Screen implements ChatManager.ActionListener {
        volatile int status;
        volatile boolean entered;
        volatile boolean exited;
        volatile int second;

        @Override public void updateStatus(ChatParams params) { status = params.getStatus(); }
        @Override public void onError(int code, String msg) { }
        /**
         * entered stays false when the elapsed value is zero or negative.
         */
        @Override public void onEnterRoom(long elapsed) { entered = elapsed > 0; }
        @Override public void onUserVideoAvailable() { }
        @Override public void onExit() { exited = true; }
        @Override public void onHandsFree(boolean handsFree) { }
        @Override public void onVoice(boolean enable) { }
        @Override public void onSecondUpdate(int second) { this.second = second; }
        @Override public void onNetworkQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) { }
    }
}
