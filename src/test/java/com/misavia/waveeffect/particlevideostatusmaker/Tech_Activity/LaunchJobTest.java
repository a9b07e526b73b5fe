/*
 * Starts at the splash screen with storage write permission granted, lets six simulated seconds
 * pass, and checks that it starts the video selection screen with NotificationBoolean false and
 * adsBoolean true. That same intent then opens the main screen, which must load four categories
 * from the server and at least five videos into the first category's list.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest extends JobTest {

    @Test
    public void splashMovesOnToTheMainScreenWhichListsTheServersCategoriesAndVideos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tech_SplashScreen splash = Robolectric.buildActivity(Tech_SplashScreen.class).setup().get();
        // Advances the main looper six simulated seconds, enough for the splash to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Tech_VideoSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("NotificationBoolean", true));
        assertTrue("the main screen reads the launch-ad extra as adsBoolean", next.getBooleanExtra("adsBoolean", false));

        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, next).setup().get();
        RecyclerView categories = main.findViewById(R.id.category_Recycleview);
        waitUntil("categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4);
        // The video list is looked up on each check because it may not exist until the first
        // category is shown.
        waitUntil("first category's videos", () -> {
            RecyclerView videos = main.findViewById(R.id.recyclerView);
            return videos != null && videos.getAdapter().getItemCount() >= 5;
        });
    }
}
