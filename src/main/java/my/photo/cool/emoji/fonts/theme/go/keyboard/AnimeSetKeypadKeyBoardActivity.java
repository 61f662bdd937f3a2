package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;

/**
 * Asks the user to enable the keyboard and to pick it as the default. Returns RESULT_OK once both
 * hold; backing out leaves the result at RESULT_CANCELED.
 */
public class AnimeSetKeypadKeyBoardActivity extends Activity implements View.OnClickListener {
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_keypad_activity);
        findViewById(R.id.btnEnableKeypad).setOnClickListener(this);
        findViewById(R.id.btnChooseKeypad).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEnableKeypad) {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // The watcher brings the app back once the keyboard is enabled in settings.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new ForegroundAppWatcher(getApplicationContext(), false), 1000, 1000);
        } else {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finishIfReady();
    }

    /** The input method picker is a dialog: closing it gives the focus back without a resume. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) finishIfReady();
    }

    void finishIfReady() {
        boolean enabled = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList()
                .toString().contains(getPackageName());
        // With no default set the setting reads "null", which names no component.
        ComponentName current = ComponentName.unflattenFromString(String.valueOf(
                Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)));
        if (enabled && new ComponentName(this, AnimeSimpleIME.class).equals(current)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
