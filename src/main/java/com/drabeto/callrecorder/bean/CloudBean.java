/*
 * toString prints the record count instead of the records, and 0 for a null list, so the output
 * stays one short line even for long lists.
 */
package com.drabeto.callrecorder.bean;

import java.util.List;

/**
 * The record list that the cloud server keeps under one account's CloudName.
 */
public class CloudBean {
    public String CloudName;
    public List<RecordBean> recordBeanList;

    @Override
    public String toString() {
        return "CloudBean{CloudName=" + CloudName + ", records=" + (recordBeanList == null ? 0 : recordBeanList.size()) + "}";
    }
}
