/* Stand-in for the Google Mobile Ads SDK (not served by the Maven registry here): the error a
 * failed ad load reports. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
