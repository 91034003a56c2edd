/*
 * Puts a PatternLockView and a cancel text button below it in a vertical layout, and passes the
 * lock settings on to the pattern view. The cancel button does nothing until setListener is
 * called, because its click handler is only attached there.
 */
package com.drabeto.callrecorder.modules.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.messages.NetworkUtil;
import com.app.messages.PatternLockView;

import rec.call.recorder.automatic.R;

/**
 * The pattern lock as the layouts use it: the 3x3 pattern with a cancel button below it.
 */
public class LockView_New extends LinearLayout {

    private PatternLockView patternView;

    private TextView cancelButton;

    /**
     * Takes attributes so layouts can inflate it. The children are built in code: the pattern view
     * is child 0, the cancel button child 1.
     */
    public LockView_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        patternView = new PatternLockView(context);
        addView(patternView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cancelButton = new TextView(context);
        cancelButton.setText(R.string.lock_cancel);
        cancelButton.setGravity(Gravity.CENTER);
        // A minimum height of 48 dp, converted to pixels, keeps the text button large enough to
        // tap.
        cancelButton.setMinHeight(NetworkUtil.dpToPx(context, 48));
        addView(cancelButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(final PatternLockView.PatternListener listener) {
        patternView.setListener(listener);
        // The pattern view and the cancel button share the same listener. Cancel clears any drawn
        // pattern first, then calls onCancel.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                patternView.resetPattern();
                listener.onCancel();
            }
        });
    }

    public void setIsExistPwd(boolean isExistPwd) {
        patternView.setIsExistPwd(isExistPwd);
    }

    public void setPwdValue(String pwd) {
        patternView.setPwdValue(pwd);
    }

    public void resetPattern() {
        patternView.resetPattern();
    }
}
