/*
 * Shows the keyboard app's splash screen, loads an ad configuration from a server into shared
 * preferences, and then opens AnimeStartHomeActivity. onCreate sets up the ad helpers, the
 * preferences editor and the navigation task, registers two receivers on API 26 and up, and calls
 * fetchAdConfig. A successful response stores the settings, may request a splash interstitial, and
 * posts the navigation task to run 4 seconds later. The task navigates only while the window has
 * focus; otherwise it sets splashTimerExpired, and onWindowFocusChanged posts a replacement task
 * once focus returns. A failed request, a parsing error or a missing connection shows an
 * Exit_Dialog instead.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.LifecycleObserver;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.AnimeStartHomeActivity;
import com.manager.Exit_Dialog;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Splash_Interstitial;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.List;

import cz.msebera.android.httpclient.Header;

import fenrevan.receivers.AnimeMyThemeSelectReceiver;

public class AnimeSplashScreenActivity extends Activity implements LifecycleObserver {

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy under the same API
     * 26 check, so each unregister call matches a registration.
     */
    AnimeMyKeypadReceiver keypadReceiver = new AnimeMyKeypadReceiver();
    AnimeMyThemeSelectReceiver themeSelectReceiver = new AnimeMyThemeSelectReceiver();

        /**
         * windowFocused mirrors the latest onWindowFocusChanged value. splashTimerExpired becomes
         * true each time the first startHomeTask runs, even when it has already navigated, and
         * onWindowFocusChanged clears it.
         */
        boolean windowFocused; boolean splashTimerExpired;
    ADMOB_Manager admobManager; AdManager adManager; Splash_Interstitial splashInterstitial;
        Exit_Dialog exitDialog;
        /**
         * startHomeTask is swapped for a new Runnable in onWindowFocusChanged, so onBackPressed
         * removes whichever task the field holds at that moment. focusHandler stays null until
         * that swap happens.
         */
        Handler focusHandler, delayHandler; Runnable startHomeTask;

        /**
         * Opened once in onCreate. fetchAdConfig writes through prefsEditor and then reads
         * IS_SPLASH back through prefs.
         */
        SharedPreferences prefs;
        SharedPreferences.Editor prefsEditor;
    /**
     * Method to check keypad is enabled or not
     */
    private boolean isImeEnabled(){
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> listOfInputMethods = manager.getEnabledInputMethodList();
        // The check is a substring match on the list's string form, so it passes whenever this
        // package name appears anywhere in the descriptions of the enabled input methods.
        String infos = listOfInputMethods.toString();
        if( infos.contains(getApplicationContext().getPackageName())){
            return true;
        }
        return false;
    }

    /**
     * Method to check keypad is by default or manually selected
     */
    private boolean isDefaultIme(){
        String defaultImeId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The secure setting holds the default IME as a flattened component name. If it cannot be
        // parsed, unflattenFromString returns null and equals returns false, so the method returns
        // false.
        ComponentName currentKeyboard = ComponentName.unflattenFromString(defaultImeId);
        ComponentName myImeComponentName = new ComponentName(getApplicationContext(), AnimeSimpleIME.class);
        return myImeComponentName.equals(currentKeyboard);
    }

    /**
     * Auto Start Application after completion of 4 seconds
     */
    private void postDelayedStart(){
        // The delay is 4 * 1000 = 4000 ms. delayHandler was created on the main thread in
        // onCreate, so the task runs on the UI thread.
        delayHandler.postDelayed(startHomeTask, 4 * 1000);
    }

    /**
     * Load ad configuration from Server
     */
    private void fetchAdConfig()
    {
        // Check Internet Connection
        if (isNetworkAvailable()) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The only form parameter sent is the package name, under the key PName.
            params.put("PName", "" + getPackageName());

            // The host comes from the app_main_frame string resource, followed by a fixed path,
            // and the request is always sent over HTTPS.
            String mDomain = getResources().getString(R.string.app_main_frame);
            mDomain += "/JohnDoe/JohnDoePC/PhotoKeyboard.php";

            String mURL = "https://" + mDomain;
            // The POST is asynchronous, so onCreate returns before any configuration is stored.
            // The splash timer is started only from inside onSuccess.
            client.post(mURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    try {
                        String mData = new String(response);
                        // The body is split on '%' into positional fields, and each value is the
                        // text after the field's first ':'. For example, " x: TRUE " becomes "
                        // TRUE ", which trims to "TRUE", and parseBoolean ignores case, so the
                        // result is true. With no ':', indexOf returns -1 and the substring starts
                        // at 0, giving the whole field. An empty field stores the default. A body
                        // with fewer than 14 fields throws ArrayIndexOutOfBoundsException, which
                        // lands in the catch below.
                        String[] Data = mData.split("%");
                        if (Data[0].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.NO_ADS, Boolean.parseBoolean((Data[0].substring(Data[0].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.NO_ADS, false);

                        if (Data[1].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADMOB, Boolean.parseBoolean((Data[1].substring(Data[1].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_ADMOB, false);

                        if (Data[2].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_SPLASH, Boolean.parseBoolean((Data[2].substring(Data[2].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_SPLASH, false);

                        if (Data[3].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_APP_OPEN, Boolean.parseBoolean((Data[3].substring(Data[3].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_APP_OPEN, false);

                        if (Data[4].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER, Boolean.parseBoolean((Data[4].substring(Data[4].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_BANNER, false);

                        if (Data[5].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE, Boolean.parseBoolean((Data[5].substring(Data[5].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_NATIVE, false);

                        if (Data[6].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL, Boolean.parseBoolean((Data[6].substring(Data[6].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_INTERSTITIAL, false);

                        // Fields 7 to 10 are stored as strings without trimming. An empty field
                        // falls back to the matching ADMOB_* string resource.
                        if (Data[7].length() > 0)
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_BANNER, Data[7].substring(Data[7].indexOf(':') + 1));
                        else
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_BANNER, getResources().getString(R.string.ADMOB_BANNER));

                        if (Data[8].length() > 0)
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_INTERSTITIAL, Data[8].substring(Data[8].indexOf(':') + 1));
                        else
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_INTERSTITIAL, getResources().getString(R.string.ADMOB_INTERSTITIAL));

                        if (Data[9].length() > 0)
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_NATIVE, Data[9].substring(Data[9].indexOf(':') + 1));
                        else
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_NATIVE, getResources().getString(R.string.ADMOB_NATIVE));

                        if (Data[10].length() > 0)
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_OPEN, Data[10].substring(Data[10].indexOf(':') + 1));
                        else
                            prefsEditor.putString(AllPreferenceKeys.ADMOB_OPEN, getResources().getString(R.string.ADMOB_OPEN));

                        if (Data[11].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_CREATE, Boolean.parseBoolean((Data[11].substring(Data[11].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_CREATE, false);

                        if (Data[12].length() > 0)
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_LIMITED, Boolean.parseBoolean((Data[12].substring(Data[12].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putBoolean(AllPreferenceKeys.IS_LIMITED, false);

                        // Integer.parseInt throws on non-numeric text, which sends the whole
                        // response to the error dialog. An empty field stores 5.
                        if (Data[13].length() > 0)
                            prefsEditor.putInt(AllPreferenceKeys.CAP_LIMIT, Integer.parseInt((Data[13].substring(Data[13].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putInt(AllPreferenceKeys.CAP_LIMIT, 5);

                        // This setting reads the same field 13 as CAP_LIMIT, so both keys receive
                        // the same value.
                        if (Data[13].length() > 0)
                            prefsEditor.putInt(AllPreferenceKeys.CAP_RE_LIMIT, Integer.parseInt((Data[13].substring(Data[13].indexOf(':') + 1)).trim()));
                        else
                            prefsEditor.putInt(AllPreferenceKeys.CAP_RE_LIMIT, 5);

                        // The edits must be applied before the IS_SPLASH check below, which reads
                        // the value back through prefs rather than from the editor.
                        prefsEditor.apply();
                        prefsEditor.commit();

                        // If Splash available and this keyboard is enabled and default, request the splash ad
                        if (prefs.getBoolean(AllPreferenceKeys.IS_SPLASH, false) && isImeEnabled() && isDefaultIme()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                // Find_Splash_ID fills the value that getSplash_ID returns. The
                                // request is skipped when that value equals "ABC".
                                splashInterstitial.Find_Splash_ID();
                                if (!splashInterstitial.getSplash_ID().equals("ABC")) {
                                    splashInterstitial.Splash_Request_Init(AnimeSplashScreenActivity.this, getApplicationContext());
                                }
                            }
                        }
                        // The interstitial setup runs whatever the splash flags say, and it skips
                        // only when getInterstitial_ID returns "ABC".
                        admobManager.Find_ADMOB_ID();
                        if (!ADMOB_Manager.getInterstitial_ID().equals("ABC"))
                            admobManager.Interstitial_Initalize(getApplicationContext());
                        // The timer starts last, so an exception anywhere above skips navigation
                        // and leaves the user at the error dialog.
                        postDelayedStart();
                    } catch (Exception exp) {
                        // When Error
                        exitDialog.setTitle("Sorry!! Something Went Wrong")
                                .setMessage("Photo Keyboard Application Fail to Load/Crash. Please Restart or Reinstall App and try Again or You may contact Developer for further Help By Email, Subject Error Code: ID:SP-HTTP-DATA-501")
                                .setConfirmText("Support")
                                .setCancelText("Exit")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                        } catch (Exception e) {
                                            exitDialog.dismiss();
                                            finishAffinity();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        exitDialog.dismiss();
                                        finishAffinity();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // called when the request fails
                    try {
                        // A new dialog is built for each failure. Only onCancel, which is bound to
                        // the button labelled Retry, does anything: it dismisses the dialog and
                        // closes the task. onConfirm is empty.
                        final Exit_Dialog failureDialog = new Exit_Dialog(AnimeSplashScreenActivity.this);
                        failureDialog.setTitle("Sorry!! Something Went Wrong")
                                .setMessage("The Application Photo Keyboard Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet and restart App")
                                .setCancelText("Retry")
                                .setOnActionListener(new Exit_Dialog.OnActionListener() {
                                    @Override
                                    public void onConfirm() {
                                    }

                                    @Override
                                    public void onCancel() {
                                        failureDialog.dismiss();
                                        finishAffinity();
                                    }
                                });
                        // The dialog is shown only while the activity is not finishing; otherwise
                        // the task is closed directly. A BadTokenException from a window that has
                        // already gone is logged and ignored.
                        if (!isFinishing()
                                && !failureDialog.isShowing()) {
                            failureDialog.show();
                        } else {
                            finishAffinity();
                        }
                    } catch(WindowManager.BadTokenException exp) {
                        Log.d("Failure", exp.toString());
                    }
                }
            });
        }
        else // No Internet Connection
        {
            // Exit closes the task. Retry checks connectivity again and, only when a network is
            // available, dismisses the dialog and restarts fetchAdConfig; with no network the
            // dialog stays open.
            exitDialog.setTitle("Attention! No Active Internet Connection")
                    .setMessage("The Application Photo Keyboard Require Active Internet connection(Cellular Data/Wi-Fi) to Provide Service, Please make sure your device connected to internet than Retry")
                    .setConfirmText("Exit")
                    .setCancelText("Retry")
                    .setOnActionListener(new Exit_Dialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            exitDialog.dismiss();
                            finishAffinity();
                        }

                        @Override
                        public void onCancel() {
                            if (isNetworkAvailable()) {
                                exitDialog.dismiss();
                                fetchAdConfig();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Method to check active internet service or Not
     *
     * @return boolean to show to be active or not
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. A network that is
        // still connecting counts as available.
        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        try{
            // Removing the pending task from both handlers stops a back press from being followed
            // by a later launch of the home activity. The empty catch also absorbs the null
            // focusHandler that exists before any focus-driven reschedule.
            delayHandler.removeCallbacks(startHomeTask);
            focusHandler.removeCallbacks(startHomeTask);
        }catch (Exception e){

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_green);
        AppGlobals.appLaunched = true;
        // Both flags start false, so the first task run either navigates, if focus has already
        // arrived, or only records that the timer expired.
        splashTimerExpired = false; windowFocused = false;
        exitDialog = new Exit_Dialog(this);

        // adManager must exist before Initialize_ADMOB_Manager receives it. fetchAdConfig later
        // uses all three helpers from its callback.
        adManager = new AdManager();
        admobManager = new ADMOB_Manager();
        admobManager.Initialize_ADMOB_Manager(this, getApplicationContext(), adManager);
        splashInterstitial = new Splash_Interstitial(getApplicationContext(), this);

        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        delayHandler = new Handler();
        // If the window is focused, this task shows the splash interstitial when one has loaded,
        // then opens the home activity and finishes. Any exception from showing the ad is
        // swallowed so that navigation still happens. Without focus it only sets the flag below.
        startHomeTask = new Runnable() {
            @Override
            public void run() {
                if (windowFocused) {
                    try {
                        if (Splash_Interstitial.Splash_Loaded) {
                            splashInterstitial.Show_Splash_Interstitial(getApplicationContext());
                        }
                    } catch (Exception exp) {

                    }
                    Intent intent = new Intent(getBaseContext(), AnimeStartHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                splashTimerExpired = true;
            }
        };
        // The receivers are registered at runtime only on API 26 and up, and onDestroy uses the
        // same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            // The boot-completed filter is given the system high priority value.
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            registerReceiver(keypadReceiver, intentFilter);

            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("KEYBOARD_THEME_CHANGED");
            // From Android 14 an app broadcast needs the receiver's export state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(themeSelectReceiver, intentFilter2, RECEIVER_NOT_EXPORTED);
            else registerReceiver(themeSelectReceiver, intentFilter2);
        }
        // Fetch AdConfiguration and Proceed from here
        fetchAdConfig();
    }

    @Override
    protected void onDestroy() {
        // This check must stay in step with the one in onCreate, because unregistering a receiver
        // that was never registered throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(keypadReceiver);
            unregisterReceiver(themeSelectReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * This is a callback that will be executed
     * only after focus is granted to this
     * window.
     *
     * @param hasFocus Whether the window currently
     *                 has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The stored value gates the first startHomeTask. Losing focus before the timer fires
        // turns navigation into the flag-only path.
        windowFocused = hasFocus;
        // Covers a timer that fired while unfocused. Regaining focus schedules navigation 4
        // seconds later, without the splash ad, once: the flag is cleared so a later focus gain
        // posts no other task.
        if(splashTimerExpired && hasFocus) {
            splashTimerExpired = false;
            focusHandler = new Handler();
            // Replacing the field means that onBackPressed removes this task from focusHandler.
            // This version skips the splash interstitial and does not check focus again.
            startHomeTask = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getBaseContext(), AnimeStartHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            focusHandler.postDelayed(startHomeTask, 4 * 1000);
        }
    }

}
