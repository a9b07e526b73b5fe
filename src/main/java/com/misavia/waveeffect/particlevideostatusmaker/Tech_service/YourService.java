/*
 * Clears the notification with id 500 when this service is destroyed or when the user removes its
 * task from recents. Each time it looks up NotificationManager and logs any exception from the
 * cancel. Binding is refused, so the service can only be started.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class YourService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives bindService callers no interface to talk to.
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        super.onDestroy();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        if (checkAndrodiVersion()) {

            try {
                // Cancelling an id that has nothing on screen does nothing, so this is harmless if
                // the notification is already gone.
                notificationManager.cancel(500);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                notificationManager.cancel(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Task removal can arrive without onDestroy following, so the same cancel is repeated
        // here.
        super.onTaskRemoved(rootIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (checkAndrodiVersion()) {
            try {
                notificationManager.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                notificationManager.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns true on API 26 (Android O) and later, and false on anything older.
     */
    public Boolean checkAndrodiVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        } else {
            return false;
        }
    }


}
