/*
 * Stores and edits ignore-list rows in the RecordExtraColumns table, using a writable database
 * from RecordDatabaseHelper. Every method first checks db, which stays null when opening failed,
 * and then either does nothing or returns null. Rows are matched by the number as
 * NetworkUtil.formatNumber returns it, so saving, renaming and deleting all meet the same stored
 * form.
 */
package com.app.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drabeto.callrecorder.bean.BlackNumberBean;

import java.util.ArrayList;
import java.util.List;

import rec.call.recorder.automatic.R;

/***
 * The ignore list (RecordExtraColumns table) kept like BlackNumberDatabaseManager: numbers are
 * stored formatted, one row a number, and an empty name stores the R.string.id text.
 */
public class IgnoreListManager {
    private SQLiteDatabase db;
    private Context appContext;
    private static IgnoreListManager instance = null;

    public IgnoreListManager(Context context) {
        // Keeping the application context stops the shared instance from holding on to an
        // activity.
        appContext = context.getApplicationContext();
        try {
            db = RecordDatabaseHelper.getInstance(context).getWritableDatabase();
        } catch (Exception e) {
            // The failure is only logged. db stays null, and the methods below become no-ops.
            Logger.error("IgnoreListManager exception" + e);
        }
    }

    public static IgnoreListManager getInstance(Context context) {
        // Created lazily and without synchronization. The public constructor can also make further
        // instances.
        if (instance == null) {
            instance = new IgnoreListManager(context);
        }
        return instance;
    }

    /** Every ignored number; null when the database is unavailable. */
    public List<BlackNumberBean> getCachedNumbers() {
        if (db == null) {
            return null;
        }
        List<BlackNumberBean> list = new ArrayList<>();
        // There is no selection or order, so every row is returned, in whatever order the table
        // gives.
        Cursor cursor = db.query(RecordExtraColumns.tableName, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                BlackNumberBean bean = new BlackNumberBean();
                bean.number = cursor.getString(cursor.getColumnIndex(RecordExtraColumns.ignoreNumber));
                bean.name = cursor.getString(cursor.getColumnIndex(RecordExtraColumns.ignoreName));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Adds the number unless its formatted form is already listed. */
    public void saveNumber(BlackNumberBean bean) {
        if (db == null) {
            return;
        }
        // For example, '(555) 010-9999' and '555-010-9999' both become 5550109999, so the second
        // save finds the first and adds nothing.
        String number = NetworkUtil.formatNumber(bean.number);
        Cursor cursor = db.query(RecordExtraColumns.tableName, null, RecordExtraColumns.ignoreNumber + "=?",
                new String[]{number}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(RecordExtraColumns.ignoreNumber, number);
        values.put(RecordExtraColumns.ignoreName, TextUtils.isEmpty(bean.name)
                ? appContext.getResources().getString(R.string.id) : bean.name);
        db.insert(RecordExtraColumns.tableName, null, values);
    }

    public void updateName(BlackNumberBean bean, String newName) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(RecordExtraColumns.ignoreName, newName);
        // When no stored number matches, no row is updated and nothing is raised.
        db.update(RecordExtraColumns.tableName, values, RecordExtraColumns.ignoreNumber + "=?",
                new String[]{NetworkUtil.formatNumber(bean.number)});
    }

    public void deleteNumber(BlackNumberBean bean) {
        if (db == null) {
            return;
        }
        // Deleting a number that is not on the list changes nothing.
        db.delete(RecordExtraColumns.tableName, RecordExtraColumns.ignoreNumber + "=?",
                new String[]{NetworkUtil.formatNumber(bean.number)});
    }
}
