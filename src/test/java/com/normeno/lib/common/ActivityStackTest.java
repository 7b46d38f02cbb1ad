/*
 * Checks ActivityStack's bulk finishing with three Robolectric activities pushed in order. The
 * last pushed is the current one. finishAllExcept finishes every activity not of the given class
 * and leaves the kept one on top. finishAllActivities then finishes that one too.
 */
package com.normeno.lib.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    /**
     * A subclass gives finishAllExcept a class to match, while first and last are plain Activity
     * and do not match it.
     */
    public static class KeptActivity extends Activity {
    }

    @Test
    public void finishAllExceptKeepsOnlyThatClassOnTop() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity kept = Robolectric.buildActivity(KeptActivity.class).create().get();
        Activity last = Robolectric.buildActivity(Activity.class).create().get();
        ActivityStack stack = ActivityStack.getInstance();
        stack.pushActivity(first);
        stack.pushActivity(kept);
        stack.pushActivity(last);
        assertSame(last, stack.currentActivity());

        stack.finishAllExcept(KeptActivity.class);

        assertTrue(first.isFinishing());
        assertTrue(last.isFinishing());
        assertFalse(kept.isFinishing());
        assertSame(kept, stack.currentActivity());
        stack.finishAllActivities();
        assertTrue(kept.isFinishing());
    }
}
