/*
 * Runs at startup with no content view: it resets AppGlobals boot state, restores a saved
 * selection flag, schedules a repeating notification alarm, gathers words into
 * AppGlobals.userWords, starts loading the selected dictionary file in the background, and then
 * finishes. scheduleNotificationAlarm chooses either a fixed-interval alarm or a daily alarm at a
 * set time, depending on AppGlobals.shortInterval. Failures while gathering words or loading the
 * dictionary are caught and ignored.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.Calendar;

public class AnimeStartBootKeypadActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppGlobals.bootResetFlag = false;
        // setup runs before any AppGlobals value is read, so the alarm settings and dictionary
        // fields are already filled in.
        AppGlobals.setup(AnimeStartBootKeypadActivity.this);
        SharedPreferences pref = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        if (pref.getBoolean("isSelectedAll", false)) {
            AppGlobals.isSelectedAll = true;
        }
        scheduleNotificationAlarm();

        try {
            loadWordsFromSystem();
            try {
                // The base name ends at the first "(" if there is one, otherwise at the first ".".
                // For example, "English(US)" gives ".../dictionaries/English.txt". A name
                // containing neither makes substring throw, which the outer catch absorbs.
                String filename = AppGlobals.dictionaryNames.get(AppGlobals.selectedDictionary);
                String dir = (filename.contains("(")) ? "(" : ".";
                String fName = filename.substring(0, filename.indexOf(dir, 0));
                File f = new File(AppGlobals.appDataPath + "/dictionaries/" + fName + ".txt");
                Log.d("main", "file exist? " + f.exists() + "  FilePAth: " + f.getAbsolutePath());

                if (f.exists()) {
                    // useThreadPool picks the parallel pool. Otherwise execute() uses AsyncTask's
                    // default serial executor.
                    if (AppGlobals.useThreadPool)
                        new dictionary.DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
                    else
                        new dictionary.DictionaryLoadTask(getApplicationContext()).execute(f);
                }
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; every other exception falls through
                // to the outer catch.
                Log.d("main", "Numberformat exception");
            }
        } catch (Exception e) {

        }

        finish();
    }

    public void loadWordsFromSystem() {
        try {
            // Each contact display name is split on single spaces, and each part is added unless
            // userWords already contains it, so repeated names do not duplicate entries. A null
            // cursor throws and is caught, which skips the contacts pass.
            Cursor cursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name == null) continue;
                    if (name.contains(" ")) {
                        String[] SplitName = name.split(" ");
                        for (int p = 0; p < SplitName.length; p++) {
                            if (!AppGlobals.userWords.contains(SplitName[p])) {
                                AppGlobals.userWords.add(SplitName[p]);
                            }
                        }
                    } else {
                        if (!AppGlobals.userWords.contains(name)) {
                            AppGlobals.userWords.add(name);
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception exp) {
        }

        try {
            // perform a query on the user dictionary table
            Cursor cursor = this.getContentResolver().query(UserDictionary.Words.CONTENT_URI, // Return all rows
                    null, null,
                    null,
                    null // The sort order for the returned rows
                    );
            while (cursor.moveToNext()) {
                String name2 = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                if (name2.contains(" ")) {
                    String[] SplitName = name2.split(" ");
                    for (int p = 0; p < SplitName.length; p++) {
                        if (!AppGlobals.userWords.contains(SplitName[p])) {
                            AppGlobals.userWords.add(SplitName[p]);
                        }
                    }
                } else {
                    if (!AppGlobals.userWords.contains(name2)) {
                        AppGlobals.userWords.add(name2);
                    }
                }
            }
            cursor.close();
        } catch (Exception exp) {
        }
    }

    private void scheduleNotificationAlarm() {
        Log.v("SetAlaram", "Set notification");

        // Nothing is scheduled unless notifications or alarms are enabled.
        if (AppGlobals.notificationEnabled || AppGlobals.alarmEnabled) {
            if (AppGlobals.shortInterval) {
                AppGlobals.alarmPending = false;
                // The first alarm fires one interval from now and then repeats at that interval.
                // For example, 300000 ms gives a first alarm 5 minutes from now and one every 5
                // minutes after that.
                long time = System.currentTimeMillis() + AppGlobals.notificationInterval;
                Log.v("FiveMin", "Set notification"); // Time is in milli seconds...

                Intent intent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);
                PendingIntent pintent;
                try {
                    // Both branches build the same service PendingIntent with request code 0, so
                    // cancel removes any earlier alarm for it before a new one is set.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } catch(Exception exp){
                    pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarm.cancel(pintent);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, AppGlobals.notificationInterval, pintent);
            } else {

                Log.v("SevenDay", "Set notification");
                AppGlobals.alarmPending = false;
                long time = 0;
                Intent intent = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);

                PendingIntent pintent;
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                } catch(Exception exp){
                    pintent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

                alarm.cancel(pintent);
                // The date comes from notificationBaseTime plus notificationOffset, and then the
                // hour, minute and second are overwritten; milliseconds are kept. The alarm
                // repeats every INTERVAL_DAY from that time.
                Calendar cal_alarm = Calendar.getInstance();
                cal_alarm.setTimeInMillis(AppGlobals.notificationBaseTime + AppGlobals.notificationOffset);
                cal_alarm.set(Calendar.HOUR_OF_DAY, AppGlobals.notificationHour);
                cal_alarm.set(Calendar.MINUTE, AppGlobals.notificationMinute);
                cal_alarm.set(Calendar.SECOND, AppGlobals.notificationSecond);
                time = cal_alarm.getTimeInMillis();
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pintent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition as this activity pauses, and
        // again on resume in onResume.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

}
