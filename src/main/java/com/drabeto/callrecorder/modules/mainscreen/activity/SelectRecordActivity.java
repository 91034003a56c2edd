/*
 * Loads the chosen kind of recordings once in onCreate and shows them with RecordAdapter in check
 * mode, using a checked set shared with the adapter. A tap toggles a record in that set and
 * redraws only that row. Deletion runs only after the confirm dialog: each checked record loses
 * its database row and its audio files, then the list and the set are updated and the whole list
 * is redrawn.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.messages.AppContext;
import com.app.messages.BaseActivity;
import com.app.messages.ConfirmDialog;
import com.app.messages.RecordAdapter;
import com.app.messages.RecordDatabaseManager;
import com.drabeto.callrecorder.bean.RecordBean;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rec.call.recorder.automatic.R;

/**
 * Lists the recordings of the kind in extra "code" (getRecords' kind) with check marks; the
 * delete button asks first, then removes the checked records and their files.
 */
public class SelectRecordActivity extends BaseActivity {
    /**
     * Audio files are looked for here, named after the record's sessionId.
     */
    private static final String RECORD_DIR = Environment.getExternalStorageDirectory() + "/cr_automatic_recorder/";
    /**
     * The record does not say which format its file has, so deletion tries every one of these; for
     * a sessionId "s1" that means s1.mp3 through s1.m4a, five attempts.
     */
    private static final String[] extensions = {".mp3", ".amr", ".cr", ".3gp", ".m4a"};

    /**
     * A HashSet, so membership depends on RecordBean's sessionId-based equals and hashCode.
     */
    private final Set<RecordBean> checked = new HashSet<>();
    private List<RecordBean> records;
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The kind comes from the extra "code", or 0 when the extra is missing.
        records = RecordDatabaseManager.getInstance(AppContext.getContext()).getRecords(-1, getIntent().getIntExtra("code", 0));
        RecyclerView list = (RecyclerView) findViewById(R.id.select_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this, records);
        adapter.setCheckedRecords(checked);
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecordBean record = records.get(position);
                // remove returns false when the record was not checked, so one tap adds it and the
                // next tap removes it.
                if (!checked.remove(record)) {
                    checked.add(record);
                }
                // Rebinding only this row updates its check icon without redrawing the rest.
                adapter.notifyItemChanged(position);
            }
        });
        list.setAdapter(adapter);

        findViewById(R.id.select_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, the button does nothing and no dialog appears.
                if (!checked.isEmpty()) {
                    showDeleteDialog();
                }
            }
        });
    }

    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // The count is the message's format argument, so checking 3 records builds the message
        // with 3.
        dialog.setMessage(getString(R.string.select_delete_message, checked.size()));
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteChecked() {
        RecordDatabaseManager manager = RecordDatabaseManager.getInstance(AppContext.getContext());
        for (RecordBean record : checked) {
            manager.deleteRecord(record);
            for (String extension : extensions) {
                // File.delete returns false for a missing file and the result is ignored, so
                // formats that are not present are skipped quietly.
                new File(RECORD_DIR + record.sessionId + extension).delete();
            }
        }
        // removeAll uses equals, so every row whose sessionId matches a checked record is removed.
        records.removeAll(checked);
        // Cleared before the redraw so the remaining rows show no old checks.
        checked.clear();
        adapter.notifyDataSetChanged();
    }
}
