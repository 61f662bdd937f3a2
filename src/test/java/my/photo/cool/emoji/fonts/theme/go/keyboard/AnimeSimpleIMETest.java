/*
 * Robolectric tests of the input-method service and its setup screen. startKeyboard builds the
 * service and its input view, hosts the view in an activity, and binds an EditText's input
 * connection so committed text lands in `field`. touch and tap dispatch MotionEvents at key
 * centres on PhotoKeyboardView, which drives the typing, tracing, layout-switching and theming
 * tests. restoreDefaults runs after every test and clears the preferences and static globals that
 * later tests would otherwise inherit.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnimeSimpleIMETest {
    Context app = RuntimeEnvironment.getApplication();
    ServiceController<AnimeSimpleIME> service;
    AnimeSimpleIME ime;
    View input;
    PhotoKeyboardView view;
    EditText field;

    /** The service as Android starts it, its input view on screen, typing into a text field. */
    void startKeyboard() {
        // Only create() is run on the controller, and the test then calls the framework-side steps
        // itself.
        service = Robolectric.buildService(AnimeSimpleIME.class).create();
        ime = service.get();
        input = ime.onCreateInputView();
        view = (PhotoKeyboardView) input.findViewById(R.id.ime_keyboard_view);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The input view is placed in an activity so it is attached to a window and laid out. Keys
        // need real positions before touches can land on them.
        host.setContentView(input);
        field = new EditText(host);
        EditorInfo info = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(info);
        // doStartInput is not public, so reflection is used. It binds this connection as the
        // service's current input, and without it key presses would have no field to type into.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput", ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
    }

    /** AppGlobals outlives a test: give the next one the state of a fresh install. */
    @After
    public void restoreDefaults() {
        // The setup-screen test never starts the service, hence the null check.
        if (service != null) service.destroy();
        prefs().clear().commit();
        AppGlobals.setup(app);
        // The tracing test installs its own word list, so a fresh empty list is put back.
        AppGlobals.wordList = new ArrayList<>();
    }

    SharedPreferences.Editor prefs() {
        return app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).edit();
    }

    /** A touch at the centre of the key with this label. */
    void touch(int action, String label) {
        // Every key whose label matches gets the event. A key with a null label becomes the string
        // "null" and so never matches a real letter.
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(k.label))) {
                long now = SystemClock.uptimeMillis();
                // k.x + width/2 and k.y + height/2 put the touch at the key's centre.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, k.x + k.width / 2f, k.y + k.height / 2f, 0));
            }
        }
    }

    void tap(String... labels) {
        for (String label : labels) {
            touch(MotionEvent.ACTION_DOWN, label);
            touch(MotionEvent.ACTION_UP, label);
        }
    }

    @Test
    public void tappingKeysTypesAndVibrates() {
        startKeyboard();
        tap("h", "i");
        assertEquals("hi", field.getText().toString());
        // Each key press is expected to vibrate for 20 ms.
        assertEquals(20, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Shift holds for one letter; Del takes back the last one.
        tap("Shift", "a", "a", "Del", "Space");
        // Trace: Shift makes the first a an A, the second a is lowercase, Del removes it and Space
        // adds the trailing blank.
        assertEquals("hiA ", field.getText().toString());
    }

    @Test
    public void tracingHelloTypesTheDictionaryWord() {
        AppGlobals.wordList = new ArrayList<>(Arrays.asList("help", "hello", "hero", "halo"));
        startKeyboard();
        // This traces a gesture: a down on h, moves across e, l, l and o, then an up on o. The
        // dictionary word is committed with a trailing space.
        touch(MotionEvent.ACTION_DOWN, "h");
        for (String l : new String[]{"e", "l", "l", "o"}) touch(MotionEvent.ACTION_MOVE, l);
        touch(MotionEvent.ACTION_UP, "o");
        assertEquals("hello ", field.getText().toString());
    }

    @Test
    public void layoutGridAndLanguageListSwitchTheKeyboard() {
        // Each entry is a name and a number. The numbers are what AppGlobals.currentLang takes, as
        // the German.2 check below shows.
        prefs().putString("SelectedLanguages", "[\"English.0\",\"German.2\",\"Italian.4\"]").commit();
        startKeyboard();
        // Key 5 labelled y is the end of the QWERTY top row.
        assertEquals("y", String.valueOf(view.getKeyboard().getKeys().get(5).label));
        input.findViewById(R.id.ime_layout_button).performClick();
        GridView grid = (GridView) input.findViewById(R.id.ime_layout_grid);
        // Grid item 1 is a layout whose first key is a.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.GridItemButton).performClick();
        assertEquals("a", String.valueOf(view.getKeyboard().getKeys().get(0).label));

        input.findViewById(R.id.ime_lang_button).performClick();
        ListView list = (ListView) input.findViewById(R.id.ime_lang_list);
        // List item 1 is German, the second saved language. Choosing it sets currentLang to 2,
        // saves the name, swaps in a layout with z at key 5 and hides the list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(2, AppGlobals.currentLang);
        assertEquals("German", app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getString("SelectLangName", ""));
        assertEquals("z", String.valueOf(view.getKeyboard().getKeys().get(5).label));
        assertEquals(View.GONE, list.getVisibility());
        // A language with no layout of its own gets QWERTY.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("y", String.valueOf(view.getKeyboard().getKeys().get(5).label));
    }

    @Test
    public void keyboardShowsTheSavedPhotoThemeColourAndTransparency() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(app.getFilesDir() + "/keyboard_image.png"));
        // tmpPos picks the key background from nineBgResIds, KeyTrans becomes its alpha, and
        // textColorCode colours the labels.
        prefs().putInt("tmpPos", 3).putInt("KeyTrans", 100).putInt("textColorCode", Color.RED).commit();
        startKeyboard();
        assertEquals(40, ((BitmapDrawable) view.background).getBitmap().getWidth());
        // The activity is constructed here only to read its nineBgResIds array, the same array
        // that tmpPos indexes.
        assertEquals(new AnimeChooseKeypadImageActivity().nineBgResIds[3], shadowOf(view.keyBackground).getCreatedFromResId());
        assertEquals(100, view.keyBackground.getAlpha());
        assertEquals(Color.RED, view.labelPaint.getColor());

        AppGlobals.isPortraitBgColorChanged = true;
        AppGlobals.defaultBgColor = Color.BLUE;
        // applyTheme re-reads the globals, so flipping the colour flag swaps the photo for a flat
        // blue background.
        ime.applyTheme();
        assertEquals(Color.BLUE, ((ColorDrawable) view.background).getColor());

        // A downloaded theme: its raw key nine-patch (content inside a 1-px border) and top bar.
        File theme = new File(app.getFilesDir(), "themes/theme9/drawable-mdpi");
        theme.mkdirs();
        // The theme is read from themes/theme<themeNumber>. The key image is the 40-px photo, so
        // dropping the 1-px nine-patch border on each side leaves 38.
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(theme, "key_unpresed.9.png")));
        // top_bg.png sits in the theme folder itself, one level above drawable-mdpi.
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(theme.getParent() + "/top_bg.png"));
        AppGlobals.isDownloadedTheme = true;
        AppGlobals.themeNumber = 9;
        ime.applyTheme();
        assertEquals(38, view.keyBackground.getIntrinsicWidth());
        // The saved transparency of 100 still applies to a downloaded theme's key background.
        assertEquals(100, view.keyBackground.getAlpha());
        assertEquals(40, ((BitmapDrawable) input.findViewById(R.id.ime_top_bar).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void setupScreenReturnsOkOnceTheKeyboardIsEnabledAndDefault() {
        ActivityController<AnimeSetKeypadKeyBoardActivity> controller =
                Robolectric.buildActivity(AnimeSetKeypadKeyBoardActivity.class).setup();
        AnimeSetKeypadKeyBoardActivity screen = controller.get();
        screen.findViewById(R.id.btnEnableKeypad).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Resuming before the keyboard is enabled and made default must leave the screen open.
        controller.pause().resume();
        assertEquals(false, screen.isFinishing());

        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), AnimeSimpleIME.class.getName(), "Photo", null)));
        // The keyboard becomes default through the secure setting, in the flattened component-name
        // form the platform uses.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, AnimeSimpleIME.class).flattenToString());
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        controller.destroy();
    }
}
