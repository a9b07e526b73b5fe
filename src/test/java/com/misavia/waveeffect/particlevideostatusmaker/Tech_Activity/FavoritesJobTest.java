/*
 * Checks the favourites screen end to end against the server. favourite() puts a one-byte file
 * where a template's black-screen video is kept locally, then clicks the favourite button of a
 * detached player's controls loaded with that template. The first test favourites two templates
 * fetched from the API, then narrows the list by search, shares, previews and uses one of them.
 * The others cover closing the search and sharing favourites written straight into FavoriteDB, one
 * with no stored sizes and one whose original the server does not send.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.Database.FavoriteDB;
import com.devbrackets.android.exomedia.VideoModel_Videoview;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest extends JobTest {

    /** Marks a downloaded template as favourite with the player controls' favourite button. */
    private static void favourite(VideoData v) throws Exception {
        // The local name is the last path segment of the black-screen URL, the same path the
        // create step must later put in MyApplication.overlayVideo.
        Files.write(new File(MyApplication.blackvideofolder, new File(v.getBlackScreenVideo()).getName()).toPath(), new byte[]{1});
        // The VideoView is never attached to a screen; it is built only to get its controls.
        VideoControls controls = new VideoView(RuntimeEnvironment.getApplication()).getVideoControls();
        controls.setVideoData(new VideoModel_Videoview(v.getId(), v.getTitle(), v.getOriginalVideo(), v.getBlackScreenVideo(),
                v.getIsDownload(), v.getIsView(), v.getThumbnail(), v.getSongName(), v.getMusicPartner(), v.getImgCount(),
                v.getCreatedAt(), v.getOriginalVideoSize(), v.getBlackScreenVideoSize(), v.getDatetime(), v.getSecond(),
                v.getOverlay_image()));
        controls.changeFavorite(v.getOriginalVideo());
        ArrayList<View> button = new ArrayList<>();
        controls.findViewsWithText(button, "Add to favourites", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // get(0) throws when no view has that content description, which fails the test before any
        // screen is opened.
        button.get(0).performClick();
    }

    @Test
    public void aFavouriteIsListedFoundPreviewedSharedAndUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the app's Retrofit call synchronously on the test thread and unwraps the nested
        // data lists; the test needs at least two templates back.
        List<VideoData> videos = Tech_APIClient.getClient().create(Tech_APIInterface.class)
                .getVideoData(server.token(), 1, 1, 1).execute().body().getData().getData();
        favourite(videos.get(0));
        VideoData chosen = videos.get(1);
        favourite(chosen);

        Tech_FavoriteActivity screen = Robolectric.buildActivity(Tech_FavoriteActivity.class).setup().get();
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.tv_search).performClick();
        ((EditText) screen.findViewById(R.id.editText)).setText(chosen.getTitle().toLowerCase());
        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(list, 0);
        assertEquals(chosen.getTitle(), text(item, R.id.tv_name));

        // Share: the original video is fetched from the server, then sent.
        item.findViewById(R.id.iv_share).performClick();
        Intent chooser = started(app, "share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; the last segment of its EXTRA_STREAM Uri names the
        // downloaded file in the share folder, whose length must equal the size the API reported.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(MyApplication.sharevideofolder, stream.getLastPathSegment());
        assertEquals(chosen.getOriginalVideoSize().longValue(), shared.length());

        // Preview: the original video plays once prepared.
        item.findViewById(R.id.video_thumb).performClick();
        View lvVideo = screen.findViewById(R.id.lv_video);
        assertEquals(View.VISIBLE, lvVideo.getVisibility());
        VideoView preview = screen.findViewById(R.id.videoView);
        android.widget.VideoView player = player(preview);
        assertEquals(chosen.getOriginalVideo(), shadowOf(player).getVideoURIString());
        // Robolectric never prepares media itself, so the prepared callback is fired by hand with
        // a null player.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(preview.isPlaying());

        lvVideo.findViewById(R.id.tv_create).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery must be asked for as many images as the template needs.
        assertEquals((int) chosen.getImgCount(), gallery.getIntExtra("ImageCount", 0));
        assertEquals(new File(MyApplication.blackvideofolder, new File(chosen.getBlackScreenVideo()).getName()).getAbsolutePath(),
                MyApplication.overlayVideo);
    }

    @Test
    public void closingTheSearchHidesItsField() {
        Tech_FavoriteActivity screen = Robolectric.buildActivity(Tech_FavoriteActivity.class).setup().get();
        screen.findViewById(R.id.tv_search).performClick();
        screen.findViewById(R.id.iv_searchclose).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.editText).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_search).getVisibility());
    }

    @Test
    public void aFavouriteWithoutASizeIsSharedWholeAndOneTheServerCannotSendIsNotShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoriteDB favourites = new FavoriteDB(app);
        favourites.open();
        // Added directly through FavoriteDB; the two nulls after the creation field leave this row
        // without original and black-screen sizes.
        favourites.add(new VideoModel_Videoview(101, "Golden Sparkle Rain", server.mediaUrl("original_101.mp4"),
                server.mediaUrl("black_101.mp4"), 87, 1520, server.mediaUrl("thumb_101.jpg"), "", "", 5, "", null, null, "", 3, null));
        // This original's file name is one the server is not to send, and both its sizes are set
        // to 1000.
        favourites.add(new VideoModel_Videoview(102, "Neon Sparkle Heart", server.mediaUrl("gone_original_102.mp4"),
                server.mediaUrl("black_102.mp4"), 10, 880, server.mediaUrl("thumb_102.jpg"), "", "", 4, "", 1000, 1000, "", 3, null));
        favourites.close();
        // Empty local black-screen files for both rows.
        new File(MyApplication.blackvideofolder, "black_101.mp4").createNewFile();
        new File(MyApplication.blackvideofolder, "black_102.mp4").createNewFile();
        Tech_FavoriteActivity screen = Robolectric.buildActivity(Tech_FavoriteActivity.class).setup().get();
        RecyclerView list = list(screen);

        // newest first
        View gone = row(list, 0);
        gone.findViewById(R.id.iv_share).performClick();
        // The share icon showing again marks the end of the failed download attempt.
        waitUntil("the download's end", () -> gone.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        // No partial file may stay in the share folder.
        assertFalse(new File(MyApplication.sharevideofolder, "gone_original_102.mp4").exists());

        row(list, 1).findViewById(R.id.iv_share).performClick();
        Intent chooser = started(app, "share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With no stored size the whole file must be fetched, so the server's file and the shared
        // copy have equal lengths.
        assertEquals(new File(server.mediaDir(), "original_101.mp4").length(),
                new File(MyApplication.sharevideofolder, "original_101.mp4").length());
    }
}
