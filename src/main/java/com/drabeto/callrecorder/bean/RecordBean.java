/*
 * Serializable, so lists of records can be put into Intent extras, as the search screen does when
 * it opens the player. Equality and hashing look only at sessionId, so in a HashSet a copy with
 * different notes or cloudType still matches the stored record.
 */
package com.drabeto.callrecorder.bean;

import java.io.Serializable;

/**
 * One recorded call, as stored in record_table and in the cloud list. Two records are the same
 * record when their sessionId is the same.
 */
public class RecordBean implements Serializable {
    public String phoneNumber;
    public String contactName;
    public String contactDrawableUri;
    public String contactId;
    public String sessionId;
    /** 1 incoming, 0 outgoing. */
    public int recordType;
    public int isFeatured;
    public long recordInterval;
    public long recordTime;
    /** 0 not saved to the cloud, 1 saved, 3 uploading. */
    public int cloudType;
    public String notes;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecordBean)) {
            return false;
        }
        String other = ((RecordBean) o).sessionId;
        // Two records whose sessionId is null are equal.
        return sessionId == null ? other == null : sessionId.equals(other);
    }

    @Override
    public int hashCode() {
        // A null sessionId hashes to 0, which agrees with equals treating two nulls as equal.
        return sessionId == null ? 0 : sessionId.hashCode();
    }
}
