package fenrevan.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.manager.ad_preferences.AllPreferenceKeys;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AnimeSimpleIME;
import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;

/**
 * On "KEYBOARD_THEME_CHANGED" (sent by the theme screen) reloads the saved theme state and has a
 * running keyboard redraw with it. The screens read "tmpPos" from the preferences themselves.
 */
public class AnimeMyThemeSelectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"KEYBOARD_THEME_CHANGED".equals(intent.getAction())) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        AppGlobals.isDownloadedTheme = prefs.getBoolean("isDownloadedTheme", false);
        AppGlobals.themeNumber = prefs.getInt("themeNumber", 0);
        if (AnimeSimpleIME.serviceInstance != null) {
            ((AnimeSimpleIME) AnimeSimpleIME.serviceInstance).applyTheme();
        }
    }
}
