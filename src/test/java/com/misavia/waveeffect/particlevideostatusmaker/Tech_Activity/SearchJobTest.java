package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends MainScreenJobTest {

    /** Searches the text from the main screen, in category 2 once both its pages are in the list. */
    private Intent searchFromTheMainScreen(String text) {
        Tech_VideoSelectionActivity main = openMain();
        RecyclerView categories = main.findViewById(R.id.category_Recycleview);
        row(categories, 1).findViewById(R.id.iv_tab_thumb).performClick();
        waitUntil("category 2, page 2", () -> "Valentine Spark".equals(title(main, 6)));
        main.findViewById(R.id.tv_search).performClick();
        EditText query = main.findViewById(R.id.editText);
        assertEquals(View.VISIBLE, query.getVisibility());
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Tech_SearchActivity open(Intent intent) {
        Tech_SearchActivity search = Robolectric.buildActivity(Tech_SearchActivity.class, intent).setup().get();
        waitUntil("the results", () -> search.findViewById(R.id.iv_setdataImage).getVisibility() == View.GONE);
        return search;
    }

    /** The first row once it shows that title. */
    private static View firstRow(Tech_SearchActivity search, String title) {
        ListView rows = search.findViewById(R.id.listview);
        waitUntil(title, () -> rows.getChildCount() > 0 && title.equals(text(rows.getChildAt(0), R.id.tv_name)));
        return rows.getChildAt(0);
    }

    @Test
    public void theSearchOpensForTheCurrentCategoryShowsMatchesOrNotFoundAndPreviewsARow() {
        Intent intent = searchFromTheMainScreen("ar");
        assertEquals(Tech_SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("category_Id", 0));
        assertEquals("ar", intent.getStringExtra("searchText"));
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
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_notfound).getVisibility());
        query.setText("CUPID");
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
}
