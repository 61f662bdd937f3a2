/*
 * Checks how AdManager decides from preference flags whether an ad shows and whether one may be
 * created, including the cap on limited ads.
 */
package com.manager.ad_class;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    private final AdManager manager = new AdManager();

    @Test
    public void limitedAdsStopAtTheCap() {
        // AdMob on, ads limited to a cap of 2, and creation allowed.
        prefs.edit().putBoolean(AllPreferenceKeys.IS_ADMOB, true).putBoolean(AllPreferenceKeys.IS_LIMITED, true)
                .putInt(AllPreferenceKeys.CAP_LIMIT, 2).putBoolean(AllPreferenceKeys.IS_CREATE, true).commit();
        // Each update counts once toward the cap; after one, both checks still pass.
        manager.CAP_LIMIT_UPDATE(context);
        assertTrue(manager.Show_AD(context));
        assertTrue(manager.IS_CREATE(context));
        // The second update reaches the cap of 2, so both checks turn false.
        manager.CAP_LIMIT_UPDATE(context);
        assertFalse(manager.Show_AD(context));
        assertFalse(manager.IS_CREATE(context));
        // With the limit switched off, the ad shows again although the cap was reached.
        prefs.edit().putBoolean(AllPreferenceKeys.IS_LIMITED, false).commit();
        assertTrue(manager.Show_AD(context));
    }

    @Test
    public void noAdsWhenSwitchedOffOrNotAdmob() {
        // The no-ads switch blocks the ad even with AdMob on.
        prefs.edit().putBoolean(AllPreferenceKeys.IS_ADMOB, true).putBoolean(AllPreferenceKeys.NO_ADS, true).commit();
        assertFalse(manager.Show_AD(context));
        // Not AdMob means no ad either.
        prefs.edit().putBoolean(AllPreferenceKeys.NO_ADS, false).putBoolean(AllPreferenceKeys.IS_ADMOB, false).commit();
        assertFalse(manager.Show_AD(context));
        prefs.edit().putBoolean(AllPreferenceKeys.IS_ADMOB, true).commit();
        assertTrue(manager.Show_AD(context));
        // IS_CREATE was never set in this test, so creation stays off while the ad shows.
        assertFalse(manager.IS_CREATE(context));
    }
}
