/*
 * Full-screen lock overlay that asks the user to re-enter a stored numeric password or pattern
 * before continuing. The constructor inflates the layout into this view, hides both inputs and
 * shows the one chosen by the saved lock type. The caller then adds the view to a window using one
 * of the two layout-param builders. Results leave through two callbacks: BackCallback when the
 * user cancels in either input, and ConfirmCallback when verification succeeds. A failed attempt
 * rewrites the title and vibrates.
 */
package com.app.messages;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.callrecorder.modules.settings.view.LockView_New;
import com.drabeto.callrecorder.modules.settings.view.PwdView_New;

import rec.call.recorder.automatic.R;

public class LockTopView extends LinearLayout  {


    private Context context;


    private ViewGroup rootContainer;

    private TextView titleText;

    private LockView_New lockView;

    private RelativeLayout passwordContainer;


    /**
     * Set through setBack and setConfirm after construction. Both may stay null, and every call
     * site checks before invoking.
     */
    private BackCallback backListener;

    private ConfirmCallback confirmListener;


    public LockTopView(Context context) {
        super(context);
        try {
            this.context = context;
            // Inflated with this as the root and attached, so the layout's views become children
            // of this LinearLayout and rootContainer refers to this view.
            rootContainer = (ViewGroup) LayoutInflater.from(this.context).inflate(
                    R.layout.bu, this);
            titleText = (TextView) rootContainer.findViewById(R.id.h9);
            lockView = (LockView_New) rootContainer.findViewById(R.id.ha);
            passwordContainer = (RelativeLayout) rootContainer.findViewById(R.id.h_);
            // Both inputs start hidden, so only the one picked by setLockType becomes visible.
            passwordContainer.setVisibility(View.GONE);
            lockView.setVisibility(View.GONE);

            // With the default 0, neither case in setLockType matches, so no input is shown.
            int index = Prefs.getInt("password_set_type", 0);
            setLockType(index);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("LockTopView", "TopView.NullPointerException " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LockTopView", "TopView.Exception");
        }
    }




    /**
     * Puts the shared PasswordController's view into the container, clearing it first so repeated
     * calls do not stack copies. It then hands the controller the value stored under
     * "password_number".
     */
    private void showPasswordView() {
        passwordContainer.setVisibility(View.VISIBLE);
        passwordContainer.removeAllViews();

        PasswordController controller = PasswordController.getInstance();
        passwordContainer.addView(controller.getView());
        controller.setIsExistPwd(true);
        controller.setPwdValue(Prefs.getString("password_number", ""));
        controller.setListener(new PwdView_New.PwdListener() {

            @Override
            public void onCancel() {
                if (backListener != null) backListener.onBack();
            }


            @Override
            public void onPasswordMismatch(String first, String second) {

            }


            @Override
            public void onPasswordSet(String pwd) {
            }


            // This is the only callback here that reacts to entry results. True fires the confirm
            // callback; false swaps the title to the failure text and vibrates. failedTimes is not
            // used.
            @Override
            public void onVerifyResult(boolean ok, long failedTimes) {
                Logger.info("applock","isconfirm:"+ok);
                if (ok) {

                    Logger.info("applock","isCounfirm:"+(confirmListener == null));
                    if (confirmListener != null) confirmListener.onConfirm();
                } else {
                    titleText.setText(context.getString(R.string.dc));
                    vibrate();
                }
            }


            @Override
            public void onFirstPasswordEntered(String firstPwd) {

            }
        });
    }


    /**
     * Pattern mode hides the password container, shows the lock view and loads the value stored
     * under "password_patter" into it.
     */
    private void showPatternView() {
        passwordContainer.setVisibility(View.GONE);
        lockView.setVisibility(View.VISIBLE);

        Logger.debug("qgl", "把手势锁设置为 VISIBLE");

        lockView.setIsExistPwd(true);
        lockView.setPwdValue(Prefs.getString("password_patter", ""));
        lockView.setListener(new PatternLockView.PatternListener() {

            @Override
            public void onCancel() {
                if (backListener != null) backListener.onBack();
            }

            @Override
            public void onFirstPatternEntered(String pwd) {
            }


            @Override
            public void onPatternConfirmed(boolean match, String pwd) {
            }


            // pwd is not inspected here; each report from the lock view goes straight to the
            // confirm callback.
            @Override
            public void onVerifyPattern(String pwd) {
                if (confirmListener != null) confirmListener.onConfirm();
            }


            @Override
            public void onStarted() {

            }


            @Override
            public void onPatternError(String pwd, long failedTimes) {
                // A wrong pattern is handled like a wrong password, with its own title text and
                // the same vibration.
                titleText.setText(context.getString(R.string.dd));
                vibrate();
            }
        });
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms; this call needs the VIBRATE permission.
        vibrator.vibrate(500);

    }

    /**
     * This override and the two window overrides below only delegate, so their behaviour is the
     * superclass's.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    /**
     * Both builders make a full-screen TYPE_SYSTEM_ALERT window pinned at the top-left, shown over
     * the keyguard and locked to portrait. Adding such a window needs the overlay permission. This
     * one omits FLAG_NOT_FOCUSABLE so the window can take key input, such as the soft keyboard for
     * the password, and it adds hardware acceleration.
     */
    public WindowManager.LayoutParams getFocusableViewLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;

        params.y = 0;
        return params;
    }


    /**
     * The same window as above but with FLAG_NOT_FOCUSABLE, so key events go to windows behind it.
     */
    public WindowManager.LayoutParams getViewLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;

        params.y = 0;
        return params;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setBack(BackCallback backListener) {
        this.backListener = backListener;
    }

    public void setConfirm(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 1密码，2手势
     * 
     * @param lockType
     */
    public void setLockType(int lockType) {
        // Besides being called from the constructor, this can switch modes later. Values other
        // than 1 and 2 leave the title and inputs as they are.
        Logger.debug("applock", "进入 setLockType方法  usingIndex=" + lockType);
        switch (lockType) {
            case 1:
                titleText.setText(context.getString(R.string.e6));
                showPasswordView();

                break;
            case 2:
                titleText.setText(context.getString(R.string.d3));
                showPatternView();
                break;
        }
    }


    /**
     * Called from onCancel of either input.
     */
    public static interface BackCallback {

        public void onBack();
    }

    /**
     * Called once either input reports a successful verification.
     */
    public static interface ConfirmCallback {

        public void onConfirm();
    }


}
