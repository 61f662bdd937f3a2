/* Stand-in for the Google Mobile Ads SDK (not served by the Maven registry here): a loaded
 * native ad (the stand-in never loads one). */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
