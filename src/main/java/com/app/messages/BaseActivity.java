/*
 * Gives the app's screens one place to install a layout toolbar as the action bar.
 */
package com.app.messages;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: an AppCompat activity whose toolbar serves as its action bar.
 */
public class BaseActivity extends AppCompatActivity {
    protected void setupToolbar(Toolbar toolbar) {
        // Should run after the layout holding the toolbar is set, so the menu and title attach to
        // that view.
        setSupportActionBar(toolbar);
    }
}
