package com.app.messages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TransparentStatusActivity extends Activity {

    /**
     * Any exception from the window calls is swallowed, so status bar styling never stops
     * onCreate.
     */
    protected void applyTransparentStatus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                // On API 19 and 20 only the translucent flag exists. setStatusBarColor and the
                // layout flags below are used from API 21 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    View decorView = getWindow().getDecorView();

                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                            .SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    // Lays the content out under the status bar while keeping insets stable, and
                    // the transparent color lets that content show through.
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses should call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyTransparentStatus();
    }

}
