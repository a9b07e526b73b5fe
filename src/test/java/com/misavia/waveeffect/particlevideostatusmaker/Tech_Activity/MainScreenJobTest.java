package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** What the browse, preview, download, share and search job tests share: the main screen and its rows. */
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

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static void waitForRows(Activity activity, int count) {
        waitUntil(count + " rows", () -> list(activity) != null && list(activity).getAdapter().getItemCount() >= count);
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

    /** The row at that position, scrolled into view and bound. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses that item of the main screen's sort menu. */
    static void sort(Tech_VideoSelectionActivity main, int item) {
        main.findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The next activity the screen started, waiting for it. */
    static Intent started(Activity activity, String what) {
        Intent[] next = new Intent[1];
        waitUntil(what, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view and its children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The platform player inside the ExoMedia stand-in. */
    static android.widget.VideoView player(VideoView videoView) {
        for (int i = 0; i < videoView.getChildCount(); i++) {
            if (videoView.getChildAt(i) instanceof android.widget.VideoView) {
                return (android.widget.VideoView) videoView.getChildAt(i);
            }
        }
        throw new AssertionError("no platform VideoView");
    }
}
