/*
 * Holds one string key per cover type, each matching the CoverType constant of the same name.
 */
package com.app.messages;

/**
 * The ad placement key of each cover type, handed to the ad request.
 */
public class CoverTypeKeys {
    public static final String HOME_KEY = "cover_home";
    public static final String APP_START_KEY = "cover_app_start";
    public static final String APP_EXIT_KEY = "cover_app_exit";
    public static final String FLOAT_KEY = "cover_float";
    public static final String APP_USING_KEY = "cover_app_using";
}
