/*
 * Only sets recordKind; RecordListFragment does all loading and display.
 */
package com.app.messages;

/**
 * The pager's page of incoming recordings (getRecords kind 1).
 */
public class SearchFragment extends RecordListFragment {

    public SearchFragment() {
        recordKind = 1;
    }
}
