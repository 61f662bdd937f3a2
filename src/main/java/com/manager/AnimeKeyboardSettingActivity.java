/*
 * Restores the saved notification flag and time into a switch and a 24-hour TimePicker, then saves
 * both through saveNotification whenever either one changes.
 */
package com.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.manager.ad_preferences.AllPreferenceKeys;

import my.photo.cool.emoji.fonts.theme.go.keyboard.AppGlobals;
import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * Keyboard settings: the daily photo notification and its time. Each change is saved at once
 * into the preferences and AppGlobals, where the boot screen reads it to set the alarm. With the
 * extra "backflg" true, back returns to the home screen.
 */
public class AnimeKeyboardSettingActivity extends AppCompatActivity {
    SharedPreferences prefs;
    CompoundButton notificationSwitch;
    TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_setting_activity);
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        notificationSwitch = findViewById(R.id.notification_switch);
        timePicker = findViewById(R.id.notification_time);
        timePicker.setIs24HourView(true);
        notificationSwitch.setChecked(prefs.getBoolean("isNotification", false));
        // Missing values mean off at 00:00.
        timePicker.setCurrentHour(prefs.getInt("notiHour", 0));
        timePicker.setCurrentMinute(prefs.getInt("notiMinute", 0));
        // The listeners are attached only after the saved values are restored, so restoring them
        // does not trigger a save.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveNotification();
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                saveNotification();
            }
        });
    }

    private void saveNotification() {
        // Both widgets are read on every change, so toggling the switch also saves the time shown
        // and the reverse; seconds are always stored as 0.
        AppGlobals.notificationEnabled = notificationSwitch.isChecked();
        AppGlobals.notificationHour = timePicker.getCurrentHour();
        AppGlobals.notificationMinute = timePicker.getCurrentMinute();
        AppGlobals.notificationSecond = 0;
        // apply writes the file in the background; readers in this process already see the
        // AppGlobals fields set above.
        prefs.edit().putBoolean("isNotification", AppGlobals.notificationEnabled)
                .putInt("notiHour", AppGlobals.notificationHour)
                .putInt("notiMinute", AppGlobals.notificationMinute)
                .putInt("notiSecond", AppGlobals.notificationSecond)
                .apply();
    }

    @Override
    public void onBackPressed() {
        // Home is started before super.onBackPressed finishes this screen, so home comes to the
        // front in its place.
        if (getIntent().getBooleanExtra("backflg", false)) {
            startActivity(new Intent(this, AnimeStartHomeActivity.class));
        }
        super.onBackPressed();
    }
}
