/*
 * Drives the main video screen against the content server. It covers fetching the security key
 * when the stored token is empty, wrong or changed on the server, and tapping a category. It also
 * covers paging to the next page, pull-to-refresh, each sort order and the loading dialog going
 * away when the retry fails. The last two tests check that a next page refused for a changed key
 * is added once the key is fetched again. Each test sets the "securitykey" preference and
 * MyApplication.apitoken before building the screen, so the screen starts from that token.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest extends MainScreenJobTest {

    @Test
    public void theListFillsOnceTheKeyIsFetchedWithNoStoredTokenAWrongOneOrAChangedKey() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("securitykey", Context.MODE_PRIVATE);
        // code 1 (no token) and code 2 (wrong token) from the server
        Tech_VideoSelectionActivity main = null;
        // The first pass stores an empty token and the second a 32-character one the server does
        // not accept. Each pass clears MyApplication.tabModels, builds a new screen, needs five
        // rows and then expects the server's token in both the static and the preference.
        for (String stored : new String[] {"", "0123456789abcdef0123456789abcdef"}) {
            prefs.edit().putString("apitoken", stored).commit();
            MyApplication.apitoken = stored;
            MyApplication.tabModels = null;
            main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class).setup().get();
            waitForRows(main, 5);
            assertEquals(server.token(), MyApplication.apitoken);
            assertEquals(server.token(), prefs.getString("apitoken", null));
        }

        // the key changes on the server while the app runs: a reload in another order fetches it again
        Tech_VideoSelectionActivity app = main;
        // Reuses the second pass's screen; the second category's thumbnail switches the list to
        // category 2.
        RecyclerView categories = app.findViewById(R.id.category_Recycleview);
        row(categories, 1).findViewById(R.id.iv_tab_thumb).performClick();
        waitUntil("category 2", () -> "Cupid Arrow Shine".equals(title(app, 0)));
        // Changed only after category 2 has loaded, so the token the app holds is stale when the
        // sort reload is sent.
        server.data().getAsJsonObject("firebase").addProperty("securitykey", "another key");
        sort(app, R.id.latest);
        waitUntil("newest first", () -> "Forever Together".equals(title(app, 0)));
        assertEquals(server.token(), MyApplication.apitoken);
        assertEquals(server.token(), prefs.getString("apitoken", null));
    }

    @Test
    public void aCategoryTapShowsItsListTheEndLoadsTheNextPageRefreshReloadsAndTheSortMenuReorders() throws Exception {
        Tech_VideoSelectionActivity main = openMain();
        RecyclerView categories = main.findViewById(R.id.category_Recycleview);
        row(categories, 1).findViewById(R.id.iv_tab_thumb).performClick();
        // category 2, most viewed first; its second page ends with the least viewed
        waitUntil("category 2", () -> "Cupid Arrow Shine".equals(title(main, 0)));
        // Row 6 is only filled once the second page of category 2 has been appended.
        waitUntil("its next page", () -> "Valentine Spark".equals(title(main, 6)));

        // Adds one category and gives video 203 a view count of 9999. After the refresh the
        // category list has five entries and, most viewed first, the list begins with the former
        // last row.
        JsonObject category = new JsonObject();
        category.addProperty("id", 5);
        category.addProperty("name", "New");
        category.addProperty("icon", "icon_love.png");
        server.data().getAsJsonArray("categories").add(category);
        server.video(203).addProperty("is_view", 9999);
        // the pull gesture ends in the layout's refresh listener, which has no getter
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToRefresh);
        // Reads the private listener by reflection, so a rename of that field in the library makes
        // getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("five categories", () -> categories.getAdapter().getItemCount() == 5);
        waitUntil("the list reloaded", () -> "Valentine Spark".equals(title(main, 0)));

        sort(main, R.id.latest);
        waitUntil("newest first", () -> "Forever Together".equals(title(main, 0)));
        // Rows 0 and 6 are both checked, so the newest-first order holds across both pages.
        waitUntil("oldest last", () -> "Sweetheart Glitter".equals(title(main, 6)));

        // random: the next page leaves out the ids the first page sent
        int requests = server.requests("api/videos");
        sort(main, R.id.random);
        waitUntil("random page 2", () -> server.requests("api/videos") >= requests + 2);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            int position = i;
            waitUntil("row " + i, () -> title(main, position) != null);
            titles.add(title(main, i));
        }
        assertEquals(7, titles.size());
        assertEquals(7, list(main).getAdapter().getItemCount());
    }

    @Test
    public void theLoadingDialogGoesWhenTheRetryAfterTheKeyFetchFails() {
        // The same token the first test's second pass stores, which the server answers with code
        // 2.
        String wrong = "0123456789abcdef0123456789abcdef";
        RuntimeEnvironment.getApplication().getSharedPreferences("securitykey", Context.MODE_PRIVATE).edit().putString("apitoken", wrong).commit();
        MyApplication.apitoken = wrong;
        MyApplication.tabModels = null;
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class).setup().get();
        // code 2: the key is fetched, then the connection drops before the retry
        waitUntil("the key", () -> server.token().equals(MyApplication.apitoken));
        // Stopping the server only after the key arrived makes the retry fail rather than the key
        // fetch; the loop passes once no Tech_LoadingDialog is left among the fragments.
        server.stop();
        waitUntil("the loading dialog dismissed", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof Tech_LoadingDialog) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Category 1 in pages of 10 with 13 videos, sorted by that filter; the key changes on the server before
     * the list is scrolled to the row that asks for page 2. Returns the titles then listed.
     */
    private Set<String> nextPageAfterTheKeyChanged(int filter) {
        // The "filter" preference in "Filters" picks the sort order before the screen opens; the
        // tests below pass 1 and 3, the latter being the random case.
        RuntimeEnvironment.getApplication().getSharedPreferences("Filters", Context.MODE_PRIVATE).edit().putInt("filter", filter).commit();
        // With pages of 10 and six copies of videos 101 to 106, category 1 has 13 videos. deepCopy
        // keeps each original's other fields, and the copies get ids 110 to 115, titles "Extra 0"
        // to "Extra 5" and 10 to 15 views. Page 1 then holds 10 rows and page 2 holds 3.
        server.data().addProperty("page_size", 10);
        JsonArray videos = server.data().getAsJsonArray("videos");
        for (int i = 0; i < 6; i++) {
            JsonObject extra = server.video(101 + i).deepCopy();
            extra.addProperty("id", 110 + i);
            extra.addProperty("title", "Extra " + i);
            extra.addProperty("is_view", 10 + i);
            videos.add(extra);
        }
        Tech_VideoSelectionActivity main = openMain();
        waitForRows(main, 10);
        // The key changes only after page 1 is shown, so only the request for page 2 meets the
        // stale key.
        server.data().getAsJsonObject("firebase").addProperty("securitykey", "another key");
        row(list(main), 5);
        waitForRows(main, 13);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            int position = i;
            waitUntil("row " + i, () -> title(main, position) != null);
            titles.add(title(main, i));
        }
        // Thirteen rows with thirteen distinct titles mean the refused page was added exactly
        // once.
        assertEquals(13, list(main).getAdapter().getItemCount());
        return titles;
    }

    @Test
    public void aNextPageRefusedForAChangedKeyIsAddedOnceTheKeyIsFetched() {
        Set<String> titles = nextPageAfterTheKeyChanged(1);
        assertEquals(13, titles.size());
        // With the fewest views, "Extra 0" belongs on page 2 under filter 1, so finding it shows
        // the refused page itself was fetched again.
        assertTrue("the least viewed on page 2", titles.contains("Extra 0"));
    }

    @Test
    public void aRandomNextPageRefusedForAChangedKeyIsAddedWithoutRepeats() {
        // The random order has no fixed titles to check, so only the count of distinct titles is
        // asserted.
        assertEquals(13, nextPageAfterTheKeyChanged(3).size());
    }
}
