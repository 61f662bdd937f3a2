package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.keyboard.adapters.LanguageAdapter;
import app.keyboard.adapters.LayoutGridAdapter;
import dictionary.DictionaryLoadTask;
import utils.BitmapUtils;

/**
 * The keyboard: a ScaledKeyboard in the saved look, a language list, a layout grid, and
 * trace typing over the letters.
 */
public class AnimeSimpleIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, View.OnTouchListener {
    public static InputMethodService serviceInstance;
    /**
     * One layout per entry of the layout grid (lay1..lay5).
     */
    static final int[] LAYOUTS = {R.xml.kb_qwerty, R.xml.kb_azerty, R.xml.kb_qwertz, R.xml.kb_colemak,
            R.xml.kb_symbols};
    View inputView;
    PhotoKeyboardView keyboardView;
    ScaledKeyboard keyboard;
    ListView langList;
    GridView layoutGrid;
    /** Letters under the finger since it went down; a letter appears at most twice in a row. */
    StringBuilder trace = new StringBuilder();
    int keysCrossed;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceInstance = this;
        // The keyboard can start before any screen of the app: load the saved state and words here.
        AppGlobals.setup(this);
        if (!AppGlobals.dictionaryLoaded) {
            File dictionary = new File(AppGlobals.appDataPath + "/dictionaries/" + AppGlobals.dictionaryName);
            if (dictionary.exists()) {
                new DictionaryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionary);
            }
        }
    }

    @Override
    public void onDestroy() {
        serviceInstance = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        inputView = getLayoutInflater().inflate(R.layout.ime_input_view, null);
        keyboardView = inputView.findViewById(R.id.ime_keyboard_view);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setOnTouchListener(this);
        langList = inputView.findViewById(R.id.ime_lang_list);
        layoutGrid = inputView.findViewById(R.id.ime_layout_grid);
        inputView.findViewById(R.id.ime_lang_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                langList.setAdapter(new LanguageAdapter(AnimeSimpleIME.this, AppGlobals.selectedLanguages));
                showPanel(langList);
            }
        });
        inputView.findViewById(R.id.ime_layout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> names = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.ime_layout_names)));
                // The grid's placeholder art has no words, so each button shows its layout's name.
                layoutGrid.setAdapter(new LayoutGridAdapter(AnimeSimpleIME.this, names) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View item = super.getView(position, convertView, parent);
                        ((Button) item.findViewById(R.id.GridItemButton)).setText(getItem(position));
                        return item;
                    }
                });
                showPanel(layoutGrid);
            }
        });
        resetToDefaultLayout();
        applyTheme();
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The look may have been changed in the app since the view was made.
        applyTheme();
    }

    /** Shows the list or grid in place of the keys; a second tap on its button hides it. */
    void showPanel(View panel) {
        boolean show = panel.getVisibility() != View.VISIBLE;
        langList.setVisibility(View.GONE);
        layoutGrid.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        keyboardView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    public void switchLanguage(int position) {
        keyboard = new ScaledKeyboard(this, LAYOUTS[position], keyboardHeight(), 0);
        keyboardView.setKeyboard(keyboard);
        langList.setVisibility(View.GONE);
        layoutGrid.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void resetToDefaultLayout() {
        // French (1) has AZERTY, German (2) QWERTZ, every other language QWERTY.
        switchLanguage(AppGlobals.currentLang == 1 || AppGlobals.currentLang == 2 ? AppGlobals.currentLang : 0);
    }

    /** The image screen's keyboard shape: 2/5 of the screen height in portrait, half of it in landscape. */
    int keyboardHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return isLandscape() ? dm.heightPixels / 2 : dm.heightPixels * 2 / 5;
    }

    boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reloads the saved look as the image screen's preview shows it: the colour or photo of this
     * orientation, the theme's key background at keyTransparency and top bar, text colour and font.
     */
    public void applyTheme() {
        if (keyboardView == null) return;
        boolean land = isLandscape();
        Drawable background = new ColorDrawable(AppGlobals.defaultBgColor);
        if (!(land ? AppGlobals.isLandscapeBgColorChanged : AppGlobals.isPortraitBgColorChanged)) {
            Bitmap photo = BitmapFactory.decodeFile(AppGlobals.getStoragePath(this)
                    + (land ? "/keyboard_image_land.png" : "/keyboard_image.png"));
            background = photo != null ? new BitmapDrawable(getResources(), photo) : new ColorDrawable(Color.WHITE);
        }
        Drawable keyBackground;
        Drawable topBackground;
        if (!AppGlobals.isDownloadedTheme) {
            int tmpPos = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE).getInt("tmpPos", 0);
            keyBackground = getResources().getDrawable(AnimeChooseKeypadImageActivity.nineBgResIds[tmpPos]).mutate();
            topBackground = getResources().getDrawable(AnimeChooseKeypadImageActivity.topBgResIds[tmpPos]).mutate();
        } else {
            String folder = AppGlobals.themeDirPath + "theme" + AppGlobals.themeNumber + "/";
            int dpi = getResources().getDisplayMetrics().densityDpi;
            String density = dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : dpi == DisplayMetrics.DENSITY_HIGH
                    ? "hdpi" : dpi == DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xhdpi";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap raw = BitmapFactory.decodeFile(folder + "drawable-" + density + "/key_unpresed.9.png", options);
            // A theme whose key art is missing or unreadable draws its keys without a background.
            keyBackground = raw == null ? null : BitmapUtils.createNinePatch(getResources(), raw, null);
            topBackground = Drawable.createFromPath(folder + "top_bg.png");
        }
        if (keyBackground != null) keyBackground.setAlpha(AppGlobals.keyTransparency);
        if (topBackground != null) topBackground.setAlpha(AppGlobals.topBgTransparency);
        inputView.findViewById(R.id.ime_top_bar).setBackground(topBackground);
        Typeface typeface;
        try {
            // As in the preview, style 0 is style1.ttf.
            typeface = Typeface.createFromAsset(getAssets(),
                    AppGlobals.selectedFont == 0 ? "style1.ttf" : AppGlobals.fontAssets[AppGlobals.selectedFont]);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        keyboardView.setLook(background, keyBackground, AppGlobals.textColor, typeface);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            trace.setLength(0);
            keysCrossed = 0;
        }
        int[] keys = keyboard.getNearestKeys((int) event.getX(), (int) event.getY());
        int code = keys.length > 0 ? keyboard.getKeys().get(keys[0]).codes[0] : 0;
        if (Character.isLetter(code)) {
            char letter = (char) code;
            int n = trace.length();
            if (n == 0 || trace.charAt(n - 1) != letter) {
                trace.append(letter);
                keysCrossed++;
            } else if (n < 2 || trace.charAt(n - 2) != letter) {
                // Resting on a key gives its letter twice, so double letters can be traced.
                trace.append(letter);
            }
        }
        if (event.getAction() != MotionEvent.ACTION_UP || keysCrossed <= 2) return false;
        char[] letters = trace.toString().toCharArray();
        // With no dictionary match the traced letters themselves are typed.
        String word = new WordPredictor(new String[]{trace.toString()})
                .suggest(AppGlobals.wordList, AppGlobals.wordList.size(), letters);
        getCurrentInputConnection().commitText(word + " ", 1);
        // The view gets a cancel instead of the release, so no key is typed as well.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        v.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    public void onPress(int primaryCode) {
        VibratorHelper.getInstance(this).vibrate(20);
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            keyboardView.setShifted(!keyboardView.isShifted());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == '\n') {
            if (!sendDefaultEditorAction(true)) ic.commitText("\n", 1);
        } else {
            String text = String.valueOf((char) primaryCode);
            ic.commitText(keyboardView.isShifted() ? text.toUpperCase() : text, 1);
            // Shift holds for one letter.
            if (keyboardView.isShifted()) keyboardView.setShifted(false);
        }
    }

    @Override
    public void onText(CharSequence text) {
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
