/*
 * Drives the main screen's template rows and its full-screen player against the test server. It
 * checks what each tap shows, which files land in which folder and how the server's view and
 * download counters move. Each test opens the main screen through the base class and taps a row or
 * the player. It then polls with waitUntil before asserting, because downloads and counter updates
 * finish some time after the tap. The restore test rebuilds the screen after a configuration
 * change, to check that a fragment created by the system, not by the screen, still reaches the
 * player.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Fragment.Tech_TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewDownloadShareJobTest extends MainScreenJobTest {

    @Test
    public void aThumbnailTapPlaysTheVideoFullScreenWithItsDetailsAndCountsAViewUntilClosed() {
        Tech_VideoSelectionActivity main = openMain();
        // most viewed of category 1: 103 Starlight Swirl, 2410 views, 160 downloads
        row(list(main), 0).findViewById(R.id.video_thumb).performClick();
        // The player is an overlay on the main screen, shown and hidden by visibility, not a
        // separate activity.
        View player = main.findViewById(R.id.lv_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        VideoView videoView = main.findViewById(R.id.videoView);
        // The record's 2410 views appear as "2.4K views" and its 160 downloads as "160 shares";
        // the list of texts doubles as the failure message.
        assertTrue(texts(videoView).toString(), texts(videoView).containsAll(Arrays.asList("Starlight Swirl", "2.4K views", "160 shares", "09 Mar 2024")));
        // The platform VideoView inside the library widget; its Robolectric shadow records the URI
        // and listeners given to it.
        android.widget.VideoView platform = player(videoView);
        assertEquals(server.mediaUrl("original_103.mp4"), shadowOf(platform).getVideoURIString());
        // Robolectric never prepares media on its own, so the prepared callback is fired by hand;
        // playback only starts after it.
        shadowOf(platform).getOnPreparedListener().onPrepared(null);
        assertTrue(platform.isPlaying());
        // Playing adds one view on the server, taking 2410 to 2411.
        waitUntil("a view counted", () -> server.views(103) == 2411);

        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(platform.isPlaying());
    }

    @Test
    public void aRowOfTheListTheSystemRestoresOpensThePlayer() {
        // Static state is reset before the screen is built, because the screen reads it while
        // starting.
        MyApplication.tabModels = null;
        MyApplication.apitoken = server.token();
        MyApplication.sFullScreenCount = 1;
        ActivityController<Tech_VideoSelectionActivity> screen = Robolectric.buildActivity(Tech_VideoSelectionActivity.class).setup();
        waitForRows(screen.get(), 5);
        // a configuration change: the system recreates the screen and restores the shown tab's fragment
        Tech_VideoSelectionActivity main = screen.recreate().get();
        Fragment restored = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A restored fragment is one the new activity did not create itself, so it is absent
            // from tabFragments. If none matches, restored stays null and the next line fails.
            if (f instanceof Tech_TabFragment && !main.tabFragments.contains(f)) {
                restored = f;
            }
        }
        RecyclerView list = restored.getView().findViewById(R.id.recyclerView);
        waitUntil("its rows", () -> list.getAdapter().getItemCount() >= 5);
        row(list, 0).findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_video).getVisibility());
    }

    @Test
    public void aTemplateDownloadsFromItsRowAndFromThePlayerAndUseNowOpensTheGallery() {
        Tech_VideoSelectionActivity main = openMain();
        // 105 Diamond Dust Wave, 95 downloads, 3 images
        View row = row(list(main), 1);
        // The first tap on iv_next starts the download; a second tap on the same button opens the
        // gallery.
        row.findViewById(R.id.iv_next).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_progress).getVisibility());
        waitUntil("Use now", () -> text(row, R.id.tv_create).equals("Use now"));
        assertEquals(View.GONE, row.findViewById(R.id.lv_progress).getVisibility());
        // The template had 95 downloads, so one counted download makes 96.
        assertDownloaded(105, "black_105.mp4", "original_105.mp4", 96);
        // Finishing the download by itself opens nothing from a row.
        assertNull(shadowOf(main).getNextStartedActivity());
        row.findViewById(R.id.iv_next).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra("ImageCount", 0));

        // from the player (101 Golden Sparkle Rain, 87 downloads, 5 images): the gallery follows the download
        row(list(main), 2).findViewById(R.id.video_thumb).performClick();
        View player = main.findViewById(R.id.lv_video);
        // the rows hold views of that id too
        player.findViewById(R.id.tv_create).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_videoview_progress).getVisibility());
        // From the player, the gallery opens by itself once the download ends, with no second tap;
        // the counter goes from 87 to 88.
        gallery = started(main, "the gallery");
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(5, gallery.getIntExtra("ImageCount", 0));
        assertEquals("Use now", text(player, R.id.tv_create));
        // Opening the gallery also closes the player.
        assertEquals(View.GONE, player.getVisibility());
        assertDownloaded(101, "black_101.mp4", "original_101.mp4", 88);
    }

    private void assertDownloaded(int id, String template, String original, int downloads) {
        // Equal lengths of the server's file and the local copy show that the whole file arrived.
        assertEquals(new File(server.mediaDir(), template).length(), new File(MyApplication.blackvideofolder, template).length());
        Tech_TemplateDB templates = new Tech_TemplateDB(MyApplication.instance);
        templates.open();
        // The database records a template by its original-video URL, which is the key
        // checkTemplate looks up.
        assertTrue(templates.checkTemplate(server.mediaUrl(original)));
        templates.close();
        // The server counter may change later than the file appears, so it is polled rather than
        // read once.
        waitUntil("a download counted", () -> server.downloads(id) == downloads);
    }

    @Test
    public void anOriginalVideoIsDownloadedIntoTheShareFolderThenTheChooserOpens() {
        Tech_VideoSelectionActivity main = openMain();
        View row = row(list(main), 0);
        // Sharing first fetches the original video, with the row's progress showing, and only then
        // opens the chooser.
        row.findViewById(R.id.iv_share).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_progress).getVisibility());
        Intent chooser = started(main, "the chooser");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.misavia.waveeffect.particlevideostatusmaker.share", stream.getAuthority());
        // The copy keeps the server's file name inside the share folder.
        File shared = new File(MyApplication.sharevideofolder, "original_103.mp4");
        assertEquals(new File(server.mediaDir(), "original_103.mp4").length(), shared.length());

        // the preview then plays that copy
        row.findViewById(R.id.video_thumb).performClick();
        VideoView videoView = main.findViewById(R.id.videoView);
        // Once the shared copy exists, the preview plays that local file instead of the server
        // URL.
        assertEquals(shared.getAbsolutePath(), shadowOf(player(videoView)).getVideoURIString());
    }
}
