/*
 * Drives the two screens that list the user's own material under Robolectric, one test per screen.
 * The first test seeds the template database and the black-video folder, then checks that a row
 * whose file is absent only shows a toast, while a row whose file exists opens the gallery and
 * puts its path in MyApplication.overlayVideo. The second writes a file into the creation folder,
 * plays it from the list and sends it through the player's share buttons, including one whose
 * target app cannot be resolved.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyTemplateCreationJobTest extends JobTest {

    /**
     * Clicks the view the adapter itself builds for that row, passing the position as both
     * position and id. It returns the next activity the application started, or null if the click
     * started none. Each call takes that intent off the queue, so a later call only sees newer
     * starts.
     */
    private static Intent click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aDownloadedTemplateIsListedAndOpensTheGallery() throws Exception {
        // As the download records them: the black-screen URL; only the first one's file is on disk.
        Tech_TemplateDB db = new Tech_TemplateDB(RuntimeEnvironment.getApplication());
        // The helper is opened before writing and closed after; the screen reads the rows later
        // through its own instance.
        db.open();
        db.addtoTemplate("Golden Sparkle Rain", server.mediaUrl("black_101.mp4"), server.mediaUrl("original_101.mp4"),
                server.mediaUrl("thumb_101.jpg"), 5, 1000, 3, "");
        db.addtoTemplate("Starlight Swirl", server.mediaUrl("black_103.mp4"), server.mediaUrl("original_103.mp4"),
                server.mediaUrl("thumb_103.jpg"), 4, 1000, 3, "");
        db.close();
        // Only the first template gets a one-byte file. The screen is expected to look for the
        // file, not read it, so one byte is enough.
        File black = new File(MyApplication.blackvideofolder, "black_101.mp4");
        Files.write(black.toPath(), new byte[]{1});

        Tech_MyTemplate screen = Robolectric.buildActivity(Tech_MyTemplate.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Row 0 holds the template added last, so the list does not keep insertion order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Starlight Swirl", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        // Row 0 is Starlight Swirl, whose file is absent: no activity starts and the toast asks
        // for a new download.
        assertNull(click(list, 0));
        assertEquals("Template not found, please download it again.", ShadowToast.getTextOfLatestToast());

        Intent gallery = click(list, 1);
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The 5 passed to addtoTemplate for this template comes back as the ImageCount extra.
        assertEquals(5, gallery.getIntExtra("ImageCount", 0));
        assertEquals(black.getAbsolutePath(), MyApplication.overlayVideo);
    }

    @Test
    public void aRenderedVideoIsListedPlaysAndIsShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(MyApplication.creationfolder, "creation_1.mp4");
        // A one-byte file named like a rendered video is enough for the list to show one row.
        Files.write(video.toPath(), new byte[]{1});

        Tech_MyCreation screen = Robolectric.buildActivity(Tech_MyCreation.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        Intent play = click(list, 0);
        assertEquals(Tech_VideoViewActivitySecond.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("videofile"));

        Tech_VideoViewActivitySecond player = Robolectric.buildActivity(Tech_VideoViewActivitySecond.class, play).setup().get();
        player.findViewById(R.id.lv_whatsapp).performClick();
        Intent whatsapp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri stream = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's share authority rather than a file path; its
        // last segment is still the file name.
        assertEquals("com.misavia.waveeffect.particlevideostatusmaker.share", stream.getAuthority());
        assertEquals(video.getName(), stream.getLastPathSegment());

        player.findViewById(R.id.lv_more).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent that carries the same URI as the direct share.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // An app that is not installed: the share is not sent and a toast says so.
        shadowOf(app).checkActivities(true);
        // With activity checking on, Robolectric makes startActivity fail for an intent that
        // nothing installed resolves, which is the case this button's intent falls into here.
        player.findViewById(R.id.lv_facebook).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Facebook Not installed...", ShadowToast.getTextOfLatestToast());
    }
}
