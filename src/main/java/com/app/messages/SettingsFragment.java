/*
 * Only sets recordKind before RecordListFragment uses it; nothing else is added.
 */
package com.app.messages;

/**
 * The pager's page of favourite recordings (getRecords kind 3).
 */
public class SettingsFragment extends RecordListFragment {

    public SettingsFragment() {
        recordKind = 3;
    }
}
