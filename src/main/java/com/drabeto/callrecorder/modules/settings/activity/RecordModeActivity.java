/*
 * Toggles between two modes stored as an int under default_mode_type, showing a check image on the
 * active one. onCreate binds the views, draws from the stored value, and then wires the clicks.
 * Each click writes 0 or 1 and then redraws from the preference.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.messages.BaseActivity;
import com.app.messages.Prefs;

import rec.call.recorder.automatic.R;

public class RecordModeActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout firstModeLayout;
    private RelativeLayout secondModeLayout;
    private ImageView firstModeCheck;
    private ImageView secondModeCheck;

    private void bindViews() {
        firstModeLayout = findViewById(R.id.h1);
        secondModeLayout = findViewById(R.id.d2);
        firstModeCheck = findViewById(R.id.g5);
        secondModeCheck = findViewById(R.id.h2);
    }

    /**
     * Only 0 selects the first mode; any other stored value, such as 1, checks the second.
     */
    private void updateModeChecks() {
        int type = Prefs.getInt("default_mode_type", 0);
        if (type == 0) {
            firstModeCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
            secondModeCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        } else {
            secondModeCheck.setImageDrawable(getResources().getDrawable(R.drawable.i3));
            firstModeCheck.setImageDrawable(getResources().getDrawable(R.drawable.i4));
        }
    }

    private void setClickListeners() {
        firstModeLayout.setOnClickListener(this);
        secondModeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An unmatched id writes nothing, but the checks are still redrawn from the stored value.
        switch (v.getId()) {
            case R.id.d2:
                Prefs.putInt("default_mode_type", 1);
                break;
            case R.id.h1:
                Prefs.putInt("default_mode_type", 0);
                break;
        }
        updateModeChecks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gt));
        toolbar.setNavigationIcon(R.drawable.fm);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views must be bound before updateModeChecks, which sets their images.
        bindViews();

        updateModeChecks();

        setClickListeners();
    }
}
