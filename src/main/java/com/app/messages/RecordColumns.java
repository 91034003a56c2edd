/*
 * Defines the column names of record_table, the statement that creates it, and four ready-made
 * SELECT statements over it. RecordDatabaseHelper runs createTableSql, and RecordDatabaseManager
 * reads rows by these column names and picks one of the SELECT strings by a type code.
 */
package com.app.messages;

public class RecordColumns {

    public static String phoneNumber = "phone_number";
    public static String contactName = "contact_name";
    public static String contactUri = "contact_uri";
    public static String contactId = "contact_id";


    public static String recordType = "record_type";
    public static String sessionId = "session_id";
    public static String recordTime = "record_time";

    public static String recordInterval = "record_interval";
    public static String isFeatured = "is_featured";
    public static String recordCloudType = "record_cloud_type";
    public static String recordNotes = "record_notes";


    /**
     * Each of the four queries returns whole rows sorted by record_time, newest first. They differ
     * only in their WHERE filter: none, record_type = 1, record_type = 0, or is_featured = 1.
     */
    public static String selectAllSql = "SELECT  * FROM " + "record_table" +" ORDER BY " + RecordColumns.recordTime + " DESC";
    public static String selectIncomingSql = "SELECT  * FROM " + "record_table" + " where " + RecordColumns.recordType + " =1 ORDER BY " + RecordColumns.recordTime + " DESC";
    public static String selectOutgoingSql = "SELECT  * FROM " + "record_table" +" where " + RecordColumns.recordType + " =0 ORDER BY " + RecordColumns.recordTime + " DESC";

    public static String selectFeaturedSql = "SELECT  * FROM " + "record_table" +" where "+ RecordColumns.isFeatured + " =1 ORDER BY " + RecordColumns.recordTime + " DESC";

    /**
     * The time, interval, type and cloud-type columns default to 0 when an insert leaves them out.
     * The other columns are TEXT and are null when not given.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "record_table" + " ( " +
            "_id INTEGER PRIMARY KEY, " +
            RecordColumns.phoneNumber + " TEXT," +
            RecordColumns.contactName + " TEXT," +
            RecordColumns.contactUri + " TEXT," +
            RecordColumns.contactId + " TEXT," +
            RecordColumns.sessionId + " TEXT," +
            RecordColumns.isFeatured + " TEXT," +
            RecordColumns.recordTime + " INTEGER DEFAULT 0," +
            RecordColumns.recordInterval + " INTEGER DEFAULT 0," +
            RecordColumns.recordType + " INTEGER DEFAULT 0," +
            RecordColumns.recordNotes + " TEXT," +
            RecordColumns.recordCloudType + " INTEGER DEFAULT 0"  + ");";
}
