/* Stand-in for the Google Mobile Ads SDK (not served by the Maven registry here): the status
 * handed to OnInitializationCompleteListener. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
