/*
 * Fills in NumberListActivity's hooks for this list: the toolbar title, and load, save, rename and
 * delete, each passed to the BlackNumberDatabaseManager instance for this context. It keeps no
 * state of its own.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import com.app.messages.BlackNumberDatabaseManager;
import com.drabeto.callrecorder.bean.BlackNumberBean;

import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * The only numbers whose calls are recorded (recording mode 1).
 */
public class ContactsRecordActivity extends NumberListActivity {

    @Override
    protected int getTitleId() {
        return R.string.settings_contacts_list;
    }

    @Override
    protected List<BlackNumberBean> loadNumbers() {
        return BlackNumberDatabaseManager.getInstance(this).getCachedBlackNumbers();
    }

    @Override
    protected void saveNumber(BlackNumberBean bean) {
        BlackNumberDatabaseManager.getInstance(this).saveBlackNumber(bean);
    }

    @Override
    protected void renameNumber(BlackNumberBean bean, String name) {
        BlackNumberDatabaseManager.getInstance(this).updateBlackNumberName(bean, name);
    }

    @Override
    protected void deleteNumber(BlackNumberBean bean) {
        BlackNumberDatabaseManager.getInstance(this).deleteBlackNumber(bean);
    }
}
