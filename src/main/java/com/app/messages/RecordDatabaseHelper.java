/*
 * Opens record_auto_data.db at schema version 4 as a single shared helper. onCreate builds all
 * three tables for a new install. onUpgrade adds the tables and record_table columns that an older
 * file lacks, based on the version it starts from.
 */
package com.app.messages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabaseHelper extends SQLiteOpenHelper {
	private Context context;
	private static RecordDatabaseHelper instance;

	public static RecordDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RecordDatabaseHelper(context);
		}
		return instance;
	}

	private RecordDatabaseHelper(Context context) {
		super(context, "record_auto_data.db", null, 4);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RecordColumns.createTableSql);
		db.execSQL(RecordExtraColumns.createTableSql);
		db.execSQL(BlackNumberColumns.createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Each branch only creates what its starting version is missing. For example, from
			// version 1 it creates both tables and adds record_cloud_type and record_notes. From
			// version 2 only record_notes is added. Any other starting value runs no statements.
			if (newVersion > oldVersion) {

				if(oldVersion == 2){
					db.execSQL(RecordExtraColumns.createTableSql);
					db.execSQL(BlackNumberColumns.createTableSql);
					db.execSQL("ALTER TABLE " + "record_table" + " ADD "+ RecordColumns.recordNotes +" TEXT");
				}else if(oldVersion == 1){
					db.execSQL(BlackNumberColumns.createTableSql);
					db.execSQL(RecordExtraColumns.createTableSql);
					db.execSQL("ALTER TABLE " + "record_table" + " ADD "+ RecordColumns.recordCloudType +" INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE " + "record_table" + " ADD "+ RecordColumns.recordNotes +" TEXT");
				}else if(oldVersion == 3){
					db.execSQL(RecordExtraColumns.createTableSql);
					db.execSQL(BlackNumberColumns.createTableSql);
				}
				Logger.info("dev_log", "newVersion:" + newVersion);
			}
		} catch (Exception e) {
			// The exception is printed and not rethrown, so onUpgrade returns normally even when a
			// statement failed.
			e.printStackTrace();
		}
	}
}
