/*
 * Drives the lock-setup screen through the LockInput helper, which presses keys on the number pad
 * or draws on the lock view. Setting a lock needs the same input twice, and the menu switches from
 * number pad to pattern. Started from the settings button with a lock already on, the screen
 * instead checks the stored password and turns the lock off. Results are read from Prefs:
 * "password_type" says whether a lock is on, and "password_set_type" which kind (1 number, 2
 * pattern here). The secret itself is stored under "password_number" or "password_patter".
 */
package com.drabeto.callrecorder.modules.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.messages.AppContext;
import com.app.messages.LockInput;
import com.app.messages.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /** Started as the settings page starts it. */
    private SetPasswordActivity start(boolean fromButton) {
        Intent intent = new Intent(AppContext.getContext(), SetPasswordActivity.class);
        intent.putExtra("issetpassbutton", fromButton);
        return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
    }

    /**
     * Reads the prompt line where the screen shows its instructions and errors.
     */
    private String status(SetPasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.h9)).getText().toString();
    }

    @Test
    public void numberPasswordIsEnteredTwiceToSet() {
        SetPasswordActivity activity = start(false);
        View pad = activity.findViewById(R.id.h_);
        assertEquals(activity.getString(R.string.g8), status(activity));
        LockInput.press(pad, "1234");
        assertEquals(activity.getString(R.string.g2), status(activity));
        LockInput.press(pad, "5678");
        // A mismatched second entry shows an error and stores nothing, so the type is still 0.
        assertEquals("Password doesn't match, please try again", status(activity));
        assertEquals(0, Prefs.getInt("password_set_type", 0));

        // "12", then delete, then "234" leaves "1234", so delete removes the last digit; this
        // becomes the first entry again, and the next "1234" confirms it.
        LockInput.press(pad, "12");
        pad.findViewWithTag("delete").performClick();
        LockInput.press(pad, "234");
        LockInput.press(pad, "1234");
        assertTrue(Prefs.getBoolean("password_type", false));
        assertEquals(1, Prefs.getInt("password_set_type", 0));
        assertEquals("1234", Prefs.getString("password_number", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSwitchesToPatternOfAtLeastFourDots() {
        SetPasswordActivity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.uf);
        ViewGroup lockView = activity.findViewById(R.id.ha);
        assertEquals(View.GONE, activity.findViewById(R.id.h_).getVisibility());
        assertEquals(View.VISIBLE, lockView.getVisibility());

        // Three dots are refused with a prompt. Four dots, 0, 1, 2, 5, are taken as the first
        // drawing, and the same four again confirm it.
        LockInput.draw(lockView, 0, 1, 2);
        assertEquals(activity.getString(R.string.ea), status(activity));
        LockInput.draw(lockView, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.cb), status(activity));
        LockInput.draw(lockView, 0, 1, 2, 5);
        assertEquals(2, Prefs.getInt("password_set_type", 0));
        // The pattern is stored as the dot indexes joined in drawing order, giving "0125".
        assertEquals("0125", Prefs.getString("password_patter", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonVerifiesStoredPasswordToTurnLockOff() {
        // The preferences are set as a number lock of "1234" would leave them, so the screen opens
        // in verify mode.
        Prefs.putBoolean("password_type", true);
        Prefs.putInt("password_set_type", 1);
        Prefs.putString("password_number", "1234");
        SetPasswordActivity activity = start(true);
        View pad = activity.findViewById(R.id.h_);
        assertEquals(activity.getString(R.string.e6), status(activity));

        LockInput.press(pad, "4321");
        // A wrong code shows an error and leaves the lock on; the right one clears "password_type"
        // and finishes the screen.
        assertEquals(activity.getString(R.string.dc), status(activity));
        assertTrue(Prefs.getBoolean("password_type", false));
        LockInput.press(pad, "1234");
        assertFalse(Prefs.getBoolean("password_type", true));
        assertTrue(activity.isFinishing());
    }
}
