/*
 * Application subclass whose onCreate configures the Tenor API client with an API key, runs the
 * one-time init hook, starts Mobile Ads initialization with a no-op completion listener, and caps
 * ad content at the PG rating. Extending MultiDexApplication enables multidex support for the app.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;

public class MyApplication extends MultiDexApplication {
    private boolean initialized;

    public MyApplication(){ }

    private MyApplication.InitCallback initCallback;

    /**
     * Guarded by the initialized flag, so the callback fires at most once per application instance
     * and only if one was set beforehand; the flag is set even when no callback exists.
     */
    public void initOnce() {
        if (!this.initialized) {
            if (this.initCallback != null) {
                this.initCallback.onInitialized();
            }

            this.initialized = true;
        }

    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
        super.onCreate();
        ApiService.IBuilder<IApiClient> apiBuilder = new ApiService.Builder<>(this, IApiClient.class);
        apiBuilder.apiKey("YOUR_TENOR_API_KEY");
        ApiClient.init(this, apiBuilder);
        initOnce();
        MobileAds.initialize(this, new OnInitializationCompleteListener() { @Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        // Rebuilding from the current configuration keeps its other settings and changes only the
        // maximum content rating.
        RequestConfiguration rc = MobileAds.getRequestConfiguration();
        RequestConfiguration mrc = rc.toBuilder().setMaxAdContentRating("PG").build();
        MobileAds.setRequestConfiguration(mrc);
    }

    public interface InitCallback {
        void onInitialized();
    }
}
