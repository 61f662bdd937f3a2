package fenrevan.online;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.KittyNames;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * The theme screen: lists the installed themes and applies the one tapped; OnlineThemeFragment
 * below the list offers the themes of the theme server.
 */
public class AnimeListThemeActivity extends AppCompatActivity {

    public static AnimeListThemeActivity instance;

    SharedPreferences prefs;
    ListView themeList;
    ArrayAdapter<String> themeAdapter;
    /**
     * A copy of KittyNames.kittyNameList, which the fragment changes without telling the list.
     */
    ArrayList<String> themeNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_theme_activity_green);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        // The fragment writes each downloaded zip into this folder before extracting it there.
        new File(AppGlobals.themeDirPath).mkdirs();

        themeList = findViewById(R.id.themeList);
        themeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, themeNames);
        themeList.setAdapter(themeAdapter);
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyTheme(themeNames.get(position));
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.onlineThemeContainer, new OnlineThemeFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshThemes();
    }

    /**
     * The download dialogs take the focus; when the last one closes a new theme may be installed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshThemes();
        }
    }

    public void refreshThemes() {
        themeNames.clear();
        themeNames.addAll(KittyNames.kittyNameList);
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Built-in "kitty<N+1>" is theme N of nineBgResIds and the assets; any other name is a
     * downloaded "theme<M>" under AppGlobals.themeDirPath.
     */
    void applyTheme(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        int position = Arrays.asList(KittyNames.kittyNames).indexOf(name);
        if (position != -1) {
            String folderName = position + "kitty" + (position + 1);
            AppGlobals.isDownloadedTheme = false;
            editor.putInt("theme_no", position);
            editor.putInt("tmpPos", position);
            editor.putString("folderName", folderName);
            editor.putString("selectedTheme", folderName + "/kitty" + (position + 1) + " 1.png");
            AppGlobals.resetPortraitBackground(getApplicationContext(), position);
            AppGlobals.resetLandscapeBackground(getApplicationContext(), position);
        } else {
            AppGlobals.isDownloadedTheme = true;
            AppGlobals.themeNumber = Integer.parseInt(name.replace("theme", ""));
            editor.putInt("themeNumber", AppGlobals.themeNumber);
            AppGlobals.resetDownloadedPortraitBackground(getApplicationContext());
            AppGlobals.resetDownloadedLandscapeBackground(getApplicationContext());
        }
        editor.putBoolean("isDownloadedTheme", AppGlobals.isDownloadedTheme);

        // The theme's background replaces a chosen photo or colour.
        AppGlobals.isPhotoSet = false;
        AppGlobals.isLandscapePhotoSet = false;
        AppGlobals.isPortraitBgColorChanged = false;
        AppGlobals.isLandscapeBgColorChanged = false;
        editor.putBoolean("isPhotoSet", false);
        editor.putBoolean("isLandScapePhotoSet", false);
        editor.putBoolean("ispotraitbgcolorchange", false);
        editor.putBoolean("islandscapebgcolorchange", false);
        editor.commit();

        sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED").setPackage(getPackageName()));
        Toast.makeText(this, R.string.theme_applied, Toast.LENGTH_SHORT).show();
    }
}
