/*
 * Timer task that, on each run, finds the package it treats as the foreground app. When that is
 * the system settings package and this app's input method is enabled, it opens
 * AnimeStartHomeActivity in a new task and cancels itself. The lookup uses running app processes
 * on newer API levels and the top running task otherwise, falling back to the task lookup and then
 * to the settings package when calls throw.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.manager.AnimeStartHomeActivity;

import java.util.List;
import java.util.TimerTask;

public class ForegroundAppWatcher extends TimerTask {
    Context context;
    ActivityManager activityManager;

    public ForegroundAppWatcher (Context c, boolean isService) {
        context = c;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private boolean isKeyboardEnabled(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledKeyboards = imm.getEnabledInputMethodList();
        // Searches the list's string form for this app's package name, so any enabled entry whose
        // text contains that name counts.
        if (enabledKeyboards.toString().contains(ctx.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    public void run() {
        String currentPackage;

        try {
            List<ActivityManager.RunningTaskInfo> forCheckProcess = activityManager.getRunningTasks(1);

            if (!forCheckProcess.isEmpty()) {
                forCheckProcess.get(0).topActivity.getPackageName().equals(context.getPackageName());
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                currentPackage = activityManager.getRunningAppProcesses().get(0).processName;
            } else {
                currentPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            try {
                currentPackage =  activityManager.getRunningTasks(1).get(0)
                        .topActivity.getPackageName();
            } catch (Exception ex) {
                // If both lookups fail, the settings package is assumed so the keyboard check
                // still runs.
                currentPackage = "com.android.settings";
            }
        }

        if (currentPackage.equals("com.android.settings")) {
            if (isKeyboardEnabled(context)) {
                Intent myIntent = new Intent(context, AnimeStartHomeActivity.class);
                // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK clears any
                // task already holding it first.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(myIntent);
                // Cancelling stops later timer runs, so the activity opens only once per
                // scheduling.
                cancel();
            }
        }
    }
}
