/*
 * Shows a list of numbers with names and lets the user add, rename and delete them, leaving
 * storage to subclasses through five abstract hooks. onCreate sets up the toolbar, the add button
 * and a ListView adapter over the numbers field, then calls refresh. Every change, whether from
 * the edit dialog's positive button or a row's delete button, calls one hook and then refresh.
 * refresh reloads the whole list from loadNumbers, shows or hides the empty text and redraws. The
 * activity never edits its list in place, so what is shown is what the subclass last returned.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.messages.BaseActivity;
import com.app.messages.NetworkUtil;
import com.drabeto.callrecorder.bean.BlackNumberBean;

import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.R;

/**
 * A list of numbers with names kept by one manager: add a number and name, tap to rename, delete.
 */
public abstract class NumberListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced on every refresh and read by the adapter by position. It must never be null, since
     * getCount calls size on it.
     */
    private List<BlackNumberBean> numbers = new ArrayList<>();

    private BaseAdapter adapter;

    private TextView emptyText;

    protected abstract int getTitleId();

    protected abstract List<BlackNumberBean> loadNumbers();

    protected abstract void saveNumber(BlackNumberBean bean);

    protected abstract void renameNumber(BlackNumberBean bean, String name);

    protected abstract void deleteNumber(BlackNumberBean bean);

    /**
     * Needs emptyText and adapter, so it is only valid once onCreate has assigned them.
     */
    private void refresh() {
        List<BlackNumberBean> list = loadNumbers();
        // A null from the subclass becomes an empty list, so the adapter and the empty-text check
        // don't throw.
        numbers = list == null ? new ArrayList<BlackNumberBean>() : list;
        emptyText.setVisibility(numbers.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** The add dialog with both fields, or with a bean the rename dialog with its name only. */
    private void showEditDialog(final BlackNumberBean bean) {
        // The parent is null because the dialog supplies the frame for this view.
        View view = getLayoutInflater().inflate(R.layout.settings_number_edit, null);
        final EditText numberEdit = view.findViewById(R.id.settings_number);
        final EditText nameEdit = view.findViewById(R.id.settings_label);
        // Renaming hides the number field, so only the name of an existing entry can change, never
        // its number.
        if (bean != null) {
            numberEdit.setVisibility(View.GONE);
            nameEdit.setText(bean.name);
        }
        new AlertDialog.Builder(this)
                .setTitle(bean == null ? R.string.settings_add_number : R.string.settings_rename)
                .setView(view)
                .setNegativeButton(R.string.settings_cancel, null)
                .setPositiveButton(bean == null ? R.string.settings_add : R.string.settings_rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name is passed on as it is, both when adding and when renaming.
                        String name = nameEdit.getText().toString().trim();
                        if (bean != null) {
                            renameNumber(bean, name);
                        } else {
                            String number = numberEdit.getText().toString().trim();
                            // If formatNumber gives nothing, the entry is dropped with no save and
                            // no refresh, and the dialog still closes as AlertDialog buttons do.
                            // The stored number is the trimmed raw text, not the formatted one.
                            if (TextUtils.isEmpty(NetworkUtil.formatNumber(number))) {
                                return;
                            }
                            BlackNumberBean added = new BlackNumberBean();
                            added.number = number;
                            added.name = name;
                            saveNumber(added);
                        }
                        refresh();
                    }
                })
                .show();
    }

    /**
     * Listener of the add button registered in onCreate. A null bean opens the dialog in add mode.
     */
    @Override
    public void onClick(View v) {
        showEditDialog(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_number_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(getTitleId()));
        toolbar.setNavigationIcon(R.drawable.fm);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = findViewById(R.id.settings_empty);
        findViewById(R.id.settings_add).setOnClickListener(this);

        ListView listView = findViewById(R.id.settings_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return numbers.size();
            }

            @Override
            public Object getItem(int position) {
                return numbers.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, so an id only holds until the next refresh.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list passes one, and inflates a new row only
                // otherwise.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.settings_number_item, parent, false);
                final BlackNumberBean bean = numbers.get(position);
                ((TextView) row.findViewById(R.id.settings_label)).setText(bean.name);
                ((TextView) row.findViewById(R.id.settings_number)).setText(bean.number);
                // The listener is replaced on every bind, so a recycled row deletes the bean it
                // shows now, not the bean it showed before.
                row.findViewById(R.id.settings_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteNumber(bean);
                        refresh();
                    }
                });
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the rename dialog for the entry at that position in the current list.
                showEditDialog(numbers.get(position));
            }
        });
        // Loads the first list only now that the adapter and emptyText both exist.
        refresh();
    }
}
