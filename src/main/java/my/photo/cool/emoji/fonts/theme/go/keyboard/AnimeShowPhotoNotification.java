/*
 * Each start builds a notification on the photo_keyboard channel, posts it and stops the service
 * at once. Tapping the notification opens AnimeChooseKeypadImageActivity with NotificationFlg set
 * to true.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by the photo alarms: posts a notification whose tap opens the photo screen, then stops.
 */
public class AnimeShowPhotoNotification extends Service {

    static final String CHANNEL_ID = "photo_keyboard";
    /**
     * A fixed id means a later start replaces the notification already shown instead of adding
     * another.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent open = new Intent(getApplicationContext(), AnimeChooseKeypadImageActivity.class);
        open.putExtra("NotificationFlg", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one pending intent and
        // refresh its extras. Android 12 and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // From Android 8.0 a notification must name a channel. Creating a channel that already
        // exists is allowed, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.choose_photo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Put a new photo on your keyboard")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());

        // All the work is done here, so the service stops right away. START_NOT_STICKY means the
        // system does not restart it if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
