/*
 * Runs the settings screen and the push service together under Robolectric, using categories
 * fetched from the test content server. The test first switches off one category's pushes and
 * saves, then checks the saved switches. It then feeds video pushes to the service and checks that
 * only the enabled category posts, stores and counts them. Finally it turns every push off, saves,
 * and checks that the choice blocks pushes and is still shown when the screen is opened again.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_NotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_PushNotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Firebase.PushJobTest;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Firebase.Tech_MyFirebaseInstanceIDService;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends JobTest {

    @Test
    public void savedSwitchesShowTheToastAndGovernWhichVideoPushesShow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The call is synchronous, so MyApplication.tabModels holds the server's categories before
        // the settings screen is built and reads them.
        MyApplication.tabModels = Tech_APIClient.getClient().create(Tech_APIInterface.class).getCategory().execute().body();
        Tech_SettingsActivity settings = Robolectric.buildActivity(Tech_SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.listivew);
        // The server has four categories and the first is not listed, so 4 - 1 = 3 rows.
        assertEquals("every category but the first", 3, rows.getCount());
        View birthday = rows.getChildAt(1);
        assertEquals("Birthday", ((TextView) birthday.findViewById(R.id.txtCatName)).getText().toString());
        // Clicking the row's switch turns Birthday off, since it was on before the click.
        birthday.findViewById(R.id.toggleCatPush).performClick();
        settings.tv_save.performClick();
        assertTrue(ShadowToast.showedCustomToast("Update Data Sucessfully.", R.id.toastMessage));
        SharedPreferences saved = app.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        // The getBoolean defaults are the opposite of the expected values, so each assertion only
        // passes if save wrote the key. Switches are kept as "Notification" plus the category id:
        // Birthday is id 3, and untouched id 2 stays true.
        assertFalse(saved.getBoolean("Notification3", true));
        assertTrue(saved.getBoolean("Notification2", false));

        Tech_MyFirebaseInstanceIDService service = Robolectric.buildService(Tech_MyFirebaseInstanceIDService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Video 301 is in Birthday and 201 is in the enabled category 2, so only 201 may post.
        service.onMessageReceived(PushJobTest.videoPush(server, 301));
        service.onMessageReceived(PushJobTest.videoPush(server, 201));
        assertNull("Birthday is off", shadowOf(nm).getNotification(301));
        assertNotNull(shadowOf(nm).getNotification(201));
        Tech_PushNotificationDB stored = new Tech_PushNotificationDB(app);
        stored.open();
        // The lookup returns an object even when no row matches; a null id is what shows 301 was
        // never stored.
        assertNull("nor stored", stored.getNotificationFromDB(301).getId());
        Tech_NotificationDB badges = new Tech_NotificationDB(app);
        badges.open();
        assertEquals("nor counted", 0, badges.getcategorynotifyCount(3));

        // compoundButton is the master switch; turning it off hides the per-category layout.
        settings.compoundButton.performClick();
        assertEquals(View.GONE, settings.layout.getVisibility());
        // Saving is what makes the master switch take effect, so push 202 is checked only after
        // it.
        settings.tv_save.performClick();
        service.onMessageReceived(PushJobTest.videoPush(server, 202));
        assertNull("all pushes are off", shadowOf(nm).getNotification(202));

        // A freshly built screen must read the saved master switch back, unchecked, with the
        // layout still hidden.
        Tech_SettingsActivity reopened = Robolectric.buildActivity(Tech_SettingsActivity.class).setup().get();
        assertFalse(reopened.compoundButton.isChecked());
        assertEquals(View.GONE, reopened.layout.getVisibility());
    }
}
