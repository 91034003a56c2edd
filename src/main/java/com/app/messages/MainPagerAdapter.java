/*
 * Builds each page by reflection from the class array and takes its title from a separately set
 * array in the same order.
 */
package com.app.messages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The recordings pager: one page a fragment class, titled by the index-aligned titles.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Class[] fragments;
    private String[] titles;

    public MainPagerAdapter(FragmentManager manager, Class[] fragments) {
        super(manager);
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Each class needs a public no-argument constructor and must be a Fragment; any
            // failure becomes an IllegalStateException.
            return (Fragment) fragments[position].newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every title is null until setTitles is called. A titles array shorter than fragments
        // throws for the later pages.
        return titles == null ? null : titles[position];
    }
}
