/*
 * Checks MessageDialog and ActionDialog. Empty or null text keeps the layout's default strings,
 * and real text replaces them. The two buttons call their listeners, and only MessageDialog's
 * cancel button also closes the dialog.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Click counts per listener: index 0 for ok, 1 for cancel. JUnit creates a new instance for
     * each test, so the counts start at zero every time.
     */
    private final int[] clicks = new int[2];

    private View.OnClickListener counter(final int which) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                clicks[which]++;
            }
        };
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogKeepsLayoutTextForEmptyInputAndCancelCloses() {
        MessageDialog dialog = new MessageDialog(activity);
        // Both "" and null count as empty, so the defaults stay.
        dialog.setTitle("");
        dialog.setMessage(null);
        assertEquals(activity.getString(R.string.dialog_title), text(dialog, R.id.p2));
        assertEquals(activity.getString(R.string.dialog_message), text(dialog, R.id.mj));
        dialog.setTitle("Reset");
        dialog.setMessage("Reset this setting?");
        assertEquals("Reset", text(dialog, R.id.p2));
        assertEquals("Reset this setting?", text(dialog, R.id.mj));

        dialog.setOkListener(counter(0));
        dialog.show();
        // R.id.mm is the ok button: the click is counted, but the dialog stays open.
        dialog.findViewById(R.id.mm).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(dialog.isShowing());
        // R.id.ml is cancel, and here it closes the dialog.
        dialog.findViewById(R.id.ml).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionDialogLeavesBothButtonsToItsListeners() {
        ActionDialog dialog = new ActionDialog(activity);
        dialog.setMessage("");
        assertEquals(activity.getString(R.string.dialog_message), text(dialog, R.id.mj));
        dialog.setMessage(activity.getString(R.string.ij));
        assertEquals(activity.getString(R.string.ij), text(dialog, R.id.mj));

        dialog.setOkListener(counter(0));
        dialog.setCancelListener(counter(1));
        dialog.show();
        dialog.findViewById(R.id.mm).performClick();
        dialog.findViewById(R.id.ml).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        // Both clicks were counted and the dialog is still showing, so in ActionDialog even cancel
        // leaves closing to its listener.
        assertTrue(dialog.isShowing());
    }
}
