/*
 * Lazily fetches the system vibrator on the first getInstance call and shares one instance; once
 * it is set, later contexts are ignored. vibrate needs a prior getInstance, since the vibrator
 * field starts null.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private static final VibratorHelper INSTANCE;
    private Vibrator vibrator;

    static {
        AppGlobals.hasMethod(Vibrator.class, "hasVibrator");
        INSTANCE = new VibratorHelper();
    }

    private VibratorHelper() {
    }

    public static VibratorHelper getInstance(Context c) {
        if (INSTANCE.vibrator == null) {
            INSTANCE.vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return INSTANCE;
    }

    public void vibrate(long duration) {
        vibrator.vibrate(duration);
    }
}
