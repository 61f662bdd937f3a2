/*
 * Robolectric tests for word lists and languages. They cover the words home fills from the English
 * dictionary and contacts, downloading then loading a dictionary, selecting languages in the list
 * and in the keyboard, and saving a font style. setUp runs AsyncTask work inline and resets the
 * static AppGlobals state, so every test starts with an empty word list and only English selected.
 * Saved values are read back from the preferences file named by PREF_KEY.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fenrevan.Dictionary.DictionaryLoad;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread, so its results are ready after one
        // looper idle without sleeping.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppGlobals fields are static and outlive each test, so they are reset. Languages use
        // "name.id" entries; English has id 0.
        AppGlobals.appDataPath = AppGlobals.getStoragePath(app);
        AppGlobals.wordList.clear();
        AppGlobals.dictionaryLoaded = false;
        AppGlobals.selectedLanguages.clear();
        AppGlobals.selectedLanguages.add("English.0");
    }

    /**
     * The -1 and null defaults tell a missing key apart from a stored value.
     */
    int savedInt(String key) {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).getInt(key, -1);
    }

    String saved(String key) {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).getString(key, null);
    }

    /**
     * Idles first so clicks and data changes are applied before the visible child at index i is
     * taken.
     */
    static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    /**
     * A contacts provider returning one display name, "Ann Lee"; other calls do nothing.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"Ann Lee"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The first home start must copy English.txt and add the contact's name split into "Ann" and
     * "Lee" beside dictionary words.
     */
    @Test
    public void homeFirstStartFillsWordsFromEnglishAndContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, AnimeSimpleIME.class).flattenToShortString());
        Robolectric.buildActivity(AnimeStartHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppGlobals.wordList.containsAll(Arrays.asList("hello", "world", "Ann", "Lee")));
        assertTrue(new File(AppGlobals.appDataPath + "/dictionaries/English.txt").exists());
    }

    /**
     * The first tap on row 1 downloads French.txt and switches its icon to available. The second
     * tap loads it, adding "bonjour" and saving its file name and index 1.
     */
    @Test
    public void dictionaryTapDownloadsThenLoads() throws Exception {
        StubServer server = StubServer.start(new File("stubs/server-data"), 443);
        try {
            ListView list = Robolectric.buildActivity(DictionaryLoad.class).setup().get().findViewById(R.id.dictList);
            row(list, 1).performClick();
            assertTrue(new File(AppGlobals.appDataPath + "/dictionaries/French.txt").exists());
            ImageView icon = row(list, 1).findViewById(R.id.imageView1);
            assertEquals(R.drawable.ic_available, shadowOf(icon.getBackground()).getCreatedFromResId());
            row(list, 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppGlobals.wordList.contains("bonjour"));
            assertEquals("French.txt", saved("dictionaryName"));
            assertEquals(1, savedInt("selectedDictionary"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void languagesKeepLastSelectedAndNeverNone() {
        ListView list = Robolectric.buildActivity(AnimeLangLoadActivity.class).setup().get().findViewById(R.id.langList);
        // Selecting French appends it after English in the saved JSON array and makes it current,
        // id 1.
        row(list, 1).performClick();
        assertEquals("[\"English.0\",\"French.1\"]", saved("SelectedLanguages"));
        assertEquals(1, savedInt("CurrLang"));
        assertEquals("French", saved("SelectLangName"));
        // Tapping French again deselects it. Tapping English, now the only selection, must keep
        // it, so the list is never empty.
        row(list, 1).performClick();
        row(list, 0).performClick();
        assertEquals("[\"English.0\"]", saved("SelectedLanguages"));
        assertEquals(0, savedInt("CurrLang"));
    }

    @Test
    public void keyboardLanguageListParsesNameIdAndCutsName() {
        AnimeSimpleIME ime = Robolectric.buildService(AnimeSimpleIME.class).create().get();
        View input = ime.onCreateInputView();
        // Added after the input view is made, so the language list built on click shows it at
        // position 1.
        AppGlobals.selectedLanguages.add("French (FR).1");
        input.findViewById(R.id.ime_lang_button).performClick();
        ListAdapter langs = ((ListView) input.findViewById(R.id.ime_lang_list)).getAdapter();
        langs.getView(1, null, null).performClick();
        assertEquals(1, savedInt("CurrLang"));
        assertEquals(1, savedInt("SelectLang"));
        // The name is cut before the parenthesis and keeps the space before it, so "French " is
        // expected.
        assertEquals("French ", AppGlobals.selectedLanguageName);
        langs.getView(0, null, null).performClick();
        assertEquals(0, AppGlobals.currentLang);
        assertEquals("English", AppGlobals.selectedLanguageName);
    }

    @Test
    public void fontTapIsSavedAndShownOnImageScreen() {
        ListView list = Robolectric.buildActivity(AnimeFontLoadActivity.class,
                new Intent().putExtra("fontflg", false)).setup().get().findViewById(R.id.fontStyleList);
        // Row 2 is saved as CurrFontStyle. The image screen's font list must then show entry 2 in
        // white and the others in grey.
        row(list, 2).performClick();
        assertEquals(2, savedInt("CurrFontStyle"));
        HorizontalListView fonts = Robolectric.buildActivity(AnimeChooseKeypadImageActivity.class,
                new Intent().putExtra("NotificationFlg", false)).setup().get().findViewById(R.id.FontList);
        TextView name = fonts.getAdapter().getView(2, null, fonts).findViewById(R.id.Text);
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        name = fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.Text);
        assertEquals(app.getColor(R.color.grey), name.getCurrentTextColor());
    }
}
