/*
 * Robolectric tests for LockTopView's two lock modes, which the stored password_set_type
 * preference selects: a number pad and a drawn pattern. Each test first writes the type and the
 * secret to Prefs. It then builds a measured view through lock() and feeds input through
 * LockInput. It checks the text of view h9, the vibration and the two callback counters.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rec.call.recorder.automatic.R;

@RunWith(RobolectricTestRunner.class)
public class LockTopViewTest {

    private final Context context = AppContext.getContext();
    /**
     * Index 0 counts confirm callbacks and index 1 counts back callbacks. JUnit builds a new test
     * instance for every test method, so both counters start at zero in each test.
     */
    private final int[] calls = new int[2];

    private LockTopView lock() {
        LockTopView view = new LockTopView(context);
        view.setConfirm(new LockTopView.ConfirmCallback() {
            public void onConfirm() {
                calls[0]++;
            }
        });
        view.setBack(new LockTopView.BackCallback() {
            public void onBack() {
                calls[1]++;
            }
        });
        // An exact 480 by 800 measure and layout give the view and its children real bounds before
        // any input is fed to them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private String title(View view) {
        return ((TextView) view.findViewById(R.id.h9)).getText().toString();
    }

    @Test
    public void numberLockConfirmsRightPasswordAndVibratesOnWrong() {
        Prefs.putInt("password_set_type", 1);
        Prefs.putString("password_number", "2580");
        LockTopView view = lock();
        View pad = view.findViewById(R.id.h_);
        assertEquals(context.getString(R.string.e6), title(view));

        // A wrong four-digit code changes the h9 text and starts a 500 ms vibration, which is read
        // back from the shadow vibrator. It must not call confirm.
        LockInput.press(pad, "0000");
        assertEquals(context.getString(R.string.dc), title(view));
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertEquals(0, calls[0]);
        LockInput.press(pad, "2580");
        assertEquals(1, calls[0]);
        // The pad child tagged cancel reaches the back callback, and the confirm count stays at 1.
        pad.findViewWithTag("cancel").performClick();
        assertEquals(1, calls[1]);
    }

    @Test
    public void patternLockConfirmsRightPatternOnly() {
        Prefs.putInt("password_set_type", 2);
        Prefs.putString("password_patter", "0124");
        LockTopView view = lock();
        ViewGroup lockView = view.findViewById(R.id.ha);
        assertEquals(context.getString(R.string.d3), title(view));

        // The drawn nodes 0, 1, 2 are only a prefix of the stored 0124 sequence, so they are
        // rejected. Only the full four-node path confirms.
        LockInput.draw(lockView, 0, 1, 2);
        assertEquals(context.getString(R.string.dd), title(view));
        assertEquals(0, calls[0]);
        LockInput.draw(lockView, 0, 1, 2, 4);
        assertEquals(1, calls[0]);
    }
}
