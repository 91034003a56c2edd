/*
 * Builds one row per entry of CHOICES in onCreate, tags each row with its value and marks the
 * stored one. A tap stores the row's tag under "record_settings_type" and redraws the marks;
 * showSelection reads the value back from Prefs each time, so the screen always shows what is
 * stored.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.messages.BaseActivity;
import com.app.messages.Prefs;

import rec.call.recorder.automatic.R;

/**
 * How old a recording gets before it is deleted, stored as "record_settings_type" in days; 8 (and
 * the unset 0) means never, as the settings row reads it.
 */
public class DeleteRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A value no other choice uses, so it can stand for never; it only has to differ from the
     * other entries.
     */
    private static final int NEVER = 8;

    /**
     * Rows appear in this order, and row i carries CHOICES[i] as its tag.
     */
    private static final int[] CHOICES = {1, 3, 7, 15, 30, NEVER};

    /**
     * Filled in onCreate, one per row, before showSelection first runs.
     */
    private ImageView[] checks = new ImageView[CHOICES.length];

    private void showSelection() {
        int stored = Prefs.getInt("record_settings_type", 0);
        // Unset (0) or negative values show as never: a stored 0 becomes 8 and checks the last
        // row. A stored value not in CHOICES, such as 5, checks no row.
        if (stored <= 0) {
            stored = NEVER;
        }
        for (int i = 0; i < CHOICES.length; i++) {
            checks[i].setImageResource(CHOICES[i] == stored ? R.drawable.i3 : R.drawable.i4);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set from an int, so it unboxes back to that int, for example 15 for the
        // fourth row.
        Prefs.putInt("record_settings_type", (Integer) v.getTag());
        showSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_delete_record);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings_delete_title));
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup list = findViewById(R.id.settings_choices);
        for (int i = 0; i < CHOICES.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.settings_choice_item, list, false);
            TextView label = row.findViewById(R.id.settings_label);
            // The plural form is picked by the day count, which is also the format argument, so 1
            // and 30 can use different wording.
            label.setText(CHOICES[i] == NEVER ? getString(R.string.settings_delete_never)
                    : getResources().getQuantityString(R.plurals.settings_delete_days, CHOICES[i], CHOICES[i]));
            checks[i] = row.findViewById(R.id.settings_check);
            // Autoboxed to Integer, which onClick casts back.
            row.setTag(CHOICES[i]);
            row.setOnClickListener(this);
            list.addView(row);
        }
        showSelection();
    }
}
