/*
 * Searches recordings by phone number as the user types and shows them with RecordAdapter. Every
 * text change trims the input and calls search, which refills the one results list in place and
 * tells the adapter to redraw. A tap sends a copy of the current results and the tapped position
 * to AudioPlayActivity.
 */
package com.drabeto.callrecorder.modules.mainscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.messages.AppContext;
import com.app.messages.BaseActivity;
import com.app.messages.RecordAdapter;
import com.app.messages.RecordDatabaseManager;
import com.drabeto.callrecorder.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * Finds recordings by phone number; a tap opens the player with the results and marks the list
 * for a reload (RESULT_OK).
 */
public class SearchActivity extends BaseActivity {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled, never replaced.
     */
    private final List<RecordBean> results = new ArrayList<>();
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView list = (RecyclerView) findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this, results);
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchActivity.this, AudioPlayActivity.class);
                // Copied into a new ArrayList so the player gets a Serializable snapshot that
                // later searches cannot change.
                intent.putExtra("to_play_activity_recordbean", new ArrayList<>(results));
                intent.putExtra("to_play_activity_position", position);
                startActivity(intent);
                // Set on every tap; the caller receives it when this screen finishes.
                setResult(Activity.RESULT_OK);
            }
        });
        list.setAdapter(adapter);

        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including when the box is emptied, so the query may be an
                // empty string.
                search(s.toString().trim());
            }
        });
    }

    private void search(String number) {
        // Cleared first, so a null result leaves an empty list and the empty view shows.
        results.clear();
        List<RecordBean> found = RecordDatabaseManager.getInstance(AppContext.getContext()).getRecordsByPhoneNumber(number);
        if (found != null) {
            results.addAll(found);
        }
        adapter.notifyDataSetChanged();
        // Shown only when the last search found nothing, and hidden again as soon as one finds a
        // match.
        findViewById(R.id.search_empty).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
