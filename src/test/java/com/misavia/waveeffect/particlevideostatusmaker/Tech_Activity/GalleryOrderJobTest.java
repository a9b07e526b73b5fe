/*
 * Drives the photo picker and the photo order screen on real images made by ffmpeg, with Photos
 * answering media store queries from the static newestFirst list. Picking across folders is capped
 * at ImageCount, a strip tap takes a photo out, and Next refuses fewer than ImageCount, then
 * copies the strip in order to img00, img01 and so on and starts the order screen once. A media
 * store reload must keep picks on their files, and the overlay download must run off the main
 * thread and retry after a failure. The order screen's drag reorders, and its Next writes
 * ImageCount images by repeating the new order.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_ImageData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GalleryOrderJobTest extends JobTest {

    /** The device's media store: one row per photo (newest first), as the gallery's CursorLoader reads it. */
    public static class Photos extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; each test assigns it before
         * registering the provider, and a later assignment changes what the next query returns.
         */
        static List<File> newestFirst;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the id, file path and date-added columns are given; projection, selection and
            // sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED});
            for (int i = 0; i < newestFirst.size(); i++) {
                // Ids count up from 1 and dates count down from 1000, so with three files the rows
                // read 1000, 999, 998, matching the list's newest-first order.
                cursor.addRow(new Object[]{i + 1, newestFirst.get(i).getAbsolutePath(), 1000 - i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a real one-colour JPEG made with ffmpeg. */
    static File jpeg(File file, String colour, int width, int height) throws Exception {
        // ffmpeg does not create missing folders, so the parents are made first.
        file.getParentFile().mkdirs();
        // The lavfi colour source renders one frame of the given size and colour; -update 1 writes
        // it as a single image, -y overwrites, and the format follows the extension, so
        // overlay.png below is a PNG.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=c=" + colour + ":s=" + width + "x" + height, "-frames:v", "1", "-update", "1",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so the process cannot
        // stall on a full pipe.
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    private static void tap(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts visible children, so the position matches the adapter position only
        // while the grid shows its first cell at the top.
        grid.getChildAt(position).performClick();
    }

    @Test
    public void galleryPicksUpToImageCountPhotosIntoTheStripAndNextCopiesThemAndOpensTheOrderScreenOnce() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File a = jpeg(new File(storage, "DCIM/Camera/a.jpg"), "red", 64, 64);
        File b = jpeg(new File(storage, "DCIM/Camera/b.jpg"), "green", 64, 64);
        File c = jpeg(new File(storage, "Pictures/Trip/c.jpg"), "blue", 64, 64);
        // a and b share the Camera folder, c sits in Trip; the rows come a, c, b.
        Photos.newestFirst = Arrays.asList(a, c, b);
        // Registers Photos under the media store authority so the gallery's queries reach it.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        MyApplication.sOverlayImageUrl = null;

        Intent start = new Intent(RuntimeEnvironment.getApplication(), Tech_GalleryActivity.class).putExtra("ImageCount", 3);
        Tech_GalleryActivity gallery = Robolectric.buildActivity(Tech_GalleryActivity.class, start).setup().get();
        // Camera and Trip, with Camera listed first holding 2 photos.
        waitUntil("photo folders", () -> gallery.gridView.getChildCount() == 2);
        assertEquals("Camera", ((TextView) gallery.gridView.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("2", ((TextView) gallery.gridView.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        // Camera cells 0 and 1 add a and b, Trip cell 0 adds c, filling the strip to ImageCount 3;
        // the next tap on Trip's cell is refused with the maximum toast and the strip stays at 3.
        tap(gallery.gridView, 0);
        tap(gallery.gridview_sub, 0);
        tap(gallery.gridview_sub, 1);
        gallery.iv_back.performClick();
        tap(gallery.gridView, 1);
        tap(gallery.gridview_sub, 0);
        tap(gallery.gridview_sub, 0);
        assertEquals("you have select maximum photos", ShadowToast.getTextOfLatestToast());
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());

        // Tapping a photo in the strip takes it out; Next then asks for 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping strip position 1 removes b, leaving a, c and the count label at 2.
        gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("(2) Images", gallery.tv_count.getText().toString());
        gallery.iv_next.performClick();
        // The toast uses a custom view, so its text is read from R.id.toastMessage.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertTrue(toast.getText().toString().startsWith("Select Atleats 3"));
        assertNull(shadowOf(gallery).getNextStartedActivity());

        gallery.iv_back.performClick();
        tap(gallery.gridView, 0);
        // Re-adding b from Camera cell 1 gives the strip a, c, b, which Next copies in that order
        // to img00, img01 and img02.
        tap(gallery.gridview_sub, 1);
        gallery.iv_next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Tech_SwapAndEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("ImageCount", 0));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        File temp = new File(MyApplication.tempImagesfolder);
        assertEquals(3, temp.list().length);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(temp, "img00.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(new File(temp, "img01.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(temp, "img02.jpg").toPath()));
    }

    @Test
    public void aMediaChangeWhilePhotosArePickedKeepsTheFoldersThePicksPointInto() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File a = jpeg(new File(storage, "DCIM/Camera/a.jpg"), "red", 64, 64);
        File b = jpeg(new File(storage, "DCIM/Camera/b.jpg"), "green", 64, 64);
        Photos.newestFirst = Arrays.asList(a, b);
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        MyApplication.sOverlayImageUrl = null;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Tech_GalleryActivity.class).putExtra("ImageCount", 3);
        Tech_GalleryActivity gallery = Robolectric.buildActivity(Tech_GalleryActivity.class, start).setup().get();
        waitUntil("photo folders", () -> gallery.gridView.getChildCount() == 1);
        tap(gallery.gridView, 0);
        tap(gallery.gridview_sub, 0);
        // Picks a then b, so the strip is a, b.
        tap(gallery.gridview_sub, 1);
        gallery.iv_back.performClick();

        // A photo taken now reaches the gallery as a reload of the media store while the folder grid is shown.
        Photos.newestFirst = Arrays.asList(jpeg(new File(storage, "DCIM/Camera/c.jpg"), "blue", 64, 64), a, b);
        // Hands the gallery a fresh cursor from the provider as if loader 0 had reloaded; c is now
        // first, shifting a and b one position down in Camera.
        gallery.onLoadFinished(gallery.getLoaderManager().getLoader(0),
                gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Removes a from the strip, so b becomes the first pick.
        gallery.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(gallery.gridView, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Collects, for each visible Camera cell whose selected badge shows, its image path and
        // badge number.
        Map<String, String> badges = new LinkedHashMap<>();
        for (int i = 0; i < gallery.gridview_sub.getChildCount(); i++) {
            View cell = gallery.gridview_sub.getChildAt(i);
            if (cell.findViewById(R.id.lv_selected).getVisibility() == View.VISIBLE) {
                badges.put(((Tech_ImageData) gallery.gridview_sub.getAdapter().getItem(i)).getImagePath(), text(cell, R.id.tv_count));
            }
        }
        // Only b may be marked, numbered 1: neither a, now unpicked, nor c, which took a's old
        // position.
        assertEquals(Map.of(b.getAbsolutePath(), "1"), badges);
    }

    /** True once no thread other than the caller runs the gallery's code (its overlay download). */
    private static boolean overlayDownloadEnded() {
        // Scans the stack of every live thread; a frame on another thread from the gallery class
        // or any class whose name starts with it, such as its nested and anonymous classes, counts
        // as still running.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(Tech_GalleryActivity.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void galleryDownloadsTheOverlayWithoutHoldingUpTheScreenAndAgainAfterAFailedDownload() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Photos.newestFirst = Arrays.asList(jpeg(new File(storage, "DCIM/Camera/a.jpg"), "red", 64, 64));
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        byte[] png = Files.readAllBytes(jpeg(new File(storage, "overlay.png"), "white", 36, 64).toPath());
        // The overlay's server: the first download fails, the second is slow until released.
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch slow = new CountDownLatch(1);
        HttpServer overlays = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        overlays.createContext("/", exchange -> {
            if (requests.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                try {
                    // Blocks the second download until released or 20 seconds pass.
                    slow.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        overlays.start();
        try {
            MyApplication.sOverlayImageUrl = "http://127.0.0.1:" + overlays.getAddress().getPort() + "/media/frame.png";
            // The overlay must be saved under the URL's last segment, frame.png, in the overlay
            // folder.
            File overlay = new File(MyApplication.sOverlyImagefolder, "frame.png");
            Robolectric.buildActivity(Tech_GalleryActivity.class).setup();
            // Waits for the single failed request and for no gallery code running on another
            // thread, so the second open starts after the first attempt has ended.
            waitUntil("the failed download", () -> requests.get() == 1 && overlayDownloadEnded());
            assertFalse(overlay.exists());

            long opening = System.currentTimeMillis();
            Robolectric.buildActivity(Tech_GalleryActivity.class).setup();
            // setup() must return in under 10 seconds while the server is still blocked, so the
            // download cannot run on the main thread.
            assertTrue(System.currentTimeMillis() - opening < 10000);
            slow.countDown();
            // The saved overlay being reported to the media scanner marks the end of the download.
            waitUntil("the overlay", () -> ShadowMediaScannerConnection.getSavedPaths().contains(overlay.getAbsolutePath()));
            // Two requests: the failed one and the retry made by the second open.
            assertEquals(2, requests.get());
            assertTrue(overlay.length() > 0);
        } finally {
            // Released again in case an assertion failed earlier, so the server's handler thread
            // is not left waiting before stop.
            slow.countDown();
            overlays.stop(0);
        }
    }

    @Test
    public void orderScreenDragReordersAndNextWritesImageCountInputsRepeatingTheOrder() throws Exception {
        String[] colours = {"red", "green", "blue"};
        byte[][] photos = new byte[3][];
        // img00 to img02 are red, green and blue in the temp folder; photos keeps their bytes by
        // original index.
        for (int i = 0; i < 3; i++) {
            photos[i] = Files.readAllBytes(jpeg(new File(MyApplication.tempImagesfolder, "img0" + i + ".jpg"), colours[i], 64, 64).toPath());
        }
        File images = new File(MyApplication.rootfolder, "images");
        // A stray img07 in the output folder; the final count of 5 shows it is cleared.
        jpeg(new File(images, "img07.jpg"), "white", 64, 64);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), Tech_SwapAndEditActivity.class).putExtra("ImageCount", 5);
        Tech_SwapAndEditActivity order = Robolectric.buildActivity(Tech_SwapAndEditActivity.class, start).setup().get();
        RecyclerView grid = order.findViewById(R.id.rv_image);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, grid.getAdapter().getItemCount());

        // Drags the third photo onto the first through the screen's ItemTouchHelper callback.
        ItemTouchHelper.Callback drag = null;
        // ItemTouchHelper attaches itself as an item decoration, so it is found among them; its
        // callback sits in the private mCallback field and is read by reflection.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                drag = (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(i));
            }
        }
        RecyclerView.ViewHolder third = grid.findViewHolderForAdapterPosition(2);
        // Moving position 2 onto 0 makes the order blue, red, green, that is indices 2, 0, 1;
        // onMove returns true when it accepted the move.
        assertTrue(drag.onMove(grid, third, grid.findViewHolderForAdapterPosition(0)));
        drag.clearView(grid, third);

        order.findViewById(R.id.iv_next).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(Tech_VideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("ImageCount", 0));
        // Five outputs cycle through the three: output i takes new-order index i mod 3, so outputs
        // 3 and 4 repeat blue and red.
        int[] expected = {2, 0, 1, 2, 0};
        assertEquals(5, images.list().length);
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(photos[expected[i]], Files.readAllBytes(new File(images, String.format("img%02d.jpg", i)).toPath()));
        }
    }
}
