/* Stand-in for the Google Mobile Ads SDK (not served by the Maven registry here): events of an
 * ad load through AdLoader. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
