/*
 * Keeps the app's shared settings in static fields that setup fills from the private preferences
 * file, so screens and the keyboard read them directly afterwards. The rest are helpers that act
 * on that state. They copy a built-in or downloaded theme's background into the files folder as
 * keyboard_image.png or keyboard_image_land.png, pick a bitmap sample size and turn a picked
 * image's uri into a file path. setup must run before the downloaded-theme copies, because those
 * build their source path from themeDirPath and themeNumber.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * State shared by the screens and the keyboard, loaded from the preferences by setup.
 */
public class AppGlobals {

    // Paths
    public static String appDataPath;
    /**
     * setup does not assign this, so it keeps whatever value other code gives it.
     */
    public static String emojiFolderPath;
    /** Folder of the downloaded themes; ends with a separator. */
    public static String themeDirPath;

    // Flags for the newer APIs (background writes and parallel tasks)
    public static boolean useThreadPool;
    public static boolean useAsyncApis;
    public static boolean applyAsync;
    public static boolean supportsNewApi;

    // Fonts: position 0 is the default typeface, so fontAssets[0] is never read.
    public static String[] fontAssets = {"", "fonts/serif.ttf", "fonts/serif_bold.ttf", "fonts/serif_italic.ttf",
            "fonts/serif_bolditalic.ttf", "fonts/sans.ttf", "fonts/mono.ttf", "fonts/sans.ttf", "fonts/serif_bold.ttf",
            "fonts/mono.ttf", "fonts/serif_italic.ttf", "fonts/mono.ttf", "fonts/serif.ttf", "fonts/mono.ttf",
            "fonts/serif_bold.ttf", "fonts/sans.ttf", "fonts/serif_italic.ttf", "fonts/sans.ttf",
            "fonts/serif_bolditalic.ttf", "fonts/serif.ttf", "fonts/serif.ttf", "fonts/sans.ttf", "fonts/mono.ttf",
            "fonts/sans.ttf", "fonts/serif_italic.ttf", "fonts/serif_bold.ttf", "fonts/serif_italic.ttf",
            "fonts/mono.ttf", "fonts/sans.ttf", "fonts/serif.ttf", "fonts/serif_bolditalic.ttf", "fonts/sans.ttf",
            "fonts/serif_italic.ttf"};
    /**
     * Index into fontAssets, valid from 0 to 32; setup reads it from "CurrFontStyle" and falls
     * back to 0. Several indexes share the same font file.
     */
    public static int selectedFont;

    // Words
    public static ArrayList<String> wordList = new ArrayList<>();
    public static ArrayList<String> userWords = new ArrayList<>();
    public static boolean dictionaryLoaded;
    public static ArrayList<String> dictionaryNames = new ArrayList<>(Arrays.asList(
            "English.txt", "French.txt", "German.txt", "Spanish.txt", "Italian.txt", "Portuguese.txt"));
    /**
     * setup reads it from "selectedDictionary" and falls back to 0.
     */
    public static int selectedDictionary;
    /**
     * setup passes the current value as its own fallback, so a missing key keeps the last name and
     * first of all "English.txt".
     */
    public static String dictionaryName = "English.txt";

    // Languages, kept as "name.id"
    public static int currentLang;
    public static int selectedLangIndex;
    public static String selectedLanguageName = "English";
    /**
     * setup replaces the contents from a JSON array. If the stored text is not a JSON array, the
     * exception comes before clear, so the list keeps its earlier entries.
     */
    public static ArrayList<String> selectedLanguages = new ArrayList<>(Arrays.asList("English.0"));
    public static int langChangeFlag;

    // Look of the keyboard
    public static int defaultTextColor = Color.WHITE;
    /**
     * Copied from defaultTextColor once, when the class loads; later changes to defaultTextColor
     * do not follow.
     */
    public static int textColor = defaultTextColor;
    public static boolean isColorCodeChanged;
    public static int defaultBgColor = Color.WHITE;
    public static boolean isPortraitBgColorChanged;
    public static boolean isLandscapeBgColorChanged;
    public static int portraitBgColorSetId;
    public static int landscapeBgColorSetId;
    public static int keyTransparency = 255;
    public static int topBgTransparency = 255;
    public static boolean isPhotoSet;
    public static boolean isLandscapePhotoSet;
    public static boolean isDownloadedTheme;
    public static int themeNumber;

    // Photo notification
    public static boolean notificationEnabled;
    public static boolean alarmEnabled;
    public static boolean shortInterval;
    public static boolean alarmPending;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    public static long notificationInterval = 5 * 60 * 1000L;
    /**
     * setup falls back to the current time when nothing was saved.
     */
    public static long notificationBaseTime;
    public static long notificationOffset;
    public static long notificationDelay;
    public static int notificationHour;
    public static int notificationMinute;
    public static int notificationSecond;

    public static int screenWidth;
    public static int screenHeight;
    public static int keyboardType;
    public static boolean emojiSupport;
    public static boolean isSelectedAll;
    public static boolean isBackPressed;
    public static boolean isPermissionGranted;
    public static boolean configured;
    public static boolean appLaunched;
    public static boolean bootResetFlag;

    /**
     * The app's private files folder. Every background copy and themeDirPath build on this path.
     */
    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel: 24 dp at density 2.0
     * gives 48, 15 dp at 1.5 gives 22.5, which rounds to 23.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * getMethods lists only public methods, inherited ones included. The match is on the name
     * alone, so any overload counts.
     */
    public static boolean hasMethod(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * Loads into these fields everything the screens save.
     */
    public static void setup(Context context) {
        // Every key below comes from this one preferences file; a key that is absent yields the
        // fallback given beside it.
        SharedPreferences p = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        appDataPath = getStoragePath(context);
        // Ends with "/" so copyThemeFile can append "theme" plus the number directly.
        themeDirPath = appDataPath + "/themes/";
        selectedFont = p.getInt("CurrFontStyle", 0);
        currentLang = p.getInt("CurrLang", 0);
        selectedLangIndex = p.getInt("SelectLang", 0);
        selectedLanguageName = p.getString("SelectLangName", "English");
        langChangeFlag = p.getInt("flg_lang_change", 0);
        try {
            // With no saved list, the fallback is the single entry "English.0".
            JSONArray langs = new JSONArray(p.getString("SelectedLanguages", "[\"English.0\"]"));
            selectedLanguages.clear();
            for (int i = 0; i < langs.length(); i++) selectedLanguages.add(langs.getString(i));
        } catch (JSONException e) {
        }
        textColor = p.getInt("textColorCode", defaultTextColor);
        isColorCodeChanged = p.getBoolean("isColorCodeChange", false);
        defaultBgColor = p.getInt("defaultBgColor", Color.WHITE);
        isPortraitBgColorChanged = p.getBoolean("ispotraitbgcolorchange", false);
        isLandscapeBgColorChanged = p.getBoolean("islandscapebgcolorchange", false);
        portraitBgColorSetId = p.getInt("backgroundColorsetid", 0);
        landscapeBgColorSetId = p.getInt("backgroundColorsetidLand", 0);
        keyTransparency = p.getInt("KeyTrans", 255);
        topBgTransparency = p.getInt("transparentTopbg", 255);
        isPhotoSet = p.getBoolean("isPhotoSet", false);
        isLandscapePhotoSet = p.getBoolean("isLandScapePhotoSet", false);
        isPermissionGranted = p.getBoolean("isPermissionGranted", false);
        emojiSupport = p.getBoolean("emojisupport", false);
        isDownloadedTheme = p.getBoolean("isDownloadedTheme", false);
        themeNumber = p.getInt("themeNumber", 0);
        // Downloaded theme names are added to KittyNames.kittyNameList, skipping any already
        // there, so calling setup again adds no duplicates. Names are only added here, never
        // removed.
        Set<String> themes = p.getStringSet("allthemeName", null);
        if (themes != null) {
            for (String name : themes) {
                if (!KittyNames.kittyNameList.contains(name)) KittyNames.kittyNameList.add(name);
            }
        }
        dictionaryName = p.getString("dictionaryName", dictionaryName);
        selectedDictionary = p.getInt("selectedDictionary", 0);
        notificationEnabled = p.getBoolean("isNotification", false);
        notificationHour = p.getInt("notiHour", 0);
        notificationMinute = p.getInt("notiMinute", 0);
        notificationSecond = p.getInt("notiSecond", 0);
        shortInterval = p.getBoolean("fiveMinNoti", false);
        notificationBaseTime = p.getLong("CurrentMiliSeconds", System.currentTimeMillis());
    }

    /**
     * Records whether more than one language is selected.
     */
    public static void applyLanguageSelection(Context context) {
        // True for two or more languages; one or none gives false.
        isSelectedAll = selectedLanguages.size() > 1;
        // commit writes before returning; its success flag is ignored.
        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean("isSelectedAll", isSelectedAll).commit();
    }

    /**
     * Writes the default keyboard background, that of built-in theme index, for both orientations.
     */
    public static void resetBackgrounds(Context context, int index) {
        // Portrait first, then landscape. Each copy drops its own IOException, so one failing does
        // not stop the other.
        resetPortraitBackground(context, index);
        resetLandscapeBackground(context, index);
    }

    public static void resetPortraitBackground(Context context, int theme) {
        copyThemeAsset(context, theme, "/keyboard_image.png");
    }

    public static void resetLandscapeBackground(Context context, int theme) {
        copyThemeAsset(context, theme, "/keyboard_image_land.png");
    }

    public static void resetDownloadedPortraitBackground(Context context) {
        copyThemeFile(context, "/keyboard_image.png");
    }

    public static void resetDownloadedLandscapeBackground(Context context) {
        copyThemeFile(context, "/keyboard_image_land.png");
    }

    /** Built-in theme 0 keeps its background in the asset "0kitty1/kitty1 1.png", theme 1 in "1kitty2/kitty2 1.png". */
    private static void copyThemeAsset(Context context, int theme, String target) {
        // theme must be a valid index into KittyNames.kittyNames; an index out of range throws
        // ArrayIndexOutOfBoundsException, which the IOException catch does not take.
        String name = KittyNames.kittyNames[theme];
        try {
            // The asset is opened before the target file is created, so a missing asset leaves the
            // existing background unchanged.
            copy(context.getAssets().open(theme + name + "/" + name + " 1.png"), new File(getStoragePath(context) + target));
        } catch (IOException e) {
        }
    }

    private static void copyThemeFile(Context context, String target) {
        try {
            // With themeNumber 9 the source is themeDirPath + "theme9/background.png". The source
            // is opened before the target, so a missing file leaves the current background in
            // place.
            copy(new FileInputStream(themeDirPath + "theme" + themeNumber + "/background.png"),
                    new File(getStoragePath(context) + target));
        } catch (IOException e) {
        }
    }

    /** Writes the stream into the file and closes the stream. */
    public static void copy(InputStream in, File out) throws IOException {
        // Creating the FileOutputStream creates or empties out before any byte is read.
        OutputStream os = new FileOutputStream(out);
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) os.write(buffer, 0, read);
        os.close();
        in.close();
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must already hold the source size in outWidth and outHeight, as a decode with
        // inJustDecodeBounds gives. An image that already fits returns 1.
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Example: a 4000×3000 source with a 1000×750 request gives halves of 2000×1500. At 1
            // both halves fit, so the size becomes 2. At 2, 1000 and 750 still fit, so it becomes
            // 4. At 4, 500 is below 1000, so it returns 4, giving a 1000×750 decode.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The file path of a picked image: a file uri's own path, or the media store's data column.
     * Throws when the provider has no such column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            // Runs whether getString returns or throws, so the cursor is closed in both cases.
            cursor.close();
        }
    }

    /**
     * Copies the picked content into the cache folder and returns that copy's path.
     */
    public static String getRealPathFromUri(Context context, Uri uri) throws IOException {
        // The fixed name means each call overwrites the previous copy. This route needs no data
        // column, only a readable stream for the uri.
        File out = new File(context.getCacheDir(), "picked_image");
        copy(context.getContentResolver().openInputStream(uri), out);
        return out.getAbsolutePath();
    }
}
