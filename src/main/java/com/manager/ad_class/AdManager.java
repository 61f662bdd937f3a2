package com.manager.ad_class;

import android.content.Context;
import android.content.SharedPreferences;

import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Decides from the ad settings the splash screen saved whether an ad may be shown. When the server
 * limits ads (IS_LIMITED), at most CAP_LIMIT ads are shown; CAP_LIMIT_UPDATE counts each one.
 */
public class AdManager {
    /** Preference holding how many ads were shown toward the cap. */
    private static final String CAP_COUNT = "CAP_COUNT";

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    public boolean Show_AD(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs.getBoolean(AllPreferenceKeys.NO_ADS, false) || !prefs.getBoolean(AllPreferenceKeys.IS_ADMOB, false)) {
            return false;
        }
        return !prefs.getBoolean(AllPreferenceKeys.IS_LIMITED, false)
                || prefs.getInt(CAP_COUNT, 0) < prefs.getInt(AllPreferenceKeys.CAP_LIMIT, 5);
    }

    /** Whether an ad may be shown as a screen opens. */
    public boolean IS_CREATE(Context context) {
        return Show_AD(context) && getPrefs(context).getBoolean(AllPreferenceKeys.IS_CREATE, false);
    }

    public void CAP_LIMIT_UPDATE(Context context) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(CAP_COUNT, prefs.getInt(CAP_COUNT, 0) + 1).apply();
    }
}
