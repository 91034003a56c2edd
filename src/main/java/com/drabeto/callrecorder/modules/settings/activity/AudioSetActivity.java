/*
 * One screen for two settings: the extra "audioset" picks the toolbar title and the fragment that
 * fills settings_container. A missing extra counts as 0, and any value other than 0, not only 1,
 * picks the recording option.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.messages.AudioSourceFragment;
import com.app.messages.BaseActivity;
import com.app.messages.RecordingOptionFragment;

import rec.call.recorder.automatic.R;

/**
 * Hosts one settings choice, picked by the extra "audioset": 0 the audio source, 1 the calls to
 * record.
 */
public class AudioSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_audio_set);

        boolean source = getIntent().getIntExtra("audioset", 0) == 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(source ? R.string.settings_audio_source : R.string.settings_recording_option));
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already holds, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = source ? new AudioSourceFragment() : new RecordingOptionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        }
    }
}
