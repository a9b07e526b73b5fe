package com.misavia.waveeffect.particlevideostatusmaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Base of the job tests: the content server stand-in runs on the port that R.string.server_url
 * names, with fresh data for each test, and the main looper is run while a job waits on the network.
 * Also the helpers the job tests share to read screens: lists and rows, texts, players and started activities.
 */
public abstract class JobTest {

    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        server = ContentServer.start(Uri.parse(url).getPort());
        server.reset();
        // FileProvider keeps the roots it resolved in a static cache, which would point at an earlier test's
        // directories (robolectric/robolectric#8773): clear it so share URIs are made for this test's files.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper (and its clock) until the condition holds, failing after 30 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The screen's list of videos (the favourites', or the main screen's current tab). */
    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    public static void waitForRows(Activity activity, int count) {
        waitUntil(count + " rows", () -> list(activity) != null && list(activity).getAdapter().getItemCount() >= count);
    }

    /** The row at that position, scrolled into view and bound. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity the code started, waiting for it. */
    public static Intent started(ContextWrapper context, String what) {
        waitUntil(what, () -> shadowOf(context).peekNextStartedActivity() != null);
        return shadowOf(context).getNextStartedActivity();
    }

    /** The first activity the code started with that class, leaving out the others started before it; null if none. */
    public static Intent started(ContextWrapper context, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view and its children. */
    public static List<String> texts(View view) {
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
    public static android.widget.VideoView player(VideoView videoView) {
        for (int i = 0; i < videoView.getChildCount(); i++) {
            if (videoView.getChildAt(i) instanceof android.widget.VideoView) {
                return (android.widget.VideoView) videoView.getChildAt(i);
            }
        }
        throw new AssertionError("no platform VideoView");
    }
}
