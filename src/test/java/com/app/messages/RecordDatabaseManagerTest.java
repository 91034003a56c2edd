package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabeto.callrecorder.bean.RecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseManagerTest {

    static RecordBean record(String session, String number, int type, long time) {
        RecordBean bean = new RecordBean();
        bean.sessionId = session;
        bean.phoneNumber = number;
        bean.recordType = type;
        bean.recordTime = time;
        bean.recordInterval = 3000;
        return bean;
    }

    @Test
    public void savesAndReadsRecordsNewestFirst() {
        RecordDatabaseManager manager = RecordDatabaseManager.getInstance(AppContext.getContext());
        manager.saveRecord(record("a", "111", 1, 100));
        manager.saveRecord(record("b", "222", 0, 300));
        List<RecordBean> all = manager.getRecords(-1, 0);
        assertEquals(2, all.size());
        assertEquals("b", all.get(0).sessionId);
        assertEquals("a", manager.getRecords(-1, 1).get(0).sessionId);
        assertEquals("222", manager.getRecordBySessionId("b").phoneNumber);
        assertNull(manager.getRecordBySessionId("none"));
    }
}
