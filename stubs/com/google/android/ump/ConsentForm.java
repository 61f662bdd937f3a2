/* Stand-in for the User Messaging Platform consent SDK (not served by the Maven registry here):
 * the consent form; only its dismissed listener is used. */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
