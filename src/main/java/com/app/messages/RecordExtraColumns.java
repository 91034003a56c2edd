/*
 * Holds the table and column names and the CREATE TABLE IF NOT EXISTS statement built from them,
 * so running the statement again does nothing when the table already exists.
 */
package com.app.messages;

/**
 * The ignore list: numbers that are never recorded, with a name each.
 */
public class RecordExtraColumns {
    public static String tableName = "record_ignore_number";
    public static String ignoreNumber = "ignore_number";
    public static String ignoreName = "ignore_name";

    /**
     * Built once when the class loads, from the field values at that moment.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            tableName + " ( " +
            "_id INTEGER PRIMARY KEY, " +
            ignoreNumber + " TEXT," +
            ignoreName + " TEXT" + ");";
}
