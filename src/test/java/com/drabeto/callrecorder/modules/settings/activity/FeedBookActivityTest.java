/*
 * Checks the feedback screen's send button. With the text field empty, it starts nothing. Once
 * text is entered, it starts a chooser wrapping a SENDTO intent, then finishes the screen. That
 * intent's mailto address comes from the feedback_email string, and its body is the typed text.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class FeedBookActivityTest {

    @Test
    public void sendsTheTextAsAnEmailAndIgnoresAnEmptyOne() {
        // setupActivity drives the activity through create, start and resume, so the click
        // listeners are wired before the first click.
        FeedBookActivity activity = Robolectric.setupActivity(FeedBookActivity.class);
        activity.findViewById(R.id.feedback_send).performClick();
        // An empty field starts no activity, so the queue of started intents is still empty here.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.feedback_text)).setText("It crashes");
        activity.findViewById(R.id.feedback_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The e-mail intent travels inside the chooser's EXTRA_INTENT extra, so the assertions
        // read it from there rather than from the chooser.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), email.getDataString());
        assertEquals("It crashes", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
