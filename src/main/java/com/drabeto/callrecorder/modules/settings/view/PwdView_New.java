/*
 * Builds a number pad in code and runs the password flow. Each key press updates input, and when
 * input reaches PWD_LENGTH digits it is cleared and the entry goes to onEntered. In check mode
 * (isExistPwd) the entry is compared with pwdValue and failures are counted. In set mode the first
 * entry waits in firstPwd, and the second entry either sets the password or reports a mismatch.
 * Results go only through PwdListener, which must be set before any digit entry completes or
 * cancel is pressed, since both call it without a null check.
 */
package com.drabeto.callrecorder.modules.settings.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.messages.NetworkUtil;

import rec.call.recorder.automatic.R;

/**
 * Number pad of the lock password. Without a stored password a 4-digit password is entered twice
 * to set it; with one, each entry is checked against the stored value.
 */
public class PwdView_New extends LinearLayout implements View.OnClickListener {

    public static final int PWD_LENGTH = 4;

    /**
     * Twelve keys, three per row, make four rows: 1-3, 4-6, 7-9, then cancel, 0, delete. Each
     * string is also set as its key's tag, which onClick reads back.
     */
    private static final String[] KEYS = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "cancel", "0", "delete"
    };

    private TextView dotsText;

    /**
     * Digits typed so far. It never holds more than PWD_LENGTH digits, because it is cleared when
     * it reaches that length.
     */
    private StringBuilder input = new StringBuilder();

    /**
     * The first of the two entries in set mode, or null while none is waiting.
     */
    private String firstPwd;

    private boolean isExistPwd;

    private String pwdValue = "";

    /**
     * Counts failed checks. Neither reset nor setIsExistPwd clears it, so it keeps growing for the
     * life of this view.
     */
    private long failedTimes;

    private PwdListener listener;

    public PwdView_New(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Fills the width of whichever container the pad is added to.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dotsText = new TextView(context);
        dotsText.setGravity(Gravity.CENTER);
        dotsText.setTextSize(28);
        addView(dotsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int keyHeight = NetworkUtil.dpToPx(context, 64);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at i = 0, 3, 6 and 9, so each row gets exactly three keys.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView key = new TextView(context);
            key.setTag(KEYS[i]);
            if ("cancel".equals(KEYS[i])) {
                key.setText(R.string.lock_cancel);
            } else if ("delete".equals(KEYS[i])) {
                key.setText(R.string.lock_delete);
            } else {
                key.setText(KEYS[i]);
                key.setTextSize(26);
            }
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(this);
            // Width 0 with weight 1 splits the row width equally among the three keys.
            row.addView(key, new LayoutParams(0, keyHeight, 1));
        }
        showDots();
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if ("cancel".equals(key)) {
            reset();
            listener.onCancel();
        } else if ("delete".equals(key)) {
            // Delete on empty input only redraws the dots.
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            showDots();
        } else {
            input.append(key);
            showDots();
            // Example: after "123", pressing "4" makes the length 4. The pad is cleared and
            // redrawn empty before onEntered, so the listener sees an empty pad.
            if (input.length() == PWD_LENGTH) {
                String pwd = input.toString();
                input.setLength(0);
                showDots();
                onEntered(pwd);
            }
        }
    }

    private void onEntered(String pwd) {
        if (isExistPwd) {
            // The compare is exact, so only the same four digits in the same order pass.
            boolean ok = pwd.equals(pwdValue);
            if (!ok) {
                failedTimes++;
            }
            listener.onVerifyResult(ok, failedTimes);
        } else if (firstPwd == null) {
            firstPwd = pwd;
            listener.onFirstPasswordEntered(pwd);
        } else {
            // A mismatch starts over from the first entry.
            String first = firstPwd;
            // Also cleared on a match, so any later entry in set mode starts again as a first
            // entry.
            firstPwd = null;
            if (first.equals(pwd)) {
                listener.onPasswordSet(pwd);
            } else {
                listener.onPasswordMismatch(first, pwd);
            }
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PWD_LENGTH; i++) {
            // One filled circle for each typed digit and hollow circles for the rest: two digits
            // show ●●○○.
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsText.setText(dots);
    }

    public void reset() {
        input.setLength(0);
        firstPwd = null;
        showDots();
    }

    /**
     * Switching mode also drops half-typed digits and any waiting first entry.
     */
    public void setIsExistPwd(boolean isExistPwd) {
        this.isExistPwd = isExistPwd;
        reset();
    }

    public void setPwdValue(String pwdValue) {
        this.pwdValue = pwdValue;
    }

    public void setListener(PwdListener listener) {
        this.listener = listener;
    }

    public interface PwdListener {

        void onFirstPasswordEntered(String pwd);

        void onPasswordSet(String pwd);

        void onPasswordMismatch(String firstPwd, String secondPwd);

        void onCancel();

        void onVerifyResult(boolean ok, long failedTimes);
    }
}
