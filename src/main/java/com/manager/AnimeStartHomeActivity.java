/*
 * Home screen of a custom keyboard app. On creation it requests ad consent and sets up
 * preferences, storage paths and the toolbar with its flowing drawer. It copies the bundled
 * English word list into the app's dictionaries folder and starts background tasks that fill
 * AppGlobals.wordList from that asset, from contacts and from the user dictionary. If the keyboard
 * is not enabled or not the default input method, it opens a setup screen for a result and closes
 * itself unless that result is OK. Tiles, a popup menu and the drawer open the feature screens,
 * and Back closes the drawer or shows an exit dialog.
 */
package com.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gifs.LEDGifsActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.manager.ad_class.ADMOB_Banner;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.ADMOB_Native;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import fenrevan.Dictionary.DictionaryLoad;
import fenrevan.online.AnimeListThemeActivity;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeChooseKeypadImageActivity;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeFontLoadActivity;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeLangLoadActivity;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimePrivacyPolicyActivity;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeSetKeypadKeyBoardActivity;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeSimpleIME;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AppShareHelper;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

import dictionary.DictionaryLoadTask;

public class AnimeStartHomeActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    int MY_REQUEST_CODE = 2122;

    /**
     * Static handle to this instance, assigned in onCreate so other code can reach the activity;
     * the StaticFieldLeak lint warning is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity act;
    public NavigationView navigationView;
    public FlowingDrawer drawer;
    private Toolbar toolbar;
    /**
     * Temp photo file under AppGlobals.getStoragePath, assigned in onCreate; both branches of the
     * media-state check build the same path.
     */
    public static File mFileTemp;
    /**
     * Cached results of KeyboardIsEnabled and KeyboardIsSet, computed once in onCreate to decide
     * whether the setup screen is launched.
     */
    boolean isKeyboardEnabled;
    boolean isKeyboardSet;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    String[] arr = {"Tell Your Friend", "Rate Us"};
    String[] fileNames;
    /**
     * Points at keyboard_image.png in storage; DictionaryLoad1 checks whether it exists to decide
     * whether backgrounds are reset.
     */
    File file;
    /**
     * One preferences object and one shared editor serve onCreate and emojiSupported; values put
     * through the editor are written only by the apply or commit calls in onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    ImageView btnPopup;
    ImageView themes, images, langs, fonts, dict, settings, gif, policy;
    /**
     * Exit confirmation dialog, built once by initDialog and reused by showExitDialog; it stays
     * null until initDialog runs.
     */
    Dialog dialog = null;
    AdManager Manager;
    private ADMOB_Native Admob_Native;
    FrameLayout Native_Ads;
    public ADMOB_Manager Admob_Manager;
    ADMOB_Banner Admob_Banner;
    FrameLayout Adview;
    private ConsentInformation consentInformation;
    /**
     * Request code for the keyboard setup screen; onActivityResult finishes this activity when
     * that request returns anything but RESULT_OK.
     */
    private int REQ_ENABLE_KEYBOARD = 123;
    /**
     * Makes MobileAds.initialize run at most once per instance, because request_consent can reach
     * initializeMobileAdsSdk both synchronously and from its consent callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Turns the enabled input method list into its string form and checks whether this app's
     * package name occurs anywhere in that text, as a plain substring test.
     */
    private boolean KeyboardIsEnabled() {
        boolean stat;
        String list = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString();
        String pack = getApplicationContext().getPackageName();
        if (list.contains(pack)) {
            stat = true;
        } else {
            stat = false;
        }
        return stat;
    }

    private boolean KeyboardIsSet() {
        // The secure setting holds the default input method as a flattened "package/class" string;
        // it is unflattened and compared with AnimeSimpleIME's component, and a string with no
        // slash unflattens to null, which compares unequal.
        ComponentName cn = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD));
        return (new ComponentName(getApplicationContext(), AnimeSimpleIME.class)).equals(cn);
    }

    /**
     * Streams an asset into f1 in 1 KB chunks, and try-with-resources closes both streams; it runs
     * on a background AsyncTask, so the failure toast is posted through runOnUiThread.
     */
    private void copyFile(String filename, File f1) {
        AssetManager assetManager = this.getAssets();

        try (InputStream in = assetManager.open(filename); OutputStream out = new FileOutputStream(f1)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return;
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Leaving the setup screen without RESULT_OK closes the home screen; other request codes
        // (7, 2033, 2044) only go on to super.
        if (requestCode == REQ_ENABLE_KEYBOARD && resultCode != RESULT_OK) finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The flag is true on API 19 and above; the value is only put into the shared editor, and it
     * is persisted by the apply or commit that follows its call in onCreate's first-run block.
     */
    private void emojiSupported() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppGlobals.emojiSupport = true;
            } else {
                AppGlobals.emojiSupport = false;
            }
        } catch (Exception e) {
            AppGlobals.emojiSupport = false;
        }

        edit.putBoolean("emojisupport", AppGlobals.emojiSupport);
    }

    /**
     * Builds the exit dialog once and loads a native ad into its container; "no" only dismisses
     * the dialog, while "yes" dismisses it and then exits through backdata.
     */
    private void initDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.back_exit_dialog);
        Native_Ads = dialog.findViewById(R.id.native_ad_container);
        Admob_Native = new ADMOB_Native(this, this);
        Admob_Native.Find_NATIVE_ID();
        try {
            // The native ad is set up only when the looked-up id differs from "ABC"; any exception
            // is swallowed, so the dialog buttons below are still wired when ad setup fails.
            if (!Admob_Native.getAdmob_Native_ID().equals("ABC")) {
                Admob_Native.ADMOB_Native_Setup(this, Native_Ads, Admob_Native.getAdmob_Native_ID());
            }
        } catch (Exception ex) {
        }
        ImageView noButton = dialog.findViewById(R.id.n11);
        ImageView yesButton = dialog.findViewById(R.id.yess);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                backdata();
            }
        });
    }

    /**
     * On API 21 and above, finishAndRemoveTask also drops the task from the recents list; older
     * versions only finish the activity.
     */
    public void backdata() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Configures the global image loader singleton with thread priority 3, one cached size per
     * image in memory, MD5-named disk cache files and LIFO ordering, so the most recently
     * requested images load first.
     */
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        // Consent is requested first so the ads SDK can start as early as consent allows; the SDK
        // start itself happens in request_consent.
        request_consent();
        Manager = new AdManager();
        AppGlobals.configured = true;
        prefs = this.getSharedPreferences
                (AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        edit = prefs.edit();
        initImageLoader(getApplicationContext());
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "book.otf");
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nav_view);
        navigationView.clearAnimation();
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        loadActionBarDrawerToggle();
        // An empty word list, for example after the process was restarted, triggers a reload of
        // the last selected dictionary file instead of waiting for the asset load.
        if (AppGlobals.wordList.size() < 1) {
            loadDictrionaryAgain();
        }
        // On API 11 and above this flag makes the AsyncTasks below run on the thread pool rather
        // than the serial executor, and makes editor writes use apply rather than commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) AppGlobals.useThreadPool = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(AppGlobals.getStoragePath(getApplicationContext()), TEMP_PHOTO_FILE_NAME);
            try {
                AppGlobals.emojiFolderPath = AppGlobals.getStoragePath(getApplicationContext()) + "/EmojiKeyboard/";
            } catch (Exception e) {
                AppGlobals.emojiFolderPath = AppGlobals.getStoragePath(getApplicationContext()) + "/EmojiKeyboard/";
            }
        } else {
            mFileTemp = new File(AppGlobals.getStoragePath(getApplicationContext()), TEMP_PHOTO_FILE_NAME);
            AppGlobals.emojiFolderPath = AppGlobals.getStoragePath(getApplicationContext()) + "/EmojiKeyboard/";
        }

        // On API 21 and above, the usage-stats app op is checked for this UID and package, and any
        // mode other than MODE_ALLOWED opens the explanation dialog that leads to usage access
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (!granted) {
                showPermissionDialog();
            }

        }

        // Creates the emoji folder if it is missing; the catch block rebuilds the same path and
        // tries again.
        try {
            File f3 = new File(AppGlobals.emojiFolderPath);
            if (!f3.exists()) {
                f3.mkdirs();
            }
        } catch (Exception e) {
            AppGlobals.emojiFolderPath = AppGlobals.getStoragePath(getApplicationContext()) + "/EmojiKeyboard/";
            File f3 = new File(AppGlobals.emojiFolderPath);
            if (!f3.exists()) {
                f3.mkdirs();
            }
        }
        // On first launch only, the emoji folder path is stored as "sdpath"; "isFirst" is switched
        // off only in the later first-run block, so both blocks see true on that launch.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putString("sdpath", AppGlobals.emojiFolderPath);
        }

        act = this;

        // apply writes in the background and commit writes synchronously; which one runs follows
        // useThreadPool.
        if (AppGlobals.useThreadPool) edit.apply();
        else edit.commit();
        AppGlobals.setup(this);
        // Screen width and height in pixels are stored in AppGlobals for use elsewhere.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        AppGlobals.screenWidth = displaymetrics.widthPixels;
        AppGlobals.screenHeight = displaymetrics.heightPixels;
        AppGlobals.appDataPath = AppGlobals.getStoragePath(this.getApplicationContext());
        file = new File(AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image.png");
        // The dictionaries folder is created before the copy, so the output stream's parent
        // directory exists.
        File f = new File(AppGlobals.appDataPath + "/dictionaries");
        if (!f.exists()) f.mkdirs();
        final File f1 = new File(f.getAbsolutePath() + "/English.txt");
        // The asset is copied only when English.txt is missing, so an existing file is never
        // overwritten here.
        if (!f1.exists()) {
            // Copies the bundled English dictionary into the app's dictionaries folder
            class loaddictask extends AsyncTask<Void, Void, Void> {
                @Override
                protected Void doInBackground(Void... params) {
                    copyAssetFile(AnimeStartHomeActivity.this, "english.txt", f1);
                    return null;
                }
            }
            if (AppGlobals.useThreadPool)
                new loaddictask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else new loaddictask().execute();
        }

        // The full word load runs only while AppGlobals.dictionaryLoaded is false; DictionaryLoad1
        // sets that flag, so later onCreate calls in the same process skip the load.
        if (!AppGlobals.dictionaryLoaded) {
            DictionaryLoad1 d = new DictionaryLoad1();
            if (AppGlobals.useThreadPool)
                d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
            else d.execute("load");
        }
        // If either check fails, the setup screen opens for a result, and onActivityResult closes
        // this screen unless setup returns OK.
        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();
        if (!isKeyboardEnabled || !isKeyboardSet)
            startActivityForResult(new Intent(getApplicationContext(), AnimeSetKeypadKeyBoardActivity.class), REQ_ENABLE_KEYBOARD);
        // The exit dialog and its ad are prepared here, ahead of any Back press that would show
        // it.
        initDialog();
        btnPopup = findViewById(R.id.btnkeyboardSetting);
        btnPopup.setOnClickListener(this);

        themes = findViewById(R.id.ThemeLay_);
        images = findViewById(R.id.ImageLay_);
        langs = findViewById(R.id.LangLay_);
        fonts = findViewById(R.id.FontLay_);
        dict = findViewById(R.id.DictionaryLay_);
        settings = findViewById(R.id.SettingLay_);
        gif = findViewById(R.id.GIFStrore_);
        policy = findViewById(R.id.Policy_);

        themes.setOnClickListener(this);
        images.setOnClickListener(this);
        langs.setOnClickListener(this);
        fonts.setOnClickListener(this);
        dict.setOnClickListener(this);
        settings.setOnClickListener(this);
        gif.setOnClickListener(this);
        policy.setOnClickListener(this);

        // First-run defaults: theme index 0 and its default folder and image, this package's name,
        // the default text color and the emoji flag; "isFirst" becomes false here, so this block
        // runs only once per install.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putInt("theme_no", 0);
            edit.putBoolean("isSelectedAll", false);
            edit.putBoolean("staticTheme", false);
            edit.putString("selectedTheme", "0kitty1/kitty1 1.png");
            edit.putString("folderName", "0kitty1");
            edit.putInt("folderPosition", 0);
            edit.putString("packName", getPackageName());
            edit.putBoolean("isFirst", false);
            edit.putInt("textColorCode", AppGlobals.defaultTextColor);
            edit.putInt("tmpPos", 0);
            emojiSupported();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                AppGlobals.useThreadPool = true;
            if (AppGlobals.useThreadPool) edit.apply();
            else edit.commit();
        }
    }

    /**
     * Shows the prebuilt dialog if one exists; if showing it throws, the activity exits directly,
     * so Back still leaves the app.
     */
    private void showExitDialog() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception ex) {
            backdata();
        }
    }

    @SuppressLint("WrongConstant")
    public static void rate_Us(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Toast.makeText(context, "Error,Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background task that may reset backgrounds and then rebuilds the shared word list; the
     * "load" argument and the returned string do not affect what it does.
     */
    private class DictionaryLoad1 extends AsyncTask<String, String, String> {
        private String resp = "load";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // resetBackgrounds with index 0 runs only when keyboard_image.png is absent.
            if (!file.exists()) {
                AppGlobals.resetBackgrounds(getApplicationContext(), 0);
            }
            AddDictionaryWord();
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background work and marks the dictionary as loaded,
            // which onCreate checks before starting this task again.
            AppGlobals.dictionaryLoaded = true;
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * Copies the asset to dictionaries/English.txt when missing, then clears wordList, adds
     * contact and user dictionary words through getMobileData, and appends every asset line
     * without a duplicate check. For example, a contact "Anna Lee" adds "Anna" and "Lee", and an
     * asset line "Anna" is still appended after them.
     */
    public void AddDictionaryWord() {
        try (InputStream is = getAssets().open("english.txt")) {
            File f = new File(AppGlobals.appDataPath + "/dictionaries/English.txt");
            if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
            if (!f.exists()) {
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fos.close();
            }
            InputStream is1 = getAssets().open("english.txt");
            // The loaded flag is set here, before the list is rebuilt, and set again by
            // DictionaryLoad1.onPostExecute; an IOException is swallowed and leaves the list as
            // far as it got.
            AppGlobals.dictionaryLoaded = true;
            AppGlobals.wordList.clear();
            getMobileData();
            BufferedReader bin = new BufferedReader(new InputStreamReader(is1));
            String s_Line;
            while ((s_Line = bin.readLine()) != null) {
                AppGlobals.wordList.add(s_Line);
            }
            bin.close();
            is1.close();
        } catch (IOException e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictrionaryAgain() {
        try {
            String origname = AppGlobals.dictionaryName;
            String name = origname;
            if (origname.contains("(")) {
                int pos = origname.indexOf("(", 0);
                name = origname.substring(0, pos);
            } else if (origname.lastIndexOf(".") >= 0) {
                int pos = origname.indexOf(".", 0);
                name = origname.substring(0, pos);
            }

            final File f1 = new File(AppGlobals.appDataPath + "/dictionaries/" + name + ".txt");
            if (f1.exists()) {
                if (AppGlobals.useThreadPool)
                    new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f1);
                else new DictionaryLoadTask(getApplicationContext()).execute(f1);
            }

        } catch (NumberFormatException e) {
        }
    }

    /**
     * Static helper that forwards to the instance's copyFile; the local copy task in onCreate
     * calls it with the activity and the target file.
     */
    static void copyAssetFile(AnimeStartHomeActivity activity, String filename, File f1) {
        activity.copyFile(filename, f1);
    }

    // Adds contact names and user dictionary words to the shared word list
    public void getMobileData() {
        try {
            Cursor phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // A null cursor throws inside this try. The exception is logged and ends the contact
            // scan; a contact with no display name is skipped.
            if (phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name == null) continue;

                    // Multi-word names are split on single spaces and each part is added if it is
                    // not already present, so "Mary Ann" adds "Mary" and "Ann"; a double space
                    // yields an empty string, which is added once.
                    if (name.contains(" ")) {
                        String strings[] = name.split(" ");
                        for (int i1 = 0; i1 < strings.length; i1++) {
                            if (!AppGlobals.wordList.contains(strings[i1]))
                                AppGlobals.wordList.add(strings[i1]);
                        }

                    } else {
                        if (!AppGlobals.wordList.contains(name))
                            AppGlobals.wordList.add(name);
                    }
                }
            } else {
                Log.d("main", "cursor getcount 0");
            }
            phones.close();
        } catch (Exception ex) {
            Log.d("main", "getmobiledata exception " + ex);

        }
        try {
            // Second pass over the user dictionary with the same splitting and duplicate check;
            // any exception, including a null cursor or null word, ends this pass silently.
            Cursor myCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null);
            while (myCursor.moveToNext()) {
                String word = myCursor.getString(myCursor.getColumnIndex(UserDictionary.Words.WORD));

                if (word.contains(" ")) {
                    String strings[] = word.split(" ");
                    for (int i1 = 0; i1 < strings.length; i1++) {
                        if (!AppGlobals.wordList.contains(strings[i1]))
                            AppGlobals.wordList.add(strings[i1]);
                    }

                } else {
                    if (!AppGlobals.wordList.contains(word))
                        AppGlobals.wordList.add(word);
                }
            }
            myCursor.close();
        } catch (Exception ture) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showPermissionDialog() {
        // Positive button opens usage access settings with request code 7, whose result only
        // reaches super; Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification");
        builder.setMessage("Android Lolipop needs special permission to work with " + getResources().getString(R.string.app_name) + " App.\n\nWithout permission App Will Not Work properly.");

        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 7);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    public void loadActionBarDrawerToggle() {
        // Must run after toolbar and drawer have been found, as onCreate does; it makes the
        // toolbar the action bar, hides its title, shows the menu icon, and opens the flowing
        // drawer when the navigation icon is tapped.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openMenu();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer.setTouchMode(1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it show the exit
        // dialog.
        if (drawer.isMenuVisible()) {
            drawer.closeMenu();
        } else {
            showExitDialog();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches tile taps by view id; the image screen opens with request code 7 and the
        // policy screen with 2044, and onActivityResult passes both to super without acting on
        // them.
        switch (v.getId()) {
            case R.id.btnkeyboardSetting:
                openPopupMenu(getApplicationContext(), btnPopup);
                break;
            case R.id.ThemeLay_:
                intent = new Intent(getApplicationContext(), AnimeListThemeActivity.class);
                startActivity(intent);
                break;
            case R.id.ImageLay_:
                intent = new Intent(getApplicationContext(), AnimeChooseKeypadImageActivity.class);
                intent.putExtra("NotificationFlg", false);
                startActivityForResult(intent, 7);
                break;
            case R.id.DictionaryLay_:
                intent = new Intent(getApplicationContext(), DictionaryLoad.class);
                startActivity(intent);
                break;
            case R.id.FontLay_:
                intent = new Intent(getApplicationContext(), AnimeFontLoadActivity.class);
                intent.putExtra("fontflg", false);
                startActivity(intent);
                break;
            case R.id.LangLay_:
                intent = new Intent(this, AnimeLangLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.GIFStrore_:
                intent = new Intent(getApplicationContext(), LEDGifsActivity.class);
                startActivity(intent);
                break;
            case R.id.SettingLay_:
                intent = new Intent(this, AnimeKeyboardSettingActivity.class);
                intent.putExtra("backflg", false);
                startActivity(intent);
                break;
            case R.id.Policy_:
                intent = new Intent(getApplicationContext(), AnimePrivacyPolicyActivity.class);
                startActivityForResult(intent, 2044);
                break;
        }
    }

    /**
     * Held as a field so the row listeners can dismiss it; each call to openPopupMenu replaces it
     * with a new window.
     */
    PopupWindow pwindow;

    @SuppressLint("NewApi")
    public void openPopupMenu(Context context, ImageView b) {
        // Inflates the popup with policy, share and rate rows; the row with id llSetting sends a
        // plain-text share of share_message followed by the package name.
        pwindow = new PopupWindow(this);
        // A background drawable is set, which PopupWindow needs on older platforms for outside
        // touches to dismiss it.
        pwindow.setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_window, null);
        pwindow.setContentView(view);
        LinearLayout ll_menu_setting = view.findViewById(R.id.llSetting);
        LinearLayout ll_menu_rate = view.findViewById(R.id.llRate);
        LinearLayout ll_menu_privacy_policy = view.findViewById(R.id.llprivacy);

        ll_menu_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnimePrivacyPolicyActivity.class));
                pwindow.dismiss();
            }
        });
        ll_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + getPackageName());
                startActivity(Intent.createChooser(intent, "share via"));
                pwindow.dismiss();
            }
        });
        ll_menu_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShareHelper.rateApp(getApplicationContext());
                pwindow.dismiss();
            }
        });

        // Focusable and outside-touchable, so a tap outside the popup closes it; it drops 20 px
        // below the anchor.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        pwindow.showAsDropDown(b, 0, 20);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent;
        // Each item starts its screen or action; nav_home does nothing else, and every path closes
        // the drawer and returns true so the item counts as handled.
        switch (item.getItemId()) {
            case R.id.nav_home:
                break;
            case R.id.free_games:
                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.gif_store:
                startActivityForResult(new Intent(getApplicationContext(), LEDGifsActivity.class), 2033);
                break;
            case R.id.settings:
                intent = new Intent(this, AnimeKeyboardSettingActivity.class);
                intent.putExtra("backflg", false);
                startActivity(intent);
                break;
            case R.id.share_apps:
                AppShareHelper.shareApp(getApplicationContext());
                break;
            case R.id.rateus:
                AppShareHelper.rateApp(getApplicationContext());
                break;
            case R.id.privacy_policy:
                intent = new Intent(getApplicationContext(), AnimePrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.contact_us:
                AppShareHelper.sendEmail(getApplicationContext(), "support@keyboard.example", "Support");
                break;
            default:
                drawer.closeMenu();
                return true;
        }
        drawer.closeMenu();
        drawer.closeMenu();
        return true;
    }


    public void request_consent() {
        // Consent parameters mark the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // After a successful update, the consent form is loaded and shown if required, and ads
        // start once canRequestAds is true; errors from the update or the form are only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this, loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.w("Consent", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    Log.w("Consent", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
        // The check right after the request uses consent stored in an earlier session, so
        // returning users can start ads without waiting for the callback.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialize; every later caller returns at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this);
    }

}
