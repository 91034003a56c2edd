/*
 * Its no-argument constructor only sets the inherited recordKind.
 */
package com.app.messages;

/**
 * The pager's page of outgoing recordings (getRecords kind 2).
 */
public class NewsFragment extends RecordListFragment {

    public NewsFragment() {
        recordKind = 2;
    }
}
