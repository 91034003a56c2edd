/*
 * Holds the column names and the CREATE TABLE IF NOT EXISTS statement for record_contacts_number,
 * which keeps one phone number and one name per row under an integer _id.
 */
package com.app.messages;

public class BlackNumberColumns {


    public static String contactsNumber = "contacts_number";
    public static String contactsName = "contacts_name";

    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "record_contacts_number" + " ( " +
            "_id INTEGER PRIMARY KEY, " +
            BlackNumberColumns.contactsNumber + " TEXT," +
            BlackNumberColumns.contactsName + " TEXT"+ ");";
}
