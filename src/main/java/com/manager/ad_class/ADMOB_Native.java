/*
 * Builds an AdLoader for the ad unit id passed to ADMOB_Native_Setup. When a native ad arrives, it
 * puts a NativeAdView holding only the headline text into the container, in place of whatever was
 * there. Find_NATIVE_ID only fills the stored field from shared preferences; the load uses the id
 * argument, not that field.
 */
package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.manager.ad_preferences.AllPreferenceKeys;

/**
 * Loads a native ad into a container. An id of "ABC" means none; an ad that never loads leaves
 * the container empty.
 */
public class ADMOB_Native {
    private final Context context;
    /**
     * Keeps "ABC" until Find_NATIVE_ID runs, and after it as well when no native id was saved.
     */
    private String Admob_Native_ID = "ABC";

    public ADMOB_Native(Activity activity, Context context) {
        this.context = context;
    }

    public void Find_NATIVE_ID() {
        Admob_Native_ID = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE)
                .getString(AllPreferenceKeys.ADMOB_NATIVE, "ABC");
    }

    public String getAdmob_Native_ID() {
        return Admob_Native_ID;
    }

    public void ADMOB_Native_Setup(final Activity activity, final FrameLayout container, String id) {
        AdLoader adLoader = new AdLoader.Builder(activity, id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // The view is built in code with only a headline. setHeadlineView
                        // registers that TextView as the headline asset before setNativeAd binds
                        // the ad to the view.
                        NativeAdView adView = new NativeAdView(activity);
                        TextView headline = new TextView(activity);
                        headline.setText(nativeAd.getHeadline());
                        adView.addView(headline);
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(nativeAd);
                        // Clearing first makes a second load replace the earlier ad instead of
                        // adding a second view.
                        container.removeAllViews();
                        container.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        container.removeAllViews();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
