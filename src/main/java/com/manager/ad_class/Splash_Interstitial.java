/*
 * Find_Splash_ID reads the interstitial id from shared preferences under the same key that
 * ADMOB_Manager uses. Splash_Request_Init loads an ad with that id into a static slot, and
 * Show_Splash_Interstitial shows it once on the activity given to the constructor. The ad and
 * Splash_Loaded are static, so a load started through one instance can be shown through another.
 */
package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * The interstitial shown as the splash screen closes. An id of "ABC" means none.
 */
public class Splash_Interstitial {
    /**
     * Set by the load callbacks and cleared when the ad is shown, so callers can check it before
     * showing.
     */
    public static boolean Splash_Loaded;
    private static InterstitialAd Splash_Ad;
    private final Context context;
    private final Activity activity;
    private String Splash_ID = "ABC";

    public Splash_Interstitial(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void Find_Splash_ID() {
        Splash_ID = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE)
                .getString(AllPreferenceKeys.ADMOB_INTERSTITIAL, "ABC");
    }

    public String getSplash_ID() {
        return Splash_ID;
    }

    /**
     * The load is asynchronous: Splash_Ad stays null until onAdLoaded runs, and a failed load sets
     * it back to null.
     */
    public void Splash_Request_Init(Activity activity, Context context) {
        InterstitialAd.load(context, Splash_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Splash_Ad = interstitialAd;
                Splash_Loaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Splash_Ad = null;
                Splash_Loaded = false;
            }
        });
    }

    /** Shows the loaded ad once and counts it toward the cap. */
    public void Show_Splash_Interstitial(final Context context) {
        // Does nothing when no ad has loaded or the loaded ad was already shown.
        if (Splash_Ad == null) return;
        Splash_Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // The cap counter rises only once the ad has actually appeared on screen.
                new AdManager().CAP_LIMIT_UPDATE(context);
            }
        });
        Splash_Ad.show(activity);
        // Cleared right after show, because an interstitial can be shown only once; the next one
        // needs a new load.
        Splash_Ad = null;
        Splash_Loaded = false;
    }
}
