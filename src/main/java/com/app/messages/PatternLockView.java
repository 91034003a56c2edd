/*
 * Turns touches into a string of dot digits and reports it to a PatternListener. ACTION_DOWN
 * starts a fresh selection, moves add any dot the finger passes near, and ACTION_UP hands the
 * order to onPatternDone. In verify mode (isExistPwd) the string is compared with pwdValue; in set
 * mode firstPattern holds the first drawing until the second arrives. onDraw reads the same
 * selected list and last touch point, so the lines follow the finger.
 */
package com.app.messages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * A square 3x3 grid of dots; a pattern is the dots touched in order (numbered 0 to 8 by rows).
 * Without a stored pattern one of at least MIN_POINTS dots is drawn twice to set it; with one,
 * each pattern is checked against the stored value.
 */
public class PatternLockView extends View {

    public static final int MIN_POINTS = 4;

    /**
     * Dots in the order they were touched, each at most once; cleared on each start, on cancel and
     * once a pattern has been read.
     */
    private final List<Integer> selected = new ArrayList<Integer>();

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float touchX;

    private float touchY;

    private boolean isExistPwd;

    private String pwdValue = "";

    private String firstPattern;

    /**
     * Counts every wrong pattern for the life of the view; neither resetPattern nor a match clears
     * it.
     */
    private long failedTimes;

    private PatternListener listener;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(context.getResources().getColor(R.color.lock_dot));
        selectedPaint.setColor(context.getResources().getColor(R.color.lock_dot_selected));
        selectedPaint.setStrokeWidth(NetworkUtil.dpToPx(context, 4));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Both sides take the smaller of the given sizes, which lets centerY use the width. An
        // unspecified height simply follows the width.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    /**
     * On a 300-pixel view, dot 5 sits in column 2, row 1, with its center at (250, 150).
     */
    private float centerX(int dot) {
        return (dot % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * getWidth() / 3f;
    }

    private void addDotAt(float x, float y) {
        for (int dot = 0; dot < 9; dot++) {
            if (!selected.contains(dot)
                    && Math.hypot(x - centerX(dot), y - centerY(dot)) < getWidth() / 10f) {
                selected.add(dot);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                // A listener must be set before the first touch, because it is called here without
                // a null check.
                listener.onStarted();
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addDotAt(touchX, touchY);
                onPatternDone();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends quietly, with no listener call.
                selected.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void onPatternDone() {
        // Dot numbers 0 to 8 are single digits, so the order 0, 4, 8 becomes "048".
        StringBuilder pattern = new StringBuilder();
        for (int dot : selected) {
            pattern.append(dot);
        }
        selected.clear();
        String pwd = pattern.toString();
        // A tap that hit no dot gives an empty string and reports nothing.
        if (pwd.length() == 0) {
            return;
        }
        if (isExistPwd) {
            if (pwd.equals(pwdValue)) {
                listener.onVerifyPattern(pwd);
            } else {
                failedTimes++;
                listener.onPatternError(pwd, failedTimes);
            }
        } else if (pwd.length() < MIN_POINTS) {
            // Too short to set: cleared, while the hint shown at the start asks for more dots.
        } else if (firstPattern == null) {
            firstPattern = pwd;
            listener.onFirstPatternEntered(pwd);
        } else {
            // A mismatch starts over from the first pattern.
            boolean match = firstPattern.equals(pwd);
            // Cleared before the call, so the listener finds set mode ready for a new first
            // drawing.
            firstPattern = null;
            listener.onPatternConfirmed(match, pwd);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 24f;
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), radius,
                    selected.contains(dot) ? selectedPaint : dotPaint);
        }
        for (int i = 0; i < selected.size(); i++) {
            int dot = selected.get(i);
            // Each line runs to the next selected dot, and the last one runs to the latest touch
            // point.
            float toX = i + 1 < selected.size() ? centerX(selected.get(i + 1)) : touchX;
            float toY = i + 1 < selected.size() ? centerY(selected.get(i + 1)) : touchY;
            canvas.drawLine(centerX(dot), centerY(dot), toX, toY, selectedPaint);
        }
    }

    public void resetPattern() {
        selected.clear();
        firstPattern = null;
        invalidate();
    }

    public void setIsExistPwd(boolean isExistPwd) {
        // Switching modes also drops any half-set first pattern.
        this.isExistPwd = isExistPwd;
        resetPattern();
    }

    public void setPwdValue(String pwdValue) {
        this.pwdValue = pwdValue;
    }

    public void setListener(PatternListener listener) {
        this.listener = listener;
    }

    public interface PatternListener {

        void onStarted();

        void onPatternError(String pwd, long failedTimes);

        void onFirstPatternEntered(String pwd);

        void onVerifyPattern(String pwd);

        void onPatternConfirmed(boolean match, String pwd);

        void onCancel();
    }
}
