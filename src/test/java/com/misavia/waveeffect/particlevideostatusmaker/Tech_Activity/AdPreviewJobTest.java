/*
 * Opens a video list screen, taps the first row's thumbnail and then checks that the preview's
 * platform VideoView is playing once its prepared callback fires. One test uses the main selection
 * screen with MyApplication.sFullScreenCount set to 3. The other uses the favourites screen, after
 * storing favourite 101 built from the content server's data and creating its black-video file.
 * Both tests go through the two helpers below, so the tap and the prepare step happen in the same
 * order in each case.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.Database.FavoriteDB;
import com.devbrackets.android.exomedia.VideoModel_Videoview;
import com.google.gson.JsonObject;
import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Previews that carry an interstitial: with none loaded, the video starts once it is prepared. */
@RunWith(RobolectricTestRunner.class)
public class AdPreviewJobTest extends JobTest {

    /**
     * Needs at least one row, then advances the main looper one second so delayed work posted
     * while the screen opened has run before the click reaches the row's video_thumb.
     */
    private static void tapFirstRowOnceNoAdIsPending(Activity screen) {
        waitForRows(screen, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list(screen), 0).findViewById(R.id.video_thumb).performClick();
    }

    /**
     * The shadow keeps the OnPreparedListener the screen registered; calling it with null as the
     * MediaPlayer runs the screen's own start logic, and isPlaying then reports the result.
     */
    private static boolean playsOncePrepared(Activity screen) {
        VideoView player = player(screen.findViewById(R.id.videoView));
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        return player.isPlaying();
    }

    @Test
    public void mainListsEveryThirdPreviewPlaysWithoutALoadedInterstitial() {
        // Granted before setup(), since the activity is created and resumed within that call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class).setup().get();
        // Set only after setup(), so the opening of the screen does not see it and the tap does.
        MyApplication.sFullScreenCount = 3;
        tapFirstRowOnceNoAdIsPending(main);
        assertTrue("no interstitial: the preview plays once prepared", playsOncePrepared(main));
    }

    @Test
    public void favouritesAdBearingPreviewPlaysWithoutALoadedInterstitial() throws Exception {
        // Only the title from the server's JSON for video 101 is reused; the media URLs are built
        // from the server's file names.
        JsonObject v = server.video(101);
        FavoriteDB favourites = new FavoriteDB(RuntimeEnvironment.getApplication());
        favourites.open();
        favourites.add(new VideoModel_Videoview(101, v.get("title").getAsString(), server.mediaUrl("original_101.mp4"),
                server.mediaUrl("black_101.mp4"), 87, 1520, server.mediaUrl("thumb_101.jpg"), "", "", 5, "", 0, 0, "", 3, null));
        // An empty file named like the last segment of the record's black URL; createNewFile
        // leaves an existing file alone.
        new File(MyApplication.blackvideofolder, "black_101.mp4").createNewFile();

        Tech_FavoriteActivity screen = Robolectric.buildActivity(Tech_FavoriteActivity.class).setup().get();
        tapFirstRowOnceNoAdIsPending(screen);
        assertTrue("no interstitial: the preview plays once prepared", playsOncePrepared(screen));
    }
}
