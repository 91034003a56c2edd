/*
 * A lazily made singleton that holds the most recent PwdView_New. Each getView call drops the
 * previous pad and builds a new one on the application context.
 */
package com.app.messages;

import android.view.View;

import com.drabeto.callrecorder.modules.settings.view.PwdView_New;

/**
 * Drives the number pad shared by the password screen and the lock overlay. Each getView call
 * makes a new pad for the caller's container; the setters then act on that pad.
 */
public class PasswordController {

    private static PasswordController instance;

    private PwdView_New view;

    public static synchronized PasswordController getInstance() {
        if (instance == null) {
            instance = new PasswordController();
        }
        return instance;
    }

    public View getView() {
        // getView has to run before any setter or reset, since those call the view directly and
        // there is none before this.
        view = new PwdView_New(AppContext.getContext());
        return view;
    }

    public void setIsExistPwd(boolean isExistPwd) {
        view.setIsExistPwd(isExistPwd);
    }

    public void setPwdValue(String pwd) {
        view.setPwdValue(pwd);
    }

    public void setListener(PwdView_New.PwdListener listener) {
        view.setListener(listener);
    }

    public void reset() {
        // Acts only on the current pad; pads handed out earlier are left untouched.
        view.reset();
    }
}
