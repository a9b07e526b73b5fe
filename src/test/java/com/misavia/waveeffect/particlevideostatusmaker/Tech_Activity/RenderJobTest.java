/*
 * Renders a real slideshow video from three generated photos and a template, then checks the
 * result with the ffmpeg and ffprobe command-line tools, which must be on the path.
 * openRenderScreen prepares the files, the static MyApplication fields and a progress recorder. A
 * dialog tap queues a service start, which render() runs by hand as the system would, waiting on
 * Tech_VideoViewActivity.serviceBoolean. Other tests cover the watermark-free path after an ad
 * fails to fill, the notification it posts while the screen is paused, the service that clears
 * that notification, and stopping a render by leaving the screen.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService_RemoveWatermark;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.YourService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderJobTest extends JobTest {

    /**
     * The rendered video's expected size; frame() and the corner check index raw pixels by these
     * numbers.
     */
    private static final int WIDTH = 360, HEIGHT = 640;
    /** The three photos: mostly red, green and blue, all light enough that the watermark's dark box stands out. */
    private static final String[] PHOTOS = {"0xF07878", "0x78F078", "0x7878F0"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every text the progress field takes, in order, recorded by the watcher that openRenderScreen
     * adds.
     */
    private final List<String> progress = new ArrayList<>();

    /** Writes the order screen's inputs, downloads a template and opens the render screen on its dialog. */
    private ActivityController<Tech_VideoViewActivity> openRenderScreen() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three 180x320 JPEGs, img00 to img02, go into the images folder. Each has its own
            // dominant colour, so a frame's colour tells which photo is showing.
            GalleryOrderJobTest.jpeg(new File(MyApplication.rootfolder, "images/img0" + i + ".jpg"), PHOTOS[i], 180, 320);
        }
        File template = new File(MyApplication.blackvideofolder, "black_101.mp4");
        Files.copy(new File(server.mediaDir(), "black_101.mp4").toPath(), template.toPath());
        // ffprobe prints the template's size as "width,height". Robolectric's metadata retriever
        // only knows values registered with addMetadata, so both are registered for this path.
        String[] size = run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", template.getPath()).trim().split(",");
        ShadowMediaMetadataRetriever.addMetadata(template.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(template.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        MyApplication.overlayVideo = template.getPath();
        // staticSecond is 3, and the video checked below is expected to last 3 seconds.
        MyApplication.staticSecond = 3;
        MyApplication.sOverlayImageUrl = null;

        Intent intent = new Intent(app, Tech_VideoViewActivity.class).putExtra("ImageCount", 3);
        ActivityController<Tech_VideoViewActivity> screen = Robolectric.buildActivity(Tech_VideoViewActivity.class, intent).setup();
        // Starting the screen queues a start of its helper service. Taking it off the queue here
        // leaves the render service as the next start that render() reads.
        shadowOf(app).getNextStartedService(); // YourService, started with the screen
        // dialog_sub is static on the activity; the watcher appends each progress text it shows.
        Tech_VideoViewActivity.dialog_sub.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        return screen;
    }

    /** Runs the service the render dialog started, as the system would, and waits for its video. */
    private File render(Class<? extends Service> expected) {
        // Under Robolectric the dialog button only queues the start intent; nothing runs until the
        // service is built below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("ImageCount", 0));
        // create followed by startCommand with flags 0 and start id 1, the calls the system makes
        // to start a service.
        Robolectric.buildService(expected, started).create().startCommand(0, 1);
        // The flag is already set when startCommand returns and is cleared when the render ends,
        // so the wait below ends with the render.
        assertTrue(Tech_VideoViewActivity.serviceBoolean);
        waitUntil("the render", () -> !Tech_VideoViewActivity.serviceBoolean);
        // The creation folder must hold exactly one file, the new mp4.
        File[] videos = new File(MyApplication.creationfolder).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        return videos[0];
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into the output so that a failure shows the tool's errors. The
        // output is read to the end before waitFor so the process cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output serves as the failure message, so a non-zero exit shows why.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** The RGB frame of the video at that time. */
    private static byte[] frame(File video, double seconds) throws Exception {
        // Seeks to the given time and writes one decoded frame to standard output as raw rgb24:
        // three bytes per pixel, row by row from the top left.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", video.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        // A 360x640 frame is 360*640*3 = 691200 bytes; any other length means the video is not at
        // the expected size.
        assertEquals(WIDTH * HEIGHT * 3, rgb.length);
        return rgb;
    }

    /** Pixels clearly darker than every photo in the bottom right corner (the last quarter of the width, 12% of the height). */
    private static int darkPixelsInTheCorner(byte[] rgb) {
        int dark = 0;
        // The region starts at row 640*88/100 = 563 and column 360*3/4 = 270, so it is 77 rows by
        // 90 columns, 6930 pixels.
        for (int y = HEIGHT * 88 / 100; y < HEIGHT; y++) {
            for (int x = WIDTH * 3 / 4; x < WIDTH; x++) {
                // Three bytes per pixel, row-major; for example, pixel (270, 563) starts at
                // (563*360+270)*3 = 608850.
                int i = (y * WIDTH + x) * 3;
                // Luma uses weights 0.299, 0.587 and 0.114, written in thousandths, and & 255
                // turns Java's signed bytes back into 0 to 255. A grey pixel of 90,90,90 gives 90
                // and counts as dark.
                int luma = (299 * (rgb[i] & 255) + 587 * (rgb[i + 1] & 255) + 114 * (rgb[i + 2] & 255)) / 1000;
                if (luma < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void renderMakesAnMp4OfTheSlideshowWithSoundAndWatermarkThenPlaysAndSharesIt() throws Exception {
        ActivityController<Tech_VideoViewActivity> controller = openRenderScreen();
        Tech_VideoViewActivity screen = controller.get();
        // rl_rander is the plain render choice, which render() expects to start
        // ImageCreatorService1, the watermarked path.
        screen.randerDialog.getDialog().findViewById(R.id.rl_rander).performClick();
        File video = render(ImageCreatorService1.class);

        // The recorded progress must pass the end of the image stage and finish at the end of the
        // video stage.
        assertTrue(progress.toString(), progress.contains("Image Processing (100%)"));
        assertEquals("Video Processing (100%)", progress.get(progress.size() - 1));
        assertEquals("Rendering Video (2/2)", Tech_VideoViewActivity.dialog_title.getText().toString());
        // After the render the dialog is hidden and the screen plays the new file itself.
        assertEquals(View.GONE, Tech_VideoViewActivity.lv_dialog.getVisibility());
        assertEquals(video.getPath(), shadowOf(Tech_VideoViewActivity.videoView).getVideoPath());
        assertTrue(Tech_VideoViewActivity.videoView.isPlaying());

        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration:stream=codec_type,width,height",
                "-of", "default=nw=1", video.getPath());
        assertTrue(probe, probe.contains("format_name=mov,mp4") && probe.contains("codec_type=audio"));
        assertTrue(probe, probe.contains("width=" + WIDTH) && probe.contains("height=" + HEIGHT));
        // The regex keeps only the number after duration=. With three photos the video must last 3
        // seconds, give or take half a second.
        double duration = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(probe, 3.0, duration, 0.5);
        // One photo a second, in order (the strongest colour of each second's frame), each with the watermark.
        for (int second = 0; second < 3; second++) {
            // Sampling at 0.5, 1.5 and 2.5 seconds lands midway through each photo rather than at
            // a change.
            byte[] rgb = frame(video, second + 0.5);
            long[] sum = new long[3];
            for (int i = 0; i < rgb.length; i++) {
                // In rgb24, byte i belongs to channel i % 3 (0 red, 1 green, 2 blue), summed over
                // the whole frame.
                sum[i % 3] += rgb[i] & 255;
            }
            // Picks the index of the largest channel sum, with ties going to a later channel.
            // Second 0 must be red, 1 green and 2 blue, the order of PHOTOS.
            int strongest = sum[0] > sum[1] && sum[0] > sum[2] ? 0 : sum[1] > sum[2] ? 1 : 2;
            assertEquals("photo shown in second " + second, second, strongest);
            // More than 300 of the 6930 corner pixels must be dark, while the watermark-free test
            // allows fewer than 30.
            assertTrue("watermark in second " + second, darkPixelsInTheCorner(rgb) > 300);
        }

        // The two arrays pair each share button with the package its send intent must name. null
        // marks the button that opens a chooser instead.
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        int[] buttons = {R.id.lv_whatsapp, R.id.lv_facebook, R.id.lv_instagram, R.id.lv_more};
        for (int i = 0; i < apps.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            if (apps[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                // The chooser wraps the send intent, so it is unwrapped before the common checks.
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Reading the URI through the content resolver shows that it gives the whole video,
            // byte count for byte count.
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertEquals(video.length(), in.readAllBytes().length);
            }
        }
    }

    @Test
    public void watchAdWithNoAdFilledRendersWithoutWatermarkAndNotifiesWhenTheScreenIsInTheBackground() throws Exception {
        ActivityController<Tech_VideoViewActivity> controller = openRenderScreen();
        Tech_VideoViewActivity screen = controller.get();
        // rl_watch asks for an ad. None fills in the test, so the dialog is dismissed and the
        // watermark-free render is started.
        screen.randerDialog.getDialog().findViewById(R.id.rl_watch).performClick();
        waitUntil("the failed ad load", () -> !screen.randerDialog.isAdded());
        // Pausing before the render puts the screen in the background, the case in which the
        // finished render posts a notification.
        controller.pause();
        File video = render(ImageCreatorService_RemoveWatermark.class);

        for (int second = 0; second < 3; second++) {
            assertTrue("no watermark in second " + second, darkPixelsInTheCorner(frame(video, second + 0.5)) < 30);
        }
        // Notification 500 must exist, and its content intent must open the player screen on the
        // new file.
        Notification ready = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(500);
        Intent opens = shadowOf(ready.contentIntent).getSavedIntent();
        assertEquals(Tech_VideoViewActivitySecond.class.getName(), opens.getComponent().getClassName());
        assertEquals(video.getPath(), opens.getStringExtra("videofile"));
    }

    @Test
    public void theRenderScreenStartsTheServiceThatClearsTheRenderNotificationWhenTheTaskIsRemoved() {
        // Building the screen with no extras is enough to start YourService.
        Robolectric.buildActivity(Tech_VideoViewActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YourService.class.getName(), started.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts an empty notification under the render notification's id, 500, which onTaskRemoved
        // must cancel.
        manager.notify(500, new Notification());
        // Runs the service's start path, then calls onTaskRemoved as the system does when the user
        // removes the task.
        Robolectric.buildService(YourService.class, started).create().startCommand(0, 1).get().onTaskRemoved(new Intent());
        assertNull(shadowOf(manager).getNotification(500));
    }

    @Test
    public void leavingTheRenderScreenStopsTheRenderWithoutAVideo() throws Exception {
        ActivityController<Tech_VideoViewActivity> controller = openRenderScreen();
        controller.get().randerDialog.getDialog().findViewById(R.id.rl_rander).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<ImageCreatorService1> service = Robolectric.buildService(ImageCreatorService1.class, started).create().startCommand(0, 1);
        // Waiting for the first progress text makes sure the render is under way before the screen
        // is left.
        waitUntil("the first frame", () -> !progress.isEmpty());

        // Destroying the screen must stop the render service, which Robolectric records as a
        // stopped-service intent.
        controller.pause().stop().destroy();
        assertEquals(ImageCreatorService1.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records a stop request, so the test destroys the service itself. The
        // render must then stop itself and leave the creation folder empty.
        service.destroy();
        waitUntil("the render to stop", () -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, new File(MyApplication.creationfolder).list().length);
    }

    @Test
    public void leavingTheRenderScreenStopsTheWatermarkFreeRenderToo() throws Exception {
        ActivityController<Tech_VideoViewActivity> controller = openRenderScreen();
        Tech_VideoViewActivity screen = controller.get();
        screen.randerDialog.getDialog().findViewById(R.id.rl_watch).performClick();
        waitUntil("the failed ad load", () -> !screen.randerDialog.isAdded());
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<ImageCreatorService_RemoveWatermark> service = Robolectric.buildService(ImageCreatorService_RemoveWatermark.class, started).create().startCommand(0, 1);
        waitUntil("the first frame", () -> !progress.isEmpty());

        controller.pause().stop().destroy();
        List<String> stopped = new ArrayList<>();
        // Drains every stopped-service intent, since leaving may stop more than one service and
        // only membership is checked.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(ImageCreatorService_RemoveWatermark.class.getName()));
        service.destroy();
        waitUntil("the render to stop", () -> shadowOf(service.get()).isStoppedBySelf());
    }
}
