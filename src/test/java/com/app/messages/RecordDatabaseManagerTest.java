/*
 * Exercises the app's database singletons against a fresh Robolectric database. The tests cover
 * call records queried by kind, by phone number and by session id; updates and deletes keyed by
 * session id; the black-list and ignore-list managers; and opening files left at schema versions 1
 * to 3. setUp clears the cached instances through TestSupport before calling getInstance, so no
 * manager is left bound to an earlier test's database.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabeto.callrecorder.bean.BlackNumberBean;
import com.drabeto.callrecorder.bean.RecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseManagerTest {
    private RecordDatabaseManager records;

    /**
     * The record interval is fixed at 3000 and only the fields these queries use are set. It is
     * public so that other tests can build rows the same way.
     */
    public static RecordBean record(String session, String number, int type, long time) {
        RecordBean bean = new RecordBean();
        bean.sessionId = session;
        bean.phoneNumber = number;
        bean.recordType = type;
        bean.recordTime = time;
        bean.recordInterval = 3000;
        return bean;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabases();
        records = RecordDatabaseManager.getInstance(AppContext.getContext());
    }

    @Test
    public void recordsComeBackByKindNewestFirstAndCounted() {
        // The data: b is newest at time 300, then c at 200, then a at 100. Only b has type 0, and
        // only a is marked featured below.
        records.saveRecord(record("a", "111", 1, 100));
        records.saveRecord(record("b", "222", 0, 300));
        records.saveRecord(record("c", "111", 1, 200));
        records.updateFeatured("a", 1);

        // As these asserts show, a first argument of -1 returns every row and 2 returns the two
        // newest. For the second argument, 0 selects all rows, 1 the type-1 rows, 2 the type-0
        // rows and 3 the featured rows, each in newest-first order.
        assertEquals(Arrays.asList("b", "c", "a"), sessions(records.getRecords(-1, 0)));
        assertEquals(Arrays.asList("b", "c"), sessions(records.getRecords(2, 0)));
        assertEquals(Arrays.asList("c", "a"), sessions(records.getRecords(-1, 1)));
        assertEquals(Arrays.asList("b"), sessions(records.getRecords(-1, 2)));
        assertEquals(Arrays.asList("a"), sessions(records.getRecords(-1, 3)));
        assertEquals(2, records.getRecordsByPhoneNumber("111").size());
        assertEquals("222", records.getRecordBySessionId("b").phoneNumber);
        // An unknown session id yields null, not an exception.
        assertNull(records.getRecordBySessionId("none"));
    }

    @Test
    public void updatesAndDeletesFollowTheSessionId() {
        records.saveRecord(record("a", "111", 1, 100));
        records.saveRecord(record("b", "222", 0, 300));
        records.updateNotes("a", "call back");
        // A stored cloud type of -2 reads back as 0, as the assert below requires.
        records.updateCloudType("a", -2);
        records.updateContactName("a", "Ann");
        RecordBean a = records.getRecordBySessionId("a");
        assertEquals("call back", a.notes);
        assertEquals(0, a.cloudType);
        assertEquals("Ann", a.contactName);

        // One row is deleted through its bean and the other through its session id, and both must
        // leave the store.
        records.deleteRecord(a);
        records.deleteRecordBySessionId("b");
        assertTrue(records.getRecords(-1, 0).isEmpty());
    }

    @Test
    public void blackNumbersAreFormattedKeptOnceAndNamedByDefault() throws Exception {
        BlackNumberDatabaseManager numbers = BlackNumberDatabaseManager.getInstance(AppContext.getContext());
        BlackNumberBean first = new BlackNumberBean();
        // Both numbers reduce to the same digits, so the second save is treated as a duplicate.
        // One row stays, holding the stripped number and the default name, and the later name Bob
        // is not kept.
        first.number = "+1 (555) 010-99";
        numbers.saveBlackNumber(first);
        BlackNumberBean again = new BlackNumberBean();
        again.number = "+155501099";
        again.name = "Bob";
        numbers.saveBlackNumber(again);

        List<BlackNumberBean> list = numbers.getCachedBlackNumbers();
        assertEquals(1, list.size());
        assertEquals("+155501099", list.get(0).number);
        assertEquals("Unknown", list.get(0).name);

        // Update and delete accept either bean, so both must resolve to the same stored row.
        numbers.updateBlackNumberName(first, "Carl");
        assertEquals("Carl", numbers.getCachedBlackNumbers().get(0).name);
        numbers.deleteBlackNumber(again);
        assertTrue(numbers.getCachedBlackNumbers().isEmpty());
    }

    @Test
    public void ignoreListKeepsOneRowANumber() {
        IgnoreListManager ignore = IgnoreListManager.getInstance(AppContext.getContext());
        BlackNumberBean bean = new BlackNumberBean();
        bean.number = "555-01";
        // The same bean is saved twice. One delete must still leave the list empty.
        ignore.saveNumber(bean);
        ignore.saveNumber(bean);
        assertEquals("Unknown", ignore.getCachedNumbers().get(0).name);
        ignore.updateName(bean, "Dan");
        assertEquals("Dan", ignore.getCachedNumbers().get(0).name);
        ignore.deleteNumber(bean);
        assertTrue(ignore.getCachedNumbers().isEmpty());
    }

    @Test
    public void opensADatabaseOfEachOlderVersionWithTheFullSchema() throws Exception {
        // Each pass writes record_table as that older version had it and stamps that user version.
        // It then opens the file through the helper so the helper's version handling runs: version
        // 1 lacks both later columns and version 2 lacks only notes.
        for (int version = 1; version <= 3; version++) {
            TestSupport.resetDatabases();
            AppContext.getContext().deleteDatabase("record_auto_data.db");
            SQLiteDatabase db = AppContext.getContext().openOrCreateDatabase("record_auto_data.db", 0, null);
            String columns = version == 1 ? "" : version == 2 ? ", record_cloud_type INTEGER" : ", record_cloud_type INTEGER, record_notes TEXT";
            db.execSQL("CREATE TABLE record_table (_id INTEGER PRIMARY KEY, session_id TEXT" + columns + ")");
            db.setVersion(version);
            db.close();
            db = RecordDatabaseHelper.getInstance(AppContext.getContext()).getWritableDatabase();
            // The insert fails unless the cloud-type and notes columns exist after opening. Each
            // count query throws unless its table exists, since rawQuery on a missing table fails.
            db.execSQL("INSERT INTO record_table (session_id, record_cloud_type, record_notes) VALUES ('s', 1, 'n')");
            for (String table : new String[]{RecordExtraColumns.tableName, "record_contacts_number"}) {
                Cursor cursor = db.rawQuery("SELECT count(*) FROM " + table, null);
                assertTrue(cursor.moveToFirst());
                cursor.close();
            }
        }
    }

    /**
     * This reduces rows to their session ids in query order, so the asserts check both which rows
     * came back and their order.
     */
    private static List<String> sessions(List<RecordBean> list) {
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).sessionId;
        }
        return Arrays.asList(ids);
    }
}
