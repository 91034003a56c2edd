/*
 * Supplies the generic number list with the ignore list. Each hook that NumberListActivity calls
 * goes straight to the IgnoreListManager instance for this context, and the base class reloads
 * through loadNumbers after every change.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import com.app.messages.IgnoreListManager;
import com.drabeto.callrecorder.bean.BlackNumberBean;

import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * The numbers whose calls are not recorded (recording mode 0).
 */
public class IgnoreActivity extends NumberListActivity {

    @Override
    protected int getTitleId() {
        return R.string.settings_ignore_list;
    }

    @Override
    protected List<BlackNumberBean> loadNumbers() {
        // Reads the manager's cached list. If this returns null, the base refresh shows an empty
        // list.
        return IgnoreListManager.getInstance(this).getCachedNumbers();
    }

    @Override
    protected void saveNumber(BlackNumberBean bean) {
        IgnoreListManager.getInstance(this).saveNumber(bean);
    }

    @Override
    protected void renameNumber(BlackNumberBean bean, String name) {
        IgnoreListManager.getInstance(this).updateName(bean, name);
    }

    @Override
    protected void deleteNumber(BlackNumberBean bean) {
        IgnoreListManager.getInstance(this).deleteNumber(bean);
    }
}
