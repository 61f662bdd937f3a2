/*
 * String constants for the shared preferences file name and its ad-related keys, so the ad classes
 * that read the settings use the same spelling as the code that writes them.
 */
package com.manager.ad_preferences;

/**
 * Names of the shared preferences file and of the ad settings the splash screen stores.
 */
public class AllPreferenceKeys {
    /**
     * File name that the ad classes, the keyboard settings and the dictionary screen pass to
     * getSharedPreferences, so all of their values live in one file.
     */
    public static final String PREF_KEY = "photo_keyboard_prefs";

    public static final String NO_ADS = "NO_ADS";
    public static final String IS_ADMOB = "IS_ADMOB";
    public static final String IS_SPLASH = "IS_SPLASH";
    public static final String IS_APP_OPEN = "IS_APP_OPEN";
    public static final String IS_BANNER = "IS_BANNER";
    public static final String IS_NATIVE = "IS_NATIVE";
    public static final String IS_INTERSTITIAL = "IS_INTERSTITIAL";
    public static final String ADMOB_BANNER = "ADMOB_BANNER";
    public static final String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL";
    public static final String ADMOB_NATIVE = "ADMOB_NATIVE";
    public static final String ADMOB_OPEN = "ADMOB_OPEN";
    public static final String IS_CREATE = "IS_CREATE";
    public static final String IS_LIMITED = "IS_LIMITED";
    /**
     * AdManager reads this as an int and falls back to 5 when it is absent.
     */
    public static final String CAP_LIMIT = "CAP_LIMIT";
    public static final String CAP_RE_LIMIT = "CAP_RE_LIMIT";
}
