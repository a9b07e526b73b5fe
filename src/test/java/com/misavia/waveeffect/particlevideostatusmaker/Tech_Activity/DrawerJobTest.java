/*
 * Opens the video selection screen, opens its navigation drawer without animation and taps each
 * drawer row, 0 to 7, checking what each starts. Row 0 only closes the drawer; rows 1 to 4 open
 * screens by class; rows 5 and 7 view pages; row 6 sends a share chooser. tap() consumes each
 * started intent, so every assertion sees only its own row's start.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest extends JobTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker";

    private Tech_VideoSelectionActivity main;

    /** Taps the drawer row at that position and returns what it started. */
    private Intent tap(int position) {
        ListView nav = main.findViewById(R.id.nvlistview);
        // getView with a null convertView inflates a fresh row for that position; clicking it runs
        // only the row view's own click listener, not a ListView item-click listener.
        nav.getAdapter().getView(position, null, nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the intent from the queue, so the next tap starts from empty; null when the row
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Explicit intents compare by target class name, implicit ones by action, a space and the data
     * string.
     */
    private static String target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void everyDrawerItemReachesItsTarget() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tech_VideoSelectionActivity.class)
                .putExtra("adsBoolean", true).putExtra("NotificationBoolean", false);
        main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, intent).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        assertNull(tap(0));
        // Twenty steps of 50 ms give the closing slide one simulated second to finish.
        for (int i = 0; i < 20; i++) {
            // The closing slide advances when the drawer computes its scroll (on draw).
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Tech_MyTemplate.class.getName(), target(tap(1)));
        assertEquals(Tech_MyCreation.class.getName(), target(tap(2)));
        assertEquals(Tech_FavoriteActivity.class.getName(), target(tap(3)));
        assertEquals(Tech_SettingsActivity.class.getName(), target(tap(4)));
        assertEquals(Intent.ACTION_VIEW + " " + STORE, target(tap(5)));
        Intent share = tap(6);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        assertEquals(Intent.ACTION_VIEW + " https://app-site.example/", target(tap(7)));
    }
}
