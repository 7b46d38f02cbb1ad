/*
 * Registers objects whose methods carry @Subscribe on the shared RxBus and posts by code to check
 * dispatch. A post reaches the method with the matching code only when its payload fits the
 * method's parameter. postEmpty reaches a no-argument method, and a code nobody subscribed to does
 * nothing. Default-mode calls have happened by the time the post returns. Unregistering one object
 * leaves another of the same class subscribed. ThreadMode.MAIN calls wait for the main looper.
 * Each test unregisters in finally because the bus is one instance for all tests.
 */
package com.normeno.lib.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Target {
        final List<String> calls = new ArrayList<>();

        @Subscribe(code = 10012)
        public void onName(String name) {
            calls.add("name:" + name);
        }

        @Subscribe(code = 10013)
        public void onReload() {
            calls.add("reload");
        }

        @Subscribe(code = 10009, threadMode = ThreadMode.MAIN)
        public void onMain() {
            calls.add("main");
        }
    }

    @Test
    public void deliversByCodeAndPayloadTypeToTheRightMethod() {
        Target target = new Target();
        RxBus.getInstance().register(target);
        try {
            RxBus.getInstance().postWithCode(10012, "Li");
            RxBus.getInstance().postWithCode(10012, 5L);   // wrong payload type: dropped
            RxBus.getInstance().postEmpty(10013);
            RxBus.getInstance().postEmpty(10099);          // nobody subscribed
            assertEquals("[name:Li, reload]", target.calls.toString());
        } finally {
            RxBus.getInstance().unregister(target);
        }
        RxBus.getInstance().postEmpty(10013);
        // The post after unregister must not reach target, so the count stays at the two calls
        // recorded before.
        assertEquals(2, target.calls.size());

        // two screens of one class: one leaving leaves the other listening
        Target first = new Target();
        Target second = new Target();
        RxBus.getInstance().register(first);
        RxBus.getInstance().register(second);
        RxBus.getInstance().unregister(first);
        try {
            RxBus.getInstance().postEmpty(10013);
            assertEquals("[reload]", second.calls.toString());
        } finally {
            RxBus.getInstance().unregister(second);
        }
    }

    @Test
    public void mainThreadModeWaitsForTheMainLooper() {
        Target target = new Target();
        RxBus.getInstance().register(target);
        try {
            RxBus.getInstance().postEmpty(10009);
            assertEquals(0, target.calls.size());
            // Running the main looper's queued tasks is what delivers the MAIN subscriber's call,
            // which the assert just before shows had not happened yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[main]", target.calls.toString());
        } finally {
            RxBus.getInstance().unregister(target);
        }
    }
}
