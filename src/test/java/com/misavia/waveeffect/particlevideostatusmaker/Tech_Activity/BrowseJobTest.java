package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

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
        RecyclerView categories = app.findViewById(R.id.category_Recycleview);
        row(categories, 1).findViewById(R.id.iv_tab_thumb).performClick();
        waitUntil("category 2", () -> "Cupid Arrow Shine".equals(title(app, 0)));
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
        waitUntil("its next page", () -> "Valentine Spark".equals(title(main, 6)));

        JsonObject category = new JsonObject();
        category.addProperty("id", 5);
        category.addProperty("name", "New");
        category.addProperty("icon", "icon_love.png");
        server.data().getAsJsonArray("categories").add(category);
        server.video(203).addProperty("is_view", 9999);
        // the pull gesture ends in the layout's refresh listener, which has no getter
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("five categories", () -> categories.getAdapter().getItemCount() == 5);
        waitUntil("the list reloaded", () -> "Valentine Spark".equals(title(main, 0)));

        sort(main, R.id.latest);
        waitUntil("newest first", () -> "Forever Together".equals(title(main, 0)));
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
}
