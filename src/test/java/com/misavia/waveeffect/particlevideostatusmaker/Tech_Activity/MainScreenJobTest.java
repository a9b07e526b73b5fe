package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

/** What the browse, preview, download, share and search job tests share: the main screen, its list and sort menu. */
abstract class MainScreenJobTest extends JobTest {

    /** The main screen with a valid token, the categories loaded from the server and the first list filled. */
    Tech_VideoSelectionActivity openMain() {
        MyApplication.tabModels = null;
        MyApplication.apitoken = server.token();
        // the every-third-open interstitial path is tested elsewhere
        MyApplication.sFullScreenCount = 1;
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class).setup().get();
        waitForRows(main, 5);
        return main;
    }

    /**
     * The title of the list row at that position, or null while the row is not there yet: then the list is
     * scrolled towards it (to its end when the row is not loaded).
     */
    static String title(Activity activity, int position) {
        RecyclerView list = list(activity);
        if (list == null || list.getAdapter().getItemCount() == 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
            return null;
        }
        return text(holder.itemView, R.id.tv_name);
    }

    /** Chooses that item of the main screen's sort menu. */
    static void sort(Tech_VideoSelectionActivity main, int item) {
        main.findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }
}
