/*
 * Lets the user set, replace or verify an app lock that is either a numeric code or a drawn
 * pattern, and keeps the result in Prefs. The "password_set_type" key records the kind (0 none, 1
 * number, 2 pattern), and the value goes in "password_number" or "password_patter". initViews
 * reads that type, shows either the PasswordController view or the LockView_New, and marks an
 * existing value so entries arrive as verification callbacks. The two inner listeners handle those
 * views' events. A confirmed new entry saves the value, sets "password_type" true and closes. A
 * good verification either toggles "password_type" and closes (launched with "issetpassbutton") or
 * clears the existing-value state so a new one can be entered.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.callrecorder.modules.settings.view.LockView_New;
import com.drabeto.callrecorder.modules.settings.view.PwdView_New;
import com.app.messages.BaseActivity;
import com.app.messages.Logger;
import com.app.messages.PasswordController;
import com.app.messages.PatternLockView;
import com.app.messages.Prefs;

import rec.call.recorder.automatic.MyApp;
import rec.call.recorder.automatic.R;

public class SetPasswordActivity extends BaseActivity {
    private RelativeLayout passwordContainer;
    private LockView_New lockView;
    private PasswordController passwordController;
    private TextView statusText;

    private Toolbar toolbar;
    /**
     * True while the numeric input is the visible one; initViews and switchPasswordType keep it in
     * step with which view is shown.
     */
    private boolean numberMode = true;

    /**
     * Read from the "issetpassbutton" extra; when true, a good verification toggles the lock flag
     * and closes instead of allowing a new value, and a newly set value also writes "is_first".
     */
    private boolean fromSetPassButton;

    /**
     * Only assigned when a password exists and the screen was not opened with "issetpassbutton";
     * otherwise it stays null, which is why the listeners check it before use.
     */
    private MenuItem passwordMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ah);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ha));
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fromSetPassButton = getIntent().getBooleanExtra("issetpassbutton", false);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Type 0 shows the switch item straight away. An existing password outside the set-pass
        // flow inflates it hidden until verification succeeds. An existing password inside that
        // flow gets no menu at all, so only verification is possible.
        int type = Prefs.getInt("password_set_type", 0);
        Logger.info("menu", "issetpassbutton:" + fromSetPassButton);
        if (type == 0) {
            getMenuInflater().inflate(R.menu.a, menu);
        } else if (!fromSetPassButton) {
            getMenuInflater().inflate(R.menu.a, menu);
            // Takes the first item of the inflated menu as the switch item that the listeners
            // reveal later.
            passwordMenuItem = menu.getItem(0);
            passwordMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info("MenuItem", "MenuItem");
        switch (item.getItemId()) {
            case R.id.uf:
                Logger.info("MenuItem", "password_type");
                switchPasswordType(item);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Flips between the two inputs and clears the existing-password flag on the view being shown,
     * so it starts as fresh entry rather than verification; the icon is set to match the new mode.
     */
    private void switchPasswordType(MenuItem item) {
        Logger.info("MenuItem", "isnumber:" + numberMode);
        if (numberMode) {
            passwordContainer.setVisibility(View.GONE);
            numberMode = false;
            lockView.setIsExistPwd(false);
            item.setIcon(R.drawable.ht);
            lockView.setVisibility(View.VISIBLE);
        } else {
            numberMode = true;
            item.setIcon(R.drawable.hp);

            passwordController.setIsExistPwd(false);
            passwordContainer.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        }

    }


    /**
     * Attaches the view returned by PasswordController.getInstance() into the container and
     * installs this activity's listeners on both inputs before any stored state is applied.
     */
    private void initViews() {
        passwordContainer = (RelativeLayout) findViewById(R.id.h_);
        passwordController = PasswordController.getInstance();
        passwordContainer.addView(passwordController.getView());
        lockView = (LockView_New) findViewById(R.id.ha);
        passwordController.setListener(new PasswordListener());
        lockView.setListener(new PatternListener());
        statusText = (TextView) findViewById(R.id.h9);

        // 0: no password, 1: number password, 2: pattern password
        int type = Prefs.getInt("password_set_type", 0);
        // For example, a stored type of 2 loads the saved pattern into lockView, hides the numeric
        // container and sets numberMode false; a type outside 0 to 2 changes nothing here.
        if (type == 0) {
            passwordController.setIsExistPwd(false);
            statusText.setText(getString(R.string.g8));
            passwordContainer.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        } else if (type == 1) {
            passwordController.setIsExistPwd(true);
            statusText.setText(getString(R.string.e6));
            String pwd = Prefs.getString("password_number", "");
            passwordController.setPwdValue(pwd);
            passwordContainer.setVisibility(View.VISIBLE);
            numberMode = true;
            lockView.setVisibility(View.GONE);

        } else if (type == 2) {
            statusText.setText(getString(R.string.d3));
            lockView.setIsExistPwd(true);
            String pwd = Prefs.getString("password_patter", "");
            numberMode = false;
            lockView.setPwdValue(pwd);
            passwordContainer.setVisibility(View.GONE);
            lockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Half-second buzz used as feedback whenever a pattern is wrong.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500L);
    }


    class PatternListener implements PatternLockView.PatternListener {

        @Override
        public void onStarted() {
            statusText.setText(getString(R.string.ea));
        }

        @Override
        public void onPatternError(String pwd, long failedTimes) {
            statusText.setText(getString(R.string.dd));
            vibrate();

        }

        @Override
        public void onFirstPatternEntered(String pwd) {
            statusText.setText(getString(R.string.cb));
        }

        @Override
        public void onVerifyPattern(String pwd) {
            // Compares against the stored pattern, with "" as the default when none is saved.
            if (pwd.equals(Prefs.getString("password_patter", ""))) {
                if (fromSetPassButton) {
                    MyApp.trackEvent("Me_Set_PWD_Off", null, null);
                    // Inverts the stored flag rather than forcing it off, so a stored true becomes
                    // false and a missing value (default false) becomes true.
                    Prefs.putBoolean("password_type", !Prefs.getBoolean("password_type", false));
                    finish();
                } else {
                    // Drops verification mode and clears the drawn pattern so the next drawing
                    // starts a new pattern, then reveals the switch item hidden in
                    // onCreateOptionsMenu.
                    lockView.setIsExistPwd(false);
                    lockView.resetPattern();
                    statusText.setText(getString(R.string.d3));

                    if (passwordMenuItem != null) {
                        passwordMenuItem.setVisible(true);
                        passwordMenuItem.setIcon(R.drawable.ht);
                    }
                }
            } else {
                statusText.setText(getString(R.string.dd));
                vibrate();
            }
        }

        @Override
        public void onPatternConfirmed(boolean match, String pwd) {
            // A match means the second drawing equalled the first; saving overwrites the stored
            // pattern and switches the type to 2, while any "password_number" value is left in
            // place.
            if (match) {
                if (fromSetPassButton) {
                    Prefs.putBoolean("is_first", true);
                }
                MyApp.trackEvent("Me_Set_PWD_On", null, null);
                Prefs.putBoolean("password_type", true);
                Prefs.putInt("password_set_type", 2);
                Prefs.putString("password_patter", pwd);
                finish();
            } else {
                statusText.setText("Pattern doesn't match, please try again");
            }
        }

        @Override
        public void onCancel() {
            finish();
        }

        private PatternListener() {
        }

    }

    class PasswordListener implements PwdView_New.PwdListener {

        @Override
        public void onFirstPasswordEntered(String pwd) {
            statusText.setText(getString(R.string.g2));
        }

        /**
         * Called once both numeric entries agree; mirrors onPatternConfirmed but stores type 1 and
         * the code under "password_number".
         */
        @Override
        public void onPasswordSet(String pwd) {
            if (fromSetPassButton) {
                Prefs.putBoolean("is_first", true);
            }
            MyApp.trackEvent("Me_Set_PWD_On", null, null);
            Prefs.putBoolean("password_type", true);
            Prefs.putInt("password_set_type", 1);
            Prefs.putString("password_number", pwd);
            finish();
        }

        @Override
        public void onPasswordMismatch(String firstPwd, String secondPwd) {
            statusText.setText("Password doesn't match, please try again");
        }

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onVerifyResult(boolean ok, long failedTimes) {
            // Same branching as onVerifyPattern. In the set-pass flow a correct code toggles
            // "password_type" and closes. Otherwise the controller is reset and taken out of
            // verification mode so a new code can be entered.
            if (ok) {
                Logger.info("menu", "issetpassbutton" + fromSetPassButton);
                if (fromSetPassButton) {
                    MyApp.trackEvent("Me_Set_PWD_Off", null, null);
                    Prefs.putBoolean("password_type", !Prefs.getBoolean("password_type", false));
                    finish();
                } else {
                    passwordController.reset();
                    passwordController.setIsExistPwd(false);
                    statusText.setText(getString(R.string.g8));
                    if (passwordMenuItem != null) {
                        passwordMenuItem.setVisible(true);
                        passwordMenuItem.setIcon(R.drawable.hp);
                    }

                }
            } else {
                statusText.setText(getString(R.string.dc));
            }

        }

        private PasswordListener() {
        }

    }


}
