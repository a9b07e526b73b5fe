/*
 * Feeds push messages into Tech_MyFirebaseInstanceIDService and follows what they cause on the
 * app's screens. A video push is stored in Tech_PushNotificationDB, adds to its category's badge
 * and posts a notification keyed by the video id. Tapping that notification goes through
 * Tech_SplashScreen1 to the main screen, which shows the video's dialog with share, download and
 * "Use now" steps. Other tests close a push-opened player while the server is down, and check the
 * banner, promotion and text push types. The static MyApplication fields and the shared server are
 * set before screens are built, so each test's steps depend on that order.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_GalleryActivity;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_VideoSelectionActivity;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_PushNotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends JobTest {

    /**
     * The Robolectric application, used to open databases, read resources and reach the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Tech_MyFirebaseInstanceIDService service;

    /**
     * Storage is granted so screens and downloads get past the permission check. appsModels is
     * static, so it is reset before each test with a fresh service.
     */
    @Before
    public void startService() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.appsModels = new ArrayList<>();
        service = Robolectric.buildService(Tech_MyFirebaseInstanceIDService.class).create().get();
    }

    /** A "video" push of the server's video, with the keys the push service reads. */
    public static RemoteMessage videoPush(ContentServer server, int id) {
        JsonObject v = server.video(id);
        RemoteMessage.Builder push = new RemoteMessage.Builder("x@fcm").addData("type", "video")
                .addData("digital_thumbnail", server.mediaUrl(v.get("thumbnail").getAsString()))
                .addData("black_screen_video", server.mediaUrl(v.get("black_screen_video").getAsString()))
                .addData("original_video", server.mediaUrl(v.get("original_video").getAsString()));
        for (String key : new String[]{"id", "category_id", "title", "black_screen_video_size", "original_video_size",
                "is_download", "is_view", "img_count", "song_name", "music_partner", "created_at", "datetime", "second"}) {
            push.addData(key, v.get(key).getAsString());
        }
        return push.build();
    }

    /**
     * The service posts each video notification under the video's id. This returns null when
     * nothing was posted under that id.
     */
    static Notification posted(int id) {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification and lets Tech_SplashScreen1 move on; returns the intent it starts the main screen with. */
    private Intent tapThroughSplash(Notification notification) {
        // The intent saved inside the notification's PendingIntent; for video pushes it must
        // target Tech_SplashScreen1.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Tech_SplashScreen1.class.getName(), tap.getComponent().getClassName());
        Tech_SplashScreen1 splash = Robolectric.buildActivity(Tech_SplashScreen1.class, tap).setup().get();
        return started(splash, "the splash to move on");
    }

    private static Dialog notificationDialog(Tech_VideoSelectionActivity main) {
        // The looper is drained first so the dialog the main screen adds at startup is attached.
        // The first DialogFragment found is taken as the notification dialog.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no notification dialog");
    }

    private static View badge(RecyclerView bar, int position) {
        // The category bar lays out its rows asynchronously, so this waits for the row's view
        // holder before reading it.
        waitUntil("category " + position, () -> bar.findViewHolderForAdapterPosition(position) != null);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoPushIsStoredCountedPostedAndItsTapOpensTheVideosDialogWhosePreviewPlays() {
        // Video 101 is in the bar's first category and 201 in its second. Opening 101 clears the
        // first badge, while the second still counts 201 as "1".
        service.onMessageReceived(videoPush(server, 101));
        service.onMessageReceived(videoPush(server, 201));

        Tech_PushNotificationDB pushDB = new Tech_PushNotificationDB(app);
        pushDB.open();
        assertEquals("Golden Sparkle Rain", pushDB.getNotificationFromDB(101).getTitle());

        Intent open = tapThroughSplash(posted(101));
        assertEquals(Tech_VideoSelectionActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("NotificationBoolean", false));
        assertEquals(101, open.getIntExtra("CurrentVideoId", 0));
        assertFalse("no launch ad after a push", open.getBooleanExtra("adsBoolean", true));

        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, open).setup().get();
        Dialog dialog = notificationDialog(main);
        assertEquals("Golden Sparkle Rain", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView bar = main.findViewById(R.id.category_Recycleview);
        assertEquals("opening resets its badge", View.GONE, badge(bar, 0).findViewById(R.id.lv_count).getVisibility());
        assertEquals(View.VISIBLE, badge(bar, 1).findViewById(R.id.lv_count).getVisibility());
        assertEquals("1", ((TextView) badge(bar, 1).findViewById(R.id.tv_count)).getText().toString());

        dialog.findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_video).getVisibility());
        VideoView player = player(main.findViewById(R.id.videoView));
        assertEquals(server.mediaUrl("original_101.mp4"), shadowOf(player).getVideoURIString());
        // The test fires the prepared listener itself, and the preview must then be playing with
        // no ad in between.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue("no interstitial: the preview plays once prepared", player.isPlaying());
    }

    /**
     * True while a Tech_LoadingDialog fragment is attached to the main screen.
     */
    private static boolean loading(Tech_VideoSelectionActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Tech_LoadingDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void closingAPushOpenedPlayerOfflineOrBeforeTheCategoriesCameLeavesTheScreenUsable() throws Exception {
        service.onMessageReceived(videoPush(server, 101));
        service.onMessageReceived(videoPush(server, 201));
        // Both notifications are tapped while the server is up. The category cache is then cleared
        // and the server stopped, so later category reads fail.
        Intent first = tapThroughSplash(posted(101));
        Intent second = tapThroughSplash(posted(201));
        MyApplication.tabModels = null;
        server.stop();

        // offline: the categories can be read neither at the start nor when the player closes
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, first).setup().get();
        notificationDialog(main).findViewById(R.id.video_thumb).performClick();
        main.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the player offline must still dismiss the loading dialog rather than leave the
        // screen blocked.
        waitUntil("the loading dialog dismissed", () -> !loading(main));

        // opened offline again, and the connection is back before the player closes
        Tech_VideoSelectionActivity again = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, second).setup().get();
        notificationDialog(again).findViewById(R.id.video_thumb).performClick();
        // A real-time pause and a looper drain let work begun by the tap settle while the server
        // is still down.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The server restarts on the port of the app's configured server_url, so the app reaches
        // it again at the same address.
        server = ContentServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        again.findViewById(R.id.iv_close).performClick();
        RecyclerView bar = again.findViewById(R.id.category_Recycleview);
        // With the server back, closing the player loads all four categories and dismisses the
        // loading dialog.
        waitUntil("the categories", () -> bar.getAdapter() != null && bar.getAdapter().getItemCount() == 4);
        waitUntil("the loading dialog dismissed", () -> !loading(again));
    }

    @Test
    public void pushedVideosDialogSharesDownloadsAndThenUsesTheTemplate() {
        service.onMessageReceived(videoPush(server, 101));
        Intent open = tapThroughSplash(posted(101));

        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, open).setup().get();
        Dialog dialog = notificationDialog(main);
        dialog.findViewById(R.id.iv_share).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, and the original video must already be
        // saved in sharevideofolder.
        Intent share = started(main, "the share sheet").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(MyApplication.sharevideofolder, "original_101.mp4").length() > 0);

        TextView create = dialog.findViewById(R.id.tv_create);
        assertEquals("Download", create.getText().toString());
        // The download count is read first so the assertion proves exactly one more server
        // download happened for video 101.
        int downloads = server.downloads(101);
        dialog.findViewById(R.id.iv_next).performClick();
        // After the download the button text turns from "Download" to "Use now", and the
        // black-screen video is in blackvideofolder.
        waitUntil("the download", () -> "Use now".contentEquals(create.getText()) && server.downloads(101) == downloads + 1);
        assertTrue(new File(MyApplication.blackvideofolder, "black_101.mp4").length() > 0);

        // A new main screen opened with the same intent already shows "Use now". Its next button
        // opens the gallery with an image count of 5.
        Tech_VideoSelectionActivity again = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, open).setup().get();
        Dialog useNow = notificationDialog(again);
        assertEquals("Use now", ((TextView) useNow.findViewById(R.id.tv_create)).getText().toString());
        useNow.findViewById(R.id.iv_next).performClick();
        Intent gallery = shadowOf(again).getNextStartedActivity();
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(5, gallery.getIntExtra("ImageCount", 0));
    }

    private Notification post(RemoteMessage.Builder push) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Compares the notifications from before and after one message, so the assertion is that
        // each push posts exactly one new notification.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        service.onMessageReceived(push.build());
        List<Notification> added = new ArrayList<>(shadowOf(nm).getAllNotifications());
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.get(0);
    }

    private static String text(android.widget.RemoteViews views, int id) {
        // Inflates the RemoteViews without a parent just to read the text that one view shows.
        View shown = views.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerPromotionAndTextPushesPostNotificationsThatOpenTheirTargets() {
        // The second category's icon serves as the image for every push type that takes one.
        JsonObject category = server.data().getAsJsonArray("categories").get(1).getAsJsonObject();
        String icon = server.mediaUrl(category.get("icon").getAsString());
        String url = "https://example.com/app";

        // "Banner App Promotion" opens its url, and its title is shown in the expanded layout.
        Notification bannerApp = post(new RemoteMessage.Builder("x@fcm").addData("type", "Banner App Promotion")
                .addData("icon", icon).addData("title", "New app").addData("url", url));
        Intent tap = shadowOf(bannerApp.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(url, tap.getDataString());
        assertEquals("New app", text(bannerApp.bigContentView, R.id.tv_title));

        // "Banner Notification" and "Text" taps open Tech_SplashScreen instead of a url.
        Notification banner = post(new RemoteMessage.Builder("x@fcm").addData("type", "Banner Notification")
                .addData("icon", icon).addData("title", "New templates"));
        tap = shadowOf(banner.contentIntent).getSavedIntent();
        assertEquals(Tech_SplashScreen.class.getName(), tap.getComponent().getClassName());

        // "App Promotion" opens its url and shows its text in the collapsed layout.
        Notification app = post(new RemoteMessage.Builder("x@fcm").addData("type", "App Promotion")
                .addData("icon", icon).addData("title", "Try it").addData("text", "Free").addData("url", url));
        tap = shadowOf(app.contentIntent).getSavedIntent();
        assertEquals(url, tap.getDataString());
        assertEquals("Free", text(app.contentView, R.id.tv_sub2));

        Notification text = post(new RemoteMessage.Builder("x@fcm").addData("type", "Text")
                .addData("title", "Hello").addData("text", "Fresh videos today"));
        tap = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals(Tech_SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("Fresh videos today", text(text.contentView, R.id.tv_sub2));

        // Three pushes carry an icon and the text push has none, so the server must have served
        // the icon exactly three times.
        assertEquals("the three images come from the server", 3, server.requests("media/" + category.get("icon").getAsString()));
    }
}
