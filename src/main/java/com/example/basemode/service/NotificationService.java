/*
 * Started service that posts one notification each time it is started and asks not to be
 * restarted. It refuses binding and keeps no state between starts.
 */
package com.example.basemode.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.smail.androidlibrary.R;

/**
 * Posts the app's notification when started; tapping it opens the app.
 */
public class NotificationService extends Service {

    private static final String CHANNEL_ID = "game";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating an existing channel id again
        // does not add a second channel, so every start can make this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_UPDATE_CURRENT reuses the single pending intent for request code 0, and
        // FLAG_IMMUTABLE keeps its intent from being filled in by others.
        PendingIntent open = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 means each start replaces the previous notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
