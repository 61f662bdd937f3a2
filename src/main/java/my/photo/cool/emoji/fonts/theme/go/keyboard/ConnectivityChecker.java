/*
 * Reports whether the device has a network that is both available and connected, through one
 * shared instance created at class load. getInstance ignores its context; isConnected fetches the
 * connectivity service on each call and caches the answer in connected.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    private static ConnectivityChecker instance = new ConnectivityChecker();
    boolean connected = false;
    ConnectivityManager connectivityManager;

    public static ConnectivityChecker getInstance(Context context) {
        return instance;
    }

    public boolean isConnected(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            this.connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // Reached only after an exception, returning the last cached answer, which stays false
        // until some call succeeds.
        return connected;
    }
}
