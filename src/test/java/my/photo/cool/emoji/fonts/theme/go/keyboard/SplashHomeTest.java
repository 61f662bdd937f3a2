/*
 * Robolectric tests that run the splash screen against a local StubServer on port 443 and check
 * what it stores and which dialog it shows for a good, malformed, missing or offline answer. They
 * then drive the home screen's buttons, popup and drawer, its exit dialog, the settings-to-boot
 * alarm path, the GIF share and the policy page. The server field is shared per test and stopped
 * afterwards, and stored settings are read back from one preferences file. next() consumes
 * Robolectric's queue of started activities, so each assertion sees only the starts since the
 * previous call.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gifs.LEDGifsActivity;
import com.google.android.material.navigation.NavigationView;
import com.manager.AnimeKeyboardSettingActivity;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import server.StubServer;

/** The splash against the stub config server, the home screen's buttons and menu, and the boot alarm. */
@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    /**
     * Gives each test an empty folder, used as the server's data root for the malformed and
     * not-found answers.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start a server and null otherwise, which is why stopServer checks it.
     */
    private StubServer server;

    @After
    public void stopServer() {
        // Every server in this class binds port 443, so each one is stopped after its test.
        if (server != null) server.stop();
    }

    /**
     * All values the splash stores and the tests read live in the one file named by
     * AllPreferenceKeys.PREF_KEY.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
    }

    /** Starts the splash and waits until the config answer is handled (or the dialog shows). */
    private void launchSplash() throws InterruptedException {
        // The splash goes through its full lifecycle and is then given window focus, as a shown
        // activity would be.
        Robolectric.buildActivity(AnimeSplashScreenActivity.class).setup().windowFocusChanged(true);
        // Polls at most 200 times 50 ms, about ten seconds. It stops early once CAP_RE_LIMIT is
        // stored, taken as the sign the answer was saved, or once any dialog exists. The real
        // sleep gives off-main-thread work time to finish, and idle() then runs what it posted to
        // the main looper.
        for (int i = 0; i < 200 && !prefs().contains(AllPreferenceKeys.CAP_RE_LIMIT) && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String dialogTitle() {
        // Throws NullPointerException when no dialog was shown, which fails the calling test.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_title)).getText().toString();
    }

    /** The next started activity: its class, or its action and data. */
    private String next() {
        // getNextStartedActivity removes the intent it returns, so each start is seen once; null
        // means nothing more was started.
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) return null;
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getDataString();
    }

    /**
     * The launcher must resolve to the splash, the served data must fill every key, and home must
     * start exactly at the four-second mark.
     */
    @Test
    public void splashStoresServedSettingsAndOpensHomeAfterFourSeconds() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(AnimeSplashScreenActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        server = StubServer.start(new File("stubs/server-data"), 443);
        launchSplash();
        SharedPreferences p = prefs();
        // Reads every public static field of AllPreferenceKeys except PREF_KEY as a String key and
        // asserts it is stored, using the field name as the failure message.
        for (Field f : AllPreferenceKeys.class.getFields()) {
            if (!f.getName().equals("PREF_KEY")) assertTrue(f.getName(), p.contains((String) f.get(null)));
        }
        assertTrue(p.getBoolean(AllPreferenceKeys.IS_ADMOB, false));
        assertEquals("ca-app-pub-test/interstitial", p.getString(AllPreferenceKeys.ADMOB_INTERSTITIAL, null));
        assertEquals(5, p.getInt(AllPreferenceKeys.CAP_LIMIT, 0));
        // At 3900 ms of looper time nothing may have started; 100 ms more reaches 4000 ms, when
        // home must be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeStartHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the intent the splash sent, with this keyboard as default so the
        // theme button is shown.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, AnimeSimpleIME.class).flattenToShortString());
        assertTrue(Robolectric.buildActivity(AnimeStartHomeActivity.class, home).setup().get()
                .findViewById(R.id.ThemeLay_).isShown());
    }

    @Test
    public void offlineSplashShowsNoConnectionDialog() throws Exception {
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launchSplash();
        assertEquals("Attention! No Active Internet Connection", dialogTitle());
    }

    @Test
    public void badAnswerShowsErrorDialog() throws Exception {
        // The served answer holds only two entries, and the splash must show its error dialog for
        // it.
        Files.write(tmp.getRoot().toPath().resolve("PhotoKeyboard.txt"), "NO_ADS:false%IS_ADMOB:true".getBytes());
        server = StubServer.start(tmp.getRoot(), 443);
        launchSplash();
        assertEquals("Sorry!! Something Went Wrong", dialogTitle());
    }

    /**
     * With an empty data folder the request fails, and the dialog's cancel button must read
     * "Retry".
     */
    @Test
    public void failedRequestShowsRetryDialog() throws Exception {
        server = StubServer.start(tmp.getRoot(), 443); // nothing to serve: 404
        launchSplash();
        assertEquals("Retry", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_cancel)).getText().toString());
    }

    /** The home screen with this keyboard as the default input method, as the splash leaves it. */
    private AnimeStartHomeActivity startHome() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, AnimeSimpleIME.class).flattenToShortString());
        // The home screen is built and then every activity it starts by itself is drained, so
        // later next() calls see only what clicks start.
        AnimeStartHomeActivity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        while (next() != null) ;
        return home;
    }

    @Test
    public void homeButtonsAndDrawerItemsOpenTheirScreens() {
        AnimeStartHomeActivity home = startHome();
        // buttons and screens are parallel arrays; each click must start exactly the screen at the
        // same index.
        int[] buttons = {R.id.ThemeLay_, R.id.ImageLay_, R.id.LangLay_, R.id.FontLay_, R.id.DictionaryLay_, R.id.SettingLay_, R.id.GIFStrore_, R.id.Policy_};
        String[] screens = {"fenrevan.online.AnimeListThemeActivity", ".AnimeChooseKeypadImageActivity", ".AnimeLangLoadActivity",
                ".AnimeFontLoadActivity", "fenrevan.Dictionary.DictionaryLoad", "com.manager.AnimeKeyboardSettingActivity",
                "com.gifs.LEDGifsActivity", ".AnimePrivacyPolicyActivity"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next());
        }
        home.findViewById(R.id.btnkeyboardSetting).performClick();
        // The settings button opens a popup window, and its privacy row must open the policy
        // screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llprivacy).performClick();
        assertEquals(".AnimePrivacyPolicyActivity", next());

        String store = "android.intent.action.VIEW market://details?id=" + app.getPackageName();
        // items and opened are parallel. null means the item starts nothing (home, free games).
        // The share chooser carries no data, hence "null" after its action. After each item the
        // drawer must be closed again.
        int[] items = {R.id.nav_home, R.id.free_games, R.id.gif_store, R.id.settings, R.id.share_apps, R.id.rateus, R.id.privacy_policy, R.id.contact_us};
        String[] opened = {null, null, "com.gifs.LEDGifsActivity", "com.manager.AnimeKeyboardSettingActivity", Intent.ACTION_CHOOSER + " null",
                store, ".AnimePrivacyPolicyActivity", "android.intent.action.SENDTO mailto:support@keyboard.example"};
        NavigationView nav = home.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            home.drawer.openMenu();
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(opened[i], next());
            assertTrue(!home.drawer.isMenuVisible());
        }
        // One of the drawer items must leave this as the latest toast.
        assertEquals("Comming Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDictionaryCopyIsToldOnTheMainThread() throws Exception {
        // A plain file named dictionaries stands where the copy needs a folder, so copying the
        // English dictionary fails.
        assertTrue(new File(app.getFilesDir(), "dictionaries").createNewFile()); // a file where the folder goes
        startHome();
        // Polls at most 100 times 50 ms, letting the failure reach the main looper as a toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Failed to copy english dictionary", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Back shows the exit dialog, and its yes button must finish the home screen.
     */
    @Test
    public void backShowsExitDialogWhoseYesCloses() {
        AnimeStartHomeActivity home = startHome();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yess).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * The settings screen saves hour 9 and the switch state. The boot broadcast must then start
     * the boot screen in a new task, and that screen must schedule a daily alarm at 9.
     */
    @Test
    public void savedSwitchMakesBootScreenScheduleDailyPhotoAlarm() {
        AnimeKeyboardSettingActivity settings = Robolectric.buildActivity(AnimeKeyboardSettingActivity.class).setup().get();
        ((TimePicker) settings.findViewById(R.id.notification_time)).setCurrentHour(9);
        ((CompoundButton) settings.findViewById(R.id.notification_switch)).performClick();
        // Clearing the in-memory copies means an alarm at hour 9 can only come from the saved
        // settings.
        AppGlobals.notificationEnabled = false;
        AppGlobals.notificationHour = 0;

        new AnimeMyKeypadReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent boot = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeStartBootKeypadActivity.class.getName(), boot.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when a receiver, which has no activity, starts an
        // activity.
        assertTrue((boot.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Robolectric.buildActivity(AnimeStartBootKeypadActivity.class, boot).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the local time zone, so the hour is compared as set on
        // the picker.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * The grid must hold three GIFs. Tapping the first starts a chooser wrapping a send intent of
     * type image/gif, whose stream is a URI of the app's ".provider" authority. The GIF must also
     * be copied to files/gifs.
     */
    @Test
    public void gifTapSharesACopyOfTheGif() {
        LEDGifsActivity gifs = Robolectric.buildActivity(LEDGifsActivity.class).setup().get();
        GridView grid = gifs.findViewById(R.id.gif_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertEquals("content://" + app.getPackageName() + ".provider/files/gifs/led1.gif",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(app.getFilesDir(), "gifs/led1.gif").exists());
    }

    @Test
    public void policyScreenLoadsThePolicyPage() {
        AnimePrivacyPolicyActivity policy = Robolectric.buildActivity(AnimePrivacyPolicyActivity.class).setup().get();
        // The WebView is the content view's only child, set directly as the activity's content.
        WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(web).getLastLoadedUrl());
    }
}
