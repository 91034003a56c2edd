/*
 * Reads and writes call recordings in record_table, keyed by session_id, through the shared
 * database from RecordDatabaseHelper. Writes go through saveRecord and a group of single-column
 * update methods. Reads map each cursor row to a RecordBean the same way in three places: any
 * negative cloud type becomes 0. Callers use getInstance. Each method returns early when the
 * database did not open. Errors raised inside the transaction blocks are caught or logged instead
 * of reaching the caller.
 */
package com.app.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabeto.callrecorder.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 录音缓存管理(包括查询，插入，更新)
 */

public class RecordDatabaseManager {

    private RecordDatabaseHelper dbHelper;
    /**
     * The handle is used for both reads and writes, since getReadableDatabase normally opens the
     * file for writing too.
     */
    private SQLiteDatabase db;
    private Context appContext;
    private static RecordDatabaseManager instance = null;

    /**
     * If opening the database throws, the error is logged and db stays null. Every method then
     * returns early: null, an empty list, or nothing, depending on the method.
     */
    public RecordDatabaseManager(Context context) {
        appContext = context.getApplicationContext();
        try {
            if(dbHelper == null){
                dbHelper = RecordDatabaseHelper.getInstance(context);
            }
            if(db == null){
                db = dbHelper.getReadableDatabase();
            }
        } catch (Exception e) {
            Logger.error("RecordDatabaseManager exception" + e);
        }
    }

    /**
     * The first caller's context builds the instance. Later calls return it and ignore their
     * argument.
     */
    public static RecordDatabaseManager getInstance(Context context) {
        if(instance == null){
            instance = new RecordDatabaseManager(context);
        }
        return instance;
    }

    /**
     * Returns the first row whose session_id matches, or null when the database is not open, no
     * row matches, or reading throws. Extra rows with the same session_id are ignored. The read
     * runs inside a transaction that is committed once the cursor is closed.
     */
    public RecordBean getRecordBySessionId(String sessionId){
        if(db == null){
            return null;
        }
        RecordBean recordData = new RecordBean();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            cursor = db.query("record_table", new String[]{"*"},RecordColumns.sessionId + "=?",new String[]{sessionId},null,null,null);
            if(cursor != null && cursor.getCount() >0){
                cursor.moveToFirst();

                recordData.phoneNumber = cursor.getString(cursor.getColumnIndex(RecordColumns.phoneNumber));
                recordData.contactName = cursor.getString(cursor.getColumnIndex(RecordColumns.contactName));
                recordData.contactDrawableUri = cursor.getString(cursor.getColumnIndex(RecordColumns.contactUri));
                recordData.contactId = cursor.getString(cursor.getColumnIndex(RecordColumns.contactId));
                recordData.sessionId = cursor.getString(cursor.getColumnIndex(RecordColumns.sessionId));
                recordData.recordType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordType));
                recordData.isFeatured = cursor.getInt(cursor.getColumnIndex(RecordColumns.isFeatured));
                recordData.recordInterval = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordInterval));
                recordData.recordTime = cursor.getLong(cursor.getColumnIndex(RecordColumns.recordTime));
                recordData.cloudType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordCloudType));
                recordData.notes = cursor.getString(cursor.getColumnIndex(RecordColumns.recordNotes));

                // Negative cloud types are reported as 0, so callers never see a value below zero.
                if(recordData.cloudType<0){
                    recordData.cloudType = 0;
                }
            }else{
                recordData = null;
            }

            if(cursor != null){
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
            recordData = null;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        return recordData;
    }
    /****
     * 获取本地的备份录音数据，按录音时间倒序
     * @param count 最多返回的条数，-1 表示不限
     * @param type 0:全部 1:recordType为1 2:recordType为0 其他:收藏的录音
     */
    public List<RecordBean> getRecords(int count,int type){
        Logger.info("getCachedRecordData");
        List<RecordBean> list = new ArrayList<>();
        if(db == null){
            return list;
        }

        Cursor cursor = null;
        try{
            // Any type other than 0, 1 or 2 falls through to the is_featured = 1 query. For
            // example, both 3 and -1 return featured rows.
            if(type == 0){
                cursor = db.rawQuery(RecordColumns.selectAllSql,null);
            }else if(type == 1){
                cursor = db.rawQuery(RecordColumns.selectIncomingSql,null);
            }else if(type == 2){
                cursor = db.rawQuery(RecordColumns.selectOutgoingSql,null);
            }else{
                cursor = db.rawQuery(RecordColumns.selectFeaturedSql,null);
            }

            if(cursor != null && cursor.getCount() >0){
                Logger.error("count > 0");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    RecordBean recordData = new RecordBean();
                    recordData.phoneNumber = cursor.getString(cursor.getColumnIndex(RecordColumns.phoneNumber));
                    recordData.contactName = cursor.getString(cursor.getColumnIndex(RecordColumns.contactName));
                    recordData.contactId = cursor.getString(cursor.getColumnIndex(RecordColumns.contactId));
                    recordData.contactDrawableUri = cursor.getString(cursor.getColumnIndex(RecordColumns.contactUri));
                    recordData.sessionId = cursor.getString(cursor.getColumnIndex(RecordColumns.sessionId));
                    recordData.recordType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordType));
                    recordData.isFeatured = cursor.getInt(cursor.getColumnIndex(RecordColumns.isFeatured));
                    recordData.recordInterval = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordInterval));
                    recordData.recordTime = cursor.getLong(cursor.getColumnIndex(RecordColumns.recordTime));
                    recordData.cloudType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordCloudType));
                    recordData.notes = cursor.getString(cursor.getColumnIndex(RecordColumns.recordNotes));

                    if(recordData.cloudType<0){
                        recordData.cloudType = 0;
                    }
                    list.add(recordData);
                    cursor.moveToNext();
                    // The limit is checked after each add, so count = 3 over ten rows stops after
                    // the third row. Because size is at least 1 after the first add, count = 0 or
                    // any negative value other than -1 also returns every row.
                    if(count != -1 && count == list.size()){
                        break;
                    }
                }
            }
        }catch (Exception e){
            Logger.error("getCachedRecordData" + e);
        }finally {
            try
            {
                cursor.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /*****
     * 保存录音数据
     */
    public void saveRecord(RecordBean model){
        Logger.info("saveRecordData");
        if(db == null){
            Logger.info("db null");
            return;
        }

        try {
            Logger.info("insert 0");
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(RecordColumns.phoneNumber, model.phoneNumber);
            values.put(RecordColumns.contactName, model.contactName);
            values.put(RecordColumns.contactId, model.contactId);
            values.put(RecordColumns.contactUri, model.contactDrawableUri);
            values.put(RecordColumns.sessionId, model.sessionId);
            values.put(RecordColumns.recordType, model.recordType);
            values.put(RecordColumns.isFeatured, model.isFeatured);
            values.put(RecordColumns.recordInterval, model.recordInterval);
            values.put(RecordColumns.recordTime, model.recordTime);
            values.put(RecordColumns.recordCloudType, model.cloudType);
            values.put(RecordColumns.recordNotes, model.notes);
            Logger.info("insert");
            db.insert("record_table", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("saveRecordData e" + e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error("endTransaction e" + e);
            }
        }
        Logger.error("insert success");
    }

    /**
     * Writes isFeatured to every row with the given session_id. getRecords with a type outside 0
     * to 2 selects rows where this column is 1.
     */
    public void updateFeatured(String sessionId,int isFeatured){
        Logger.info("updateStatusByAction");
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(RecordColumns.isFeatured, isFeatured);
            db.update("record_table", values, RecordColumns.sessionId + "=?",new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces contact_name on all rows with this session_id. If none match, the update changes
     * nothing and reports no error.
     */
    public void updateContactName(String sessionId,String contactName){
        Logger.info("updateStatusByAction");
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(RecordColumns.contactName, contactName);
            db.update("record_table", values, RecordColumns.sessionId + "=?",new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores cloudType unchanged, negatives included. The read methods only turn a negative value
     * into 0 when they load it.
     */
    public void updateCloudType(String sessionId,int cloudType){
        Logger.info("updateStatusByAction");
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(RecordColumns.recordCloudType, cloudType);
            db.update("record_table", values, RecordColumns.sessionId + "=?",new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes by model.sessionId, so every row sharing that session goes. If the delete throws,
     * the method returns without logging.
     */
    public void deleteRecord(RecordBean model){
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            db.delete("record_table", RecordColumns.sessionId + "=?",new String[]{model.sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does the same delete as deleteRecord, but takes the session_id directly instead of a bean.
     */
    public void deleteRecordBySessionId(String sessionId){
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            db.delete("record_table", RecordColumns.sessionId + "=?",new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites record_notes on every row with this session_id. Passing null clears the notes.
     */
    public void updateNotes(String sessionId,String notes){
        Logger.info("updateStatusByAction");
        if(db == null){
            return;
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(RecordColumns.recordNotes, notes);
            db.update("record_table", values, RecordColumns.sessionId + "=?",new String[]{sessionId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Matches phone_number exactly as stored, without the number formatting used for the other
     * table. The query has no ORDER BY, so row order is left to SQLite. It returns null when the
     * database is not open, but an empty list when nothing matches.
     */
    public List<RecordBean> getRecordsByPhoneNumber(String phoneNumber){
        Logger.info("getCachedRecordData");
        if(db == null){
            return null;
        }

        List<RecordBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = db.query("record_table", new String[]{"*"},
                    RecordColumns.phoneNumber + "=?",new String[]{phoneNumber},
                    null,null,null);

            if(cursor != null && cursor.getCount() >0){
                Logger.error("count > 0");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    RecordBean recordData = new RecordBean();
                    recordData.phoneNumber = cursor.getString(cursor.getColumnIndex(RecordColumns.phoneNumber));
                    recordData.contactName = cursor.getString(cursor.getColumnIndex(RecordColumns.contactName));
                    recordData.contactDrawableUri = cursor.getString(cursor.getColumnIndex(RecordColumns.contactUri));
                    recordData.contactId = cursor.getString(cursor.getColumnIndex(RecordColumns.contactId));
                    recordData.sessionId = cursor.getString(cursor.getColumnIndex(RecordColumns.sessionId));
                    recordData.recordType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordType));
                    recordData.isFeatured = cursor.getInt(cursor.getColumnIndex(RecordColumns.isFeatured));
                    recordData.recordInterval = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordInterval));
                    recordData.recordTime = cursor.getLong(cursor.getColumnIndex(RecordColumns.recordTime));
                    recordData.cloudType = cursor.getInt(cursor.getColumnIndex(RecordColumns.recordCloudType));
                    recordData.notes = cursor.getString(cursor.getColumnIndex(RecordColumns.recordNotes));


                    if(recordData.cloudType<0){
                        recordData.cloudType = 0;
                    }
                    list.add(recordData);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            Logger.error("getCachedRecordData" + e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }


}
