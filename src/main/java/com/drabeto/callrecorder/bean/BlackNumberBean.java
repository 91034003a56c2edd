/*
 * A plain field holder with no logic; both flags start false and both strings start null.
 */
package com.drabeto.callrecorder.bean;

/**
 * A number with a name, in the contacts-to-record list or the ignore list.
 */
public class BlackNumberBean {
    public String number;
    public String name;
    public boolean isGone;
    public boolean isSelect;
}
