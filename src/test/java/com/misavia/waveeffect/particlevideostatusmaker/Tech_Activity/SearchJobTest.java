/*
 * Drives the search screen against the test server, both as the main screen opens it and directly
 * with the extras it receives. The helpers open the search, wait for its results and return a
 * laid-out row. The tests then check filtering, the preview player and each row's download and
 * share. One test swaps the Retrofit instance held by Tech_APIClient to hold back page 1 and check
 * that a late page still joins the list. The last three make the server name files it lacks, then
 * check that failed downloads leave no file and no database record.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends MainScreenJobTest {

    /** Searches the text from the main screen, in category 2 once both its pages are in the list. */
    private Intent searchFromTheMainScreen(String text) {
        // Category 2 is the second thumbnail in the category strip. Its list is complete once row
        // 6 shows "Valentine Spark", which comes from its second page.
        Tech_VideoSelectionActivity main = openMain();
        RecyclerView categories = main.findViewById(R.id.category_Recycleview);
        row(categories, 1).findViewById(R.id.iv_tab_thumb).performClick();
        waitUntil("category 2, page 2", () -> "Valentine Spark".equals(title(main, 6)));
        main.findViewById(R.id.tv_search).performClick();
        EditText query = main.findViewById(R.id.editText);
        assertEquals(View.VISIBLE, query.getVisibility());
        query.setText(text);
        // The search starts from the keyboard's search action; the returned intent is null if
        // nothing was started.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Tech_SearchActivity open(Intent intent) {
        Tech_SearchActivity search = Robolectric.buildActivity(Tech_SearchActivity.class, intent).setup().get();
        // Waits for that view to be hidden, which the tests take to mean the results have arrived.
        waitUntil("the results", () -> search.findViewById(R.id.iv_setdataImage).getVisibility() == View.GONE);
        return search;
    }

    /** The search as the main screen opens it for category 2 (both its pages) with that text. */
    private Tech_SearchActivity openCategory2(String text) {
        // A direct start skips the main screen, so the token is set here. The extras match the
        // intent the first test checks.
        MyApplication.apitoken = server.token();
        return open(new Intent(RuntimeEnvironment.getApplication(), Tech_SearchActivity.class)
                .putExtra("category_Id", 2).putExtra("ToltepageNumber", 2).putExtra("searchText", text));
    }

    /** The first row once it shows that title. */
    private static View firstRow(Tech_SearchActivity search, String title) {
        ListView rows = search.findViewById(R.id.listview);
        // Uses the laid-out child, not an adapter-built view, so a click reaches the row on
        // screen; waiting on the title also waits for a filter to apply.
        waitUntil(title, () -> rows.getChildCount() > 0 && title.equals(text(rows.getChildAt(0), R.id.tv_name)));
        return rows.getChildAt(0);
    }

    @Test
    public void theSearchOpensForTheCurrentCategoryShowsMatchesOrNotFoundAndPreviewsARow() {
        Intent intent = searchFromTheMainScreen("ar");
        assertEquals(Tech_SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("category_Id", 0));
        assertEquals("ar", intent.getStringExtra("searchText"));
        // ToltepageNumber is 2, the number of pages category 2 was loaded with.
        assertEquals(2, intent.getIntExtra("ToltepageNumber", 0));

        Tech_SearchActivity search = open(intent);
        ListView rows = search.findViewById(R.id.listview);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_name));
        }
        // from both pages
        assertEquals(new HashSet<>(Arrays.asList("Sweetheart Glitter", "Cupid Arrow Shine", "Valentine Spark")), titles);
        EditText query = search.findViewById(R.id.editText);
        query.setText("no such title");
        // Filtering takes effect on setText with no wait: the count and the not-found label change
        // at once.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_notfound).getVisibility());
        query.setText("CUPID");
        // "CUPID" still matches one title, so the filter ignores case.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.tv_notfound).getVisibility());

        firstRow(search, "Cupid Arrow Shine").performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_video).getVisibility());
        VideoView videoView = search.findViewById(R.id.videoView);
        assertTrue(texts(videoView).contains("Cupid Arrow Shine"));
        android.widget.VideoView platform = player(videoView);
        assertEquals(server.mediaUrl("original_204.mp4"), shadowOf(platform).getVideoURIString());
        shadowOf(platform).getOnPreparedListener().onPrepared(null);
        assertTrue(platform.isPlaying());
        // Playback adds one view to template 204, taking 2950 to 2951.
        waitUntil("a view counted", () -> server.views(204) == 2951);
        search.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.lv_video).getVisibility());
    }

    @Test
    public void aSearchRowDownloadsItsTemplateAndSharesItsOriginal() {
        Tech_SearchActivity search = open(searchFromTheMainScreen("cupid"));
        View row = firstRow(search, "Cupid Arrow Shine");
        row.findViewById(R.id.iv_next).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_progress).getVisibility());
        waitUntil("Use now", () -> text(row, R.id.tv_create).equals("Use now"));
        assertEquals(new File(server.mediaDir(), "black_204.mp4").length(), new File(MyApplication.blackvideofolder, "black_204.mp4").length());

        row.findViewById(R.id.iv_share).performClick();
        Intent chooser = started(search, "the chooser");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(new File(server.mediaDir(), "original_204.mp4").length(), new File(MyApplication.sharevideofolder, "original_204.mp4").length());
    }

    @Test
    public void anEarlierPageArrivingAfterTheLastOneJoinsTheShownRows() throws Exception {
        Semaphore pageOne = new Semaphore(0);
        // retrofit is a private static field reached by reflection. getClient runs first so the
        // field holds an instance to copy and later restore.
        Field field = Tech_APIClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = Tech_APIClient.getClient();
        // page 1 is held back until page 2 is shown
        field.set(null, retrofit.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            // The interceptor runs on the request's thread and blocks only page=1 requests until a
            // permit is released; the semaphore starts with none.
            if ("1".equals(chain.request().url().queryParameter("page"))) {
                pageOne.acquireUninterruptibly();
            }
            return chain.proceed(chain.request());
        }).build()).build());
        try {
            Tech_SearchActivity search = openCategory2("");
            ListView rows = search.findViewById(R.id.listview);
            // While page 1 is held, only page 2's two rows are shown.
            assertEquals(2, rows.getAdapter().getCount());
            pageOne.release();
            // Page 2's 2 rows plus page 1's 5 make 7 in videoData.
            waitUntil("page 1", () -> search.videoData.size() == 7);
            // Both the adapter and the ListView must report 7, so the list has taken the change.
            waitUntil("all rows", () -> rows.getAdapter().getCount() == 7 && rows.getCount() == 7);
            Set<String> titles = new HashSet<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                titles.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_name));
            }
            assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Rose Petal Love", "Romantic Moonlight")));
        } finally {
            // Releasing again frees a request still blocked if the test failed early. Restoring
            // the field keeps the interceptor out of later tests.
            pageOne.release();
            field.set(null, retrofit);
        }
    }

    @Test
    public void nextOnADownloadedRowOpensTheGalleryWithThatTemplateAfterAnotherWasPreviewed() throws Exception {
        File cupid = new File(MyApplication.blackvideofolder, "black_204.mp4");
        // A one-byte file makes Cupid Arrow Shine count as downloaded without a real download.
        Files.write(cupid.toPath(), new byte[]{1});
        Tech_SearchActivity search = openCategory2("valentine");
        // Previewing and closing another template first checks that next uses the tapped row's
        // template, not the one last previewed.
        firstRow(search, "Valentine Spark").performClick();
        search.findViewById(R.id.iv_close).performClick();
        ((EditText) search.findViewById(R.id.editText)).setText("cupid");
        firstRow(search, "Cupid Arrow Shine").findViewById(R.id.iv_next).performClick();
        Intent gallery = started(search, "the gallery");
        assertEquals(Tech_GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(cupid.getAbsolutePath(), MyApplication.overlayVideo);
        // staticSecond comes out as 4 for this template.
        assertEquals(4, MyApplication.staticSecond);
    }

    /** Cupid Arrow Shine's files as the server no longer has them. */
    private void cupidFilesGone() {
        // Overwrites the two file names in template 204's JSON record, so later requests for them
        // find nothing.
        server.video(204).addProperty("black_screen_video", "gone_black_204.mp4");
        server.video(204).addProperty("original_video", "gone_original_204.mp4");
    }

    @Test
    public void aRowDownloadThatFailsLeavesTheTemplateToDownload() {
        cupidFilesGone();
        View row = firstRow(openCategory2("cupid"), "Cupid Arrow Shine");
        row.findViewById(R.id.iv_next).performClick();
        // The progress view hiding marks the end of the download, whether it succeeded or not.
        waitUntil("the download's end", () -> row.findViewById(R.id.lv_progress).getVisibility() == View.GONE);
        assertEquals("Download", text(row, R.id.tv_create));
        // No file is left behind under the missing name.
        assertFalse(new File(MyApplication.blackvideofolder, "gone_black_204.mp4").exists());
    }

    @Test
    public void aShareDownloadThatFailsSharesNothing() {
        cupidFilesGone();
        Tech_SearchActivity search = openCategory2("cupid");
        View row = firstRow(search, "Cupid Arrow Shine");
        row.findViewById(R.id.iv_share).performClick();
        // The share icon coming back marks the end of the attempt.
        waitUntil("the download's end", () -> row.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(new File(MyApplication.sharevideofolder, "gone_original_204.mp4").exists());
    }

    @Test
    public void aPlayerDownloadThatFailsRecordsNoTemplate() {
        cupidFilesGone();
        Tech_SearchActivity search = openCategory2("cupid");
        firstRow(search, "Cupid Arrow Shine").performClick();
        View player = search.findViewById(R.id.lv_video);
        player.findViewById(R.id.tv_create).performClick();
        // This waits on the player's own progress view, not the row's.
        waitUntil("the download's end", () -> search.findViewById(R.id.lv_videoview_progress).getVisibility() == View.GONE);
        assertEquals("Download", text(player, R.id.tv_create));
        Tech_TemplateDB templates = new Tech_TemplateDB(MyApplication.instance);
        templates.open();
        // Templates are keyed by original URL, so a failed download must not have stored this one.
        assertFalse(templates.checkTemplate(server.mediaUrl("gone_original_204.mp4")));
        templates.close();
    }
}
