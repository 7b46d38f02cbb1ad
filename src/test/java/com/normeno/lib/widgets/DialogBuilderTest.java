/*
 * Builds a two-button DialogBuilder on a Robolectric activity, hides the left button with
 * showLeftButton(false), and shows the dialog. It checks that the dialog is showing with the given
 * content, the left button is GONE, and a click on the right button runs that button's listener.
 * Dismissing the dialog must leave the host activity running.
 */
package com.normeno.lib.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.normeno.lib.widgets.dialog.DialogBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void twoButtonDialogShowsTextsAndRunsTheRightButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AtomicBoolean gives the anonymous listener a final reference it can change; the click
        // on the right button sets it.
        final AtomicBoolean confirmed = new AtomicBoolean();
        final DialogBuilder dialog = new DialogBuilder(activity, null, true);
        dialog.setTitle("Log out");
        dialog.setContent("Log out of this store?");
        dialog.setLeftButton("Cancel", null);
        dialog.setRightButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed.set(true);
            }
        });
        dialog.showLeftButton(false);
        dialog.show();

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Log out of this store?", dialog.getContentView().getText().toString());
        assertEquals(View.GONE, dialog.getLeftButton().getVisibility());
        dialog.getRightButton().performClick();
        assertTrue(confirmed.get());
        dialog.dismiss();
        assertFalse(activity.isFinishing());
    }
}
