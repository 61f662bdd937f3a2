package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Keeps one interstitial ad, shared by the screens that show it. An id of "ABC" means none.
 */
public class ADMOB_Manager {
    public static InterstitialAd ADMOB_Interstitial;
    public static boolean Is_Loaded;
    private static String Interstitial_ID = "ABC";
    private Context context;

    public static String getInterstitial_ID() {
        return Interstitial_ID;
    }

    public void Initialize_ADMOB_Manager(Activity activity, Context context, AdManager manager) {
        this.context = context;
    }

    /** Reads the interstitial id the splash screen saved. */
    public void Find_ADMOB_ID() {
        Interstitial_ID = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE)
                .getString(AllPreferenceKeys.ADMOB_INTERSTITIAL, "ABC");
    }

    /** Requests an interstitial; Is_Loaded is set once one has loaded. */
    public void Interstitial_Initalize(Context context) {
        InterstitialAd.load(context, Interstitial_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ADMOB_Interstitial = interstitialAd;
                Is_Loaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ADMOB_Interstitial = null;
                Is_Loaded = false;
            }
        });
    }
}
