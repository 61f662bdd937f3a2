package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After the device boots, opens the boot screen, which reloads the keyboard state and sets the
 * photo notification alarm again.
 */
public class AnimeMyKeypadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent boot = new Intent(context, AnimeStartBootKeypadActivity.class);
            boot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(boot);
        }
    }
}
