/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications built from
 * custom RemoteViews layouts. onMessageReceived passes each message with a non-empty data map to
 * sendNotification, which reads the "type" key and hands the message to one of five builders:
 * banner promotion, banner, app promotion, text, or video. Video messages are shown only when two
 * stored preferences allow it, and they are also written into two local databases before display.
 * Every builder has an Android O-and-later branch that registers a channel named after the app and
 * an older branch that does not. Images come from a blocking HTTP download through
 * getBitmapFromURL.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_NotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_PushNotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_StorePreferences;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Service entry point for FCM; it keeps no fields, so every call works only from the RemoteMessage
 * it is given plus the shared preferences and databases it opens itself.
 */
public class Tech_MyFirebaseInstanceIDService extends FirebaseMessagingService {


    /**
     * Downloads and decodes an image on the calling thread and returns null when the connection or
     * read throws an IOException; BitmapFactory itself also yields null for bytes it cannot
     * decode, so callers may get null either way.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            // The cast assumes an http or https URL; setDoInput is already the default for
            // HttpURLConnection but is set before connect, as it must be.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block runs, so the
            // connection is disconnected only after its input has been released.
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only delegates to the superclass; the refreshed registration token is not stored or sent
     * anywhere by this class.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    /**
     * Called by FCM for each incoming message; notification-only payloads with an empty data map
     * are ignored because nothing below reads the notification block.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // An empty data map means there is no "type" key to dispatch on, so the message is dropped
        // without touching preferences or databases.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage);
        }
    }

    /**
     * The lint suppression covers the vibrate calls in the builders reached from here, which need
     * the VIBRATE permission; each of those calls is wrapped in its own try.
     */
    @SuppressLint("MissingPermission")
    private void sendNotification(RemoteMessage messageBody) {

        try {

            // If the message has no "type" key, this is null and the equalsIgnoreCase call below
            // throws a NullPointerException, which the outer catch swallows, so no notification is
            // shown.
            String type = messageBody.getData().get("type");

            // Matching ignores case, so "TEXT" or "video" both dispatch; any type string matching
            // none of the five branches is silently skipped except for the log below.
            if (type.equalsIgnoreCase("Banner App Promotion")) {

                bannerappPramotionnotification(messageBody);
            } else if (type.equalsIgnoreCase("Banner Notification")) {

                bannernotification(messageBody);
            } else if (type.equalsIgnoreCase("App Promotion")) {
                appnotification(messageBody);
            } else if (type.equalsIgnoreCase("Text")) {
                textnotification(messageBody);
            } else if (type.equalsIgnoreCase("video")) {

                // Global on/off switch read from the app's stored preferences; if it is false the
                // video message is neither stored nor shown.
                boolean notificationsOn = Tech_StorePreferences.getPreference(getApplicationContext(), "Notification_OnOFF");

                if (notificationsOn) {

                    // Per-category switch whose key is "Notification" followed by the raw
                    // category_id string, for example category_id "5" gives key "Notification5"; a
                    // missing category_id yields the key "Notificationnull".
                    boolean categoryEnabled = Tech_StorePreferences.getPreference(getApplicationContext(), "Notification"+ messageBody.getData().get("category_id"));

                    if (categoryEnabled) {

                        videoNotification(messageBody);
                    }
                }
            }


        } catch (Exception e) {
            // Any exception from a builder, such as a missing or non-numeric id or a null url,
            // ends that message here without a notification; work already done before the failure,
            // like database writes, is not rolled back.
            e.printStackTrace();
        }


        // Logs the type after dispatch in a separate try so a logging failure cannot affect the
        // notification that was already posted.
        try {
            Log.d("Notification ==>>>>", "  " + messageBody.getData().get("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the video notification, stores the video metadata for later use, and launches
     * Tech_SplashScreen1 with the video id when tapped; the two version branches differ in the
     * order of steps and in which key supplies the thumbnail.
     */
    private void videoNotification(RemoteMessage messageBody) {


        // Notification channels exist only from API 26 (O), so only this branch creates one before
        // posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The id is parsed first on this branch, so a missing or non-numeric id throws before
            // any database write happens; the id later serves as the notification id and the
            // PendingIntent request code.
            int id = Integer.valueOf(messageBody.getData().get("id"));


            String icon = messageBody.getData().get("digital_thumbnail");

            // Network download happens before anything is shown, so a slow thumbnail host delays
            // the whole notification.
            Bitmap remote_picture = getBitmapFromURL(icon);

            // The channel id is the app name string, matching the channel id passed to the builder
            // below, which is required for the notification to be delivered on O and later.
            String CHANNEL_ID = getString(R.string.app_name);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Collapsed view uses the large layout with its title hidden, leaving only the image;
            // the expanded view below uses the same layout with the title visible.
            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);
            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);

            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));



            // Records the category in the template database; the database is opened and closed
            // around the single write.
            Tech_NotificationDB db=new Tech_NotificationDB(getApplicationContext());
            db.open();
            try {
                // A category_id that is missing or not an integer falls back to the value 10 in
                // the catch below, so a template row is always attempted.
                db.addtoTemplate(Integer.parseInt((String)messageBody.getData().get("category_id")));

            }catch (Exception e)
            {
                e.printStackTrace();
                // If this fallback write also throws, the exception escapes to sendNotification
                // and the database is left open because close below is skipped.
                db.addtoTemplate(10);

            }
            db.close();

            // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
            // reuses an existing Tech_SplashScreen1 instance if it is already in the task.
            Intent lunchIntent = new Intent(getApplicationContext(), Tech_SplashScreen1.class);
            lunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The action is set to the same string as the extra, which makes the Intent distinct
            // from a plain launch Intent when PendingIntents are matched.
            lunchIntent.putExtra("NotificationBoolean", true);
            lunchIntent.setAction("NotificationBoolean");


            // Copies the payload into a VideoData model; each Integer.valueOf here throws
            // NumberFormatException on a missing or non-numeric value, for example "12MB" for a
            // size, which aborts the notification after the template row has already been written.
            VideoData videoData=new VideoData();

            videoData.setId(id);
            videoData.setTitle((String)messageBody.getData().get("title"));
            videoData.setBlackScreenVideo((String)messageBody.getData().get("black_screen_video"));
            videoData.setOriginalVideo((String)messageBody.getData().get("original_video"));
            videoData.setBlackScreenVideoSize(Integer.valueOf((String)messageBody.getData().get("black_screen_video_size")));
            videoData.setOriginalVideoSize(Integer.valueOf((String)messageBody.getData().get("original_video_size")));
            videoData.setIsDownload(Integer.valueOf((String)messageBody.getData().get("is_download")));
            videoData.setIsView(Integer.valueOf((String)messageBody.getData().get("is_view")));
            videoData.setImgCount(Integer.valueOf((String)messageBody.getData().get("img_count")));
            // On this branch the stored thumbnail is the digital_thumbnail URL used for the image;
            // the pre-O branch stores the separate "thumbnail" key instead.
            videoData.setThumbnail(icon);
            videoData.setSongName((String)messageBody.getData().get("song_name"));
            videoData.setMusicPartner((String)messageBody.getData().get("music_partner"));
            videoData.setCreatedAt((String)messageBody.getData().get("created_at"));
            videoData.setDatetime((String)messageBody.getData().get("datetime"));


            // Overlay image is optional; on an exception the field is explicitly set to null.
            try{
                videoData.setOverlay_image((String)messageBody.getData().get("overlay_image"));
            }catch (Exception e)
            {
                e.printStackTrace();
                videoData.setOverlay_image(null);
            }


            // Duration in seconds defaults to 30 when "second" is absent or unparsable, for
            // example "45" gives 45 while "abc" or null gives 30.
            try{
                videoData.setSecond(Integer.valueOf((String)messageBody.getData().get("second")));
            }catch (Exception e)
            {
                e.printStackTrace();
                videoData.setSecond(30);
            }




            // Category for the push database defaults to 0 on a parse failure, unlike the fallback
            // of 10 used for the template database above.
            int Category_id=0;

            try

            {
                Category_id=Integer.parseInt(messageBody.getData().get("category_id"));
            }catch (Exception e)
            {
                e.printStackTrace();
                Category_id=0;

            }

            // Persists the full video record with its category so the app can list received
            // videos; open and close bracket the single insert.
            Tech_PushNotificationDB db1=new Tech_PushNotificationDB(getApplicationContext());
            db1.open();
            db1.addToNotificationDB(videoData,Category_id);
            db1.close();





            // The id is parsed again from the payload; it cannot fail here because the same parse
            // already succeeded at the top of the method.
            lunchIntent.putExtra("CurrentVideoId", Integer.valueOf(messageBody.getData().get("id")));
            // Using the video id as request code gives each video its own PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces the extras when the same id arrives again.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, lunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // DecoratedCustomViewStyle wraps the custom views in the system header, with
            // setContent as the collapsed view and the custom big content view shown when
            // expanded.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor)).build();


            // Vibration is best effort: a missing vibrator or permission error is caught so the
            // notification is still posted.
            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Creating the channel right before notify ensures it exists on the first message;
            // repeating the call for an existing channel id does not create a duplicate.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            // Sets the "firebase" flag before posting, so the flag is true even if notify itself
            // fails.
            Tech_StorePreferences.setPreference(getApplicationContext(),"firebase",true);
            // Posting with the video id means a later message with the same id replaces the
            // earlier notification instead of adding a second one.
            mNotificationManager.notify(Integer.valueOf(messageBody.getData().get("id")), notification);


        }

        else

        {


            // On pre-O devices the template row is written before the id is parsed, so a bad id
            // still leaves a template record even though no notification follows.
            Tech_NotificationDB db=new Tech_NotificationDB(getApplicationContext());
            db.open();
            try {
                db.addtoTemplate(Integer.parseInt((String)messageBody.getData().get("category_id")));

            }catch (Exception e)
            {
                e.printStackTrace();
                db.addtoTemplate(10);

            }
            db.close();


            // Same parse as the O branch; a failure here throws to sendNotification after the
            // template write above.
            int id = Integer.valueOf(messageBody.getData().get("id"));

            String icon = messageBody.getData().get("digital_thumbnail");

            Bitmap remote_picture = getBitmapFromURL(icon);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);

            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);

            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);

            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));

            Intent lunchIntent = new Intent(getApplicationContext(), Tech_SplashScreen1.class);
            lunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lunchIntent.putExtra("NotificationBoolean", true);
            lunchIntent.setAction("NotificationBoolean");




            VideoData videoData=new VideoData();

            videoData.setId(id);
            videoData.setTitle((String)messageBody.getData().get("title"));
            videoData.setBlackScreenVideo((String)messageBody.getData().get("black_screen_video"));
            videoData.setOriginalVideo((String)messageBody.getData().get("original_video"));
            videoData.setBlackScreenVideoSize(Integer.valueOf((String)messageBody.getData().get("black_screen_video_size")));
            videoData.setOriginalVideoSize(Integer.valueOf((String)messageBody.getData().get("original_video_size")));
            videoData.setIsDownload(Integer.valueOf((String)messageBody.getData().get("is_download")));
            videoData.setIsView(Integer.valueOf((String)messageBody.getData().get("is_view")));
            videoData.setImgCount(Integer.valueOf((String)messageBody.getData().get("img_count")));
            // Unlike the O branch, the thumbnail field comes from the "thumbnail" key, while the
            // displayed image still comes from digital_thumbnail.
            videoData.setThumbnail((String)messageBody.getData().get("thumbnail"));
            videoData.setSongName((String)messageBody.getData().get("song_name"));
            videoData.setMusicPartner((String)messageBody.getData().get("music_partner"));
            videoData.setCreatedAt((String)messageBody.getData().get("created_at"));
            videoData.setDatetime((String)messageBody.getData().get("datetime"));


            try{
                videoData.setOverlay_image((String)messageBody.getData().get("overlay_image"));
            }catch (Exception e)
            {
                e.printStackTrace();
                videoData.setOverlay_image(null);
            }


            try{
                videoData.setSecond(Integer.valueOf((String)messageBody.getData().get("second")));
            }catch (Exception e)
            {
                e.printStackTrace();
                videoData.setSecond(30);
            }




            // Same defaulting as the O branch: 0 when category_id does not parse.
            int Category_id=0;

            try

            {
                Category_id=Integer.parseInt(messageBody.getData().get("category_id"));
            }catch (Exception e)
            {
                e.printStackTrace();
                Category_id=0;

            }

            Tech_PushNotificationDB db1=new Tech_PushNotificationDB(getApplicationContext());
            db1.open();
            db1.addToNotificationDB(videoData,Category_id);
            db1.close();





            lunchIntent.putExtra("CurrentVideoId", Integer.valueOf(messageBody.getData().get("id")));
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, lunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Pre-O builds use the launcher mipmap as the small icon and set no accent color; the
            // channel id argument is ignored on these versions.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri).build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // No channel is created here because the NotificationChannel class is unavailable
            // below API 26.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Tech_StorePreferences.setPreference(getApplicationContext(),"firebase",true);
            // As on the O branch, the notification id equals the video id and the "firebase" flag
            // is set just before posting.
            mNotificationManager.notify(Integer.valueOf(messageBody.getData().get("id")), notification);

        }

    }

    /**
     * Shows a promotion banner whose tap opens the "url" value with ACTION_VIEW, so the system
     * picks a browser or other handler for that link.
     */
    private void bannerappPramotionnotification(RemoteMessage messageBody) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The "icon" key supplies the banner image; a failed download leaves a null bitmap
            // passed to both views.
            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);

            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);
            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);


            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));

            // Uri.parse throws on a null url, so a banner promotion without a "url" key is dropped
            // by the catch in sendNotification.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(messageBody.getData().get("url")));

            // A random request code gives each promotion its own PendingIntent, so an earlier
            // banner's link is not overwritten by a later one.
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor))
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            // A random notification id means each banner stays as its own notification rather than
            // replacing the previous one.
            mNotificationManager.notify(new Random().nextInt(), notification);


        } else {

            // Pre-O branch repeats the same steps without a channel, with the launcher icon and no
            // accent color.
            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);


            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);
            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);

            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(messageBody.getData().get("url")));

            // Random request code again keeps each link's PendingIntent separate.
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Each pre-O banner also gets a random id, so banners accumulate in the shade.
            mNotificationManager.notify(new Random().nextInt(), notification);

        }

    }

    /**
     * Shows an image banner that opens Tech_SplashScreen when tapped, with no extras passed to the
     * activity.
     */
    private void bannernotification(RemoteMessage messageBody) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);

            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);
            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);

            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));


            // A plain explicit Intent without NEW_TASK; PendingIntent.getActivity supplies the
            // task context needed to start it from a notification.
            Intent intent = new Intent(getApplicationContext(), Tech_SplashScreen.class);
            // Request code 0 with no flags means every banner and text notification shares one
            // matching PendingIntent for Tech_SplashScreen, which is fine because the Intent
            // carries no per-message data.
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor))
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            // Random notification id keeps each banner visible separately.
            mNotificationManager.notify(new Random().nextInt(), notification);


        } else {

            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);


            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationHeaderLayout.setViewVisibility(R.id.tv_title, View.GONE);
            notificationHeaderLayout.setImageViewBitmap(R.id.iv_image, remote_picture);

            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_large);
            notificationLargeLayout.setImageViewBitmap(R.id.iv_image, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title, messageBody.getData().get("title"));


            // Same fixed request code 0 as the O branch, so both branches reuse the same
            // PendingIntent.
            Intent intent = new Intent(getApplicationContext(), Tech_SplashScreen.class);
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(new Random().nextInt(), notification);

        }

    }


    /**
     * Shows an app promotion card with image, title and text that opens the "url" link when
     * tapped.
     */
    private void appnotification(RemoteMessage messageBody) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);

            String CHANNEL_ID = getString(R.string.app_name);

            // On O and later both the collapsed and expanded views use the small layout, filled
            // with the same image and texts.
            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
            notificationHeaderLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationHeaderLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));
            notificationHeaderLayout.setImageViewBitmap(R.id.imageView2, remote_picture);


            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
            notificationLargeLayout.setImageViewBitmap(R.id.imageView2, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationLargeLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));

            // As in the banner promotion, a null url makes Uri.parse throw and the message is
            // dropped.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(messageBody.getData().get("url")));
            PendingIntent p = PendingIntent.getActivity(getApplicationContext(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(notificationHeaderLayout)
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContentIntent(p)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor))
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            mNotificationManager.notify(new Random().nextInt(), notification);


        } else {

            String icon = messageBody.getData().get("icon");

            Bitmap remote_picture = getBitmapFromURL(icon);

            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
            notificationHeaderLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationHeaderLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));
            notificationHeaderLayout.setImageViewBitmap(R.id.imageView2, remote_picture);


            // Only the pre-O branch uses the logo layout for the expanded view, so its expanded
            // appearance differs from the O branch.
            RemoteViews notificationLargeLayout = new RemoteViews(getPackageName(), R.layout.notification_logo);
            notificationLargeLayout.setImageViewBitmap(R.id.imageView2, remote_picture);
            notificationLargeLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationLargeLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(messageBody.getData().get("url")));

            PendingIntent p = PendingIntent.getActivity(getApplicationContext(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(notificationHeaderLayout)
                    .setCustomBigContentView(notificationLargeLayout)
                    .setContentIntent(p)
                    .setAutoCancel(true)
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Random id, so each promotion appears as a separate notification.
            mNotificationManager.notify(new Random().nextInt(), notification);

        }

    }


    /**
     * Shows a text-only notification from "title" and "text" that opens Tech_SplashScreen; it
     * downloads no image and stores nothing.
     */
    private void textnotification(RemoteMessage messageBody) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Shares the request code 0 PendingIntent used by the banner notifications.
            Intent intent = new Intent(getApplicationContext(), Tech_SplashScreen.class);
            PendingIntent p = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);


            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
            notificationHeaderLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationHeaderLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));
            // The image slot of the small layout is hidden because text messages carry no icon.
            notificationHeaderLayout.setViewVisibility(R.id.imageView2, View.GONE);


            // No custom big content view is set, so the text notification only has the collapsed
            // custom layout.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(p)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor))
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = CHANNEL_ID;
            // The channel is requested with low importance but under the same app-name id used by
            // the other notification kinds.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_LOW);

            mNotificationManager.createNotificationChannel(channel);


            mNotificationManager.notify(new Random().nextInt(), notification);


        } else {

            // Pre-O branch builds the same text view without a channel, with the launcher icon and
            // no accent color.
            Intent intent = new Intent(getApplicationContext(), Tech_SplashScreen.class);
            PendingIntent p = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);


            String CHANNEL_ID = getString(R.string.app_name);

            RemoteViews notificationHeaderLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
            notificationHeaderLayout.setTextViewText(R.id.tv_title2, messageBody.getData().get("title"));
            notificationHeaderLayout.setTextViewText(R.id.tv_sub2, messageBody.getData().get("text"));
            notificationHeaderLayout.setViewVisibility(R.id.imageView2, View.GONE);


            // Same collapsed-only layout as the O branch.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(notificationHeaderLayout)
                    .setContentIntent(p)
                    .setAutoCancel(true)
                    .build();


            try {
                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(700);
            } catch (Exception e) {
                e.printStackTrace();
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Random id keeps each text message as a separate notification.
            mNotificationManager.notify(new Random().nextInt(), notification);

        }

    }




    /**
     * Decodes a bitmap from a local file path and returns null if the file cannot be opened or
     * decoded; any exception, including a null path, is caught and logged.
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 requests full 32-bit color with alpha for the decoded bitmap.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The stream is closed by try-with-resources even when decoding fails.
            try (FileInputStream input = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(input, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here means either an exception occurred or BitmapFactory could not decode the file
        // contents.
        return bitmap;

    }


}
