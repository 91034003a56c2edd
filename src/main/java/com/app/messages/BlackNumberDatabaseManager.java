/*
 * Keeps a list of phone numbers with names in the record_contacts_number table, using the database
 * that RecordDatabaseHelper opens. Each number goes through NetworkUtil.formatNumber both when it
 * is stored and when it is used as a key, so saves, updates and deletes match the stored form.
 * Callers get the shared instance from getInstance. Each method returns early when the database
 * failed to open, and errors from the queries are caught instead of reaching the caller.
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
 * 号码缓存管理(包括查询，插入，更新，删除)
 */

public class BlackNumberDatabaseManager {

    private RecordDatabaseHelper dbHelper;
    /**
     * Both reads and writes use this one handle. That works because
     * SQLiteOpenHelper.getReadableDatabase normally opens the database for writing as well.
     */
    private SQLiteDatabase db;
    private Context appContext;
    private static BlackNumberDatabaseManager instance = null;

    /**
     * If opening the database throws, the error is only logged and db stays null. Every method
     * then takes its early-return branch.
     */
    public BlackNumberDatabaseManager(Context context) {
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
     * Only the context from the first call is used. Later calls return the same instance whatever
     * context they pass.
     */
    public static BlackNumberDatabaseManager getInstance(Context context) {
        if(instance == null){
            instance = new BlackNumberDatabaseManager(context);
        }
        return instance;
    }

    /****
     * 获取本地保存的号码数据
     */
    public List<BlackNumberBean> getCachedBlackNumbers(){
        Logger.info("getCachedRecordData");
        if(db == null){
            return null;
        }

        List<BlackNumberBean> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = db.query("record_contacts_number", new String[]{"*"},
                    null,null,null,null,null,null);

            if(cursor != null && cursor.getCount() >0){
                Logger.error("count > 0");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    BlackNumberBean bean = new BlackNumberBean();
                    bean.number = NetworkUtil.formatNumber(cursor.getString(cursor.getColumnIndex(BlackNumberColumns.contactsNumber)));
                    bean.name = cursor.getString(cursor.getColumnIndex(BlackNumberColumns.contactsName));
                    bean.isGone = true;
                    bean.isSelect = false;
                    list.add(bean);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            Logger.error("getCachedRecordData" + e);
        }finally {
            try
            {
                // Closing is wrapped in its own try because cursor is still null if the query
                // threw.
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
     * 保存号码数据，号码已存在时不重复插入
     */
    public void saveBlackNumber(BlackNumberBean blackNumberBean){
        Logger.info("saveRecordData");
        if(db == null){
            Logger.info("db null");
            return;
        }

        Cursor cursor = null;
        try {

            String selectNumber = NetworkUtil.formatNumber(blackNumberBean.number);

            Logger.info("dev_log","saveBlackNumberData");
            cursor = db.query("record_contacts_number", new String[]{"*"},BlackNumberColumns.contactsNumber + "=?",
                    new String[]{selectNumber},null,null,null);

            // A match means the number is already stored, so nothing is inserted and the method
            // returns.
            if(cursor != null && cursor.getCount() >0){
                cursor.close();
                return;
            }
            Logger.info("dev_log","returnnu");

            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(BlackNumberColumns.contactsNumber,selectNumber);
            // TextUtils.isEmpty treats null and "" alike. Both are replaced by the string resource
            // R.string.id, so the stored name is not empty.
            if(TextUtils.isEmpty(blackNumberBean.name)){
                values.put(BlackNumberColumns.contactsName, appContext.getResources().getString(R.string.id));
            }else{
                values.put(BlackNumberColumns.contactsName, blackNumberBean.name);
            }
            Logger.info("insert");
            db.insert("record_contacts_number", null, values);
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
        if(cursor != null){
            cursor.close();
        }
        Logger.error("insert success");
    }

    /**
     * Sets the name on every row whose number equals the formatted model.number. Unlike
     * saveBlackNumber, newName is stored as given, even when it is empty.
     */
    public void updateBlackNumberName(BlackNumberBean model,String newName){
        Logger.info("updateStatusByAction");
        if(db == null){
            return;
        }
        try {
            String selectNumber = NetworkUtil.formatNumber(model.number);
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(BlackNumberColumns.contactsName, newName);
            db.update("record_contacts_number", values, BlackNumberColumns.contactsNumber + "=?",new String[]{selectNumber});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Deletes every row matching the formatted number. If the delete throws, the method returns
     * without logging.
     */
    public void deleteBlackNumber(BlackNumberBean model){
        if(db == null){
            return;
        }
        try {
            String selectNumber = NetworkUtil.formatNumber(model.number);
            db.beginTransaction();
            db.delete("record_contacts_number", BlackNumberColumns.contactsNumber + "=?",new String[]{selectNumber});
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

}
