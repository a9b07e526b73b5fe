/*
 * Checks what the splash screen does with the update entry of the server's more-apps reply, and
 * what the main screen's back press leads to. Status 1 gives a mandatory notice. Status 2 gives an
 * optional notice only when version_code is newer than the app, and 3 counts as newer where 2 does
 * not. Status 3 shows a dialog with a "don't show again" choice that holds until version_code
 * changes. Other tests cover a denied storage permission, being offline, and back on the main
 * screen, which opens the more-apps grid or, with no apps, a rating dialog. The tests edit the
 * shared server data and the static MyApplication.appsModels before building screens, so the order
 * of those steps within each test matters.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misavia.waveeffect.particlevideostatusmaker.JobTest;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_InternetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndExitJobTest extends JobTest {

    /**
     * Returns the update object inside the server's data. The addProperty calls in the tests
     * change this object, and the splash screens built afterwards react to those edits.
     */
    private JsonObject update() {
        return server.data().getAsJsonObject("moreapp").getAsJsonObject("update");
    }

    /** A splash that fetches the more-apps reply (the list must be empty for that), once it has been handled. */
    private Tech_SplashScreen splash() {
        // Without the storage permission the splash stops at the permission request, as the
        // denied-permission test shows. After the server's three apps have arrived, draining the
        // main looper runs whatever the splash posted to handle them.
        MyApplication.appsModels = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tech_SplashScreen splash = Robolectric.buildActivity(Tech_SplashScreen.class).setup().get();
        waitUntil("more apps", () -> MyApplication.appsModels.size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Runs the main looper past the splash's 5 s timer. */
    private static void afterTheSplashDelay() {
        // Runs every main-thread task due within the next five seconds, including the splash's
        // delayed move to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static DialogFragment dialog(Activity activity) {
        // Dialogs here are framework fragments added under the empty tag. Returns null when none
        // is attached, which the tests use to check that a dialog was dropped.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
    }

    /**
     * Extras of a plain launch: ads on and no notification. A push tap opens the main screen with
     * the opposite values.
     */
    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Tech_VideoSelectionActivity.class)
                .putExtra("adsBoolean", true).putExtra("NotificationBoolean", false);
    }

    @Test
    public void optionalUpdateNoticeOpensTheUpdateUrlOrGoesOnToTheMainScreen() {
        // Status 2 with version_code 3 is newer than the app, so the optional notice opens.
        update().addProperty("status", 2);
        update().addProperty("version_code", 3);
        Tech_SplashScreen splash = splash();

        Intent next = started(splash, Tech_Notification1Activity.class);
        assertTrue(next.getBooleanExtra("getNotificationType", false));
        // The splash finishes as soon as it hands off to the notice. That is why its five-second
        // timer later starts nothing.
        assertTrue(splash.isFinishing());

        Tech_Notification1Activity notice = Robolectric.buildActivity(Tech_Notification1Activity.class, next).setup().get();
        assertEquals(update().get("message").getAsString(), ((TextView) notice.findViewById(R.id.tv_description)).getText().toString());
        // The update button opens the server's update url as an ACTION_VIEW intent. Continue opens
        // the main screen and closes the notice.
        notice.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(update().get("url").getAsString(), store.getDataString());

        notice.findViewById(R.id.tv_continue).performClick();
        assertEquals(Tech_VideoSelectionActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
        afterTheSplashDelay();
        assertNull(started(splash, Tech_VideoSelectionActivity.class));
    }

    @Test
    public void statusOneIsAMandatoryNoticeAndStatusTwoNeedsANewerVersion() {
        update().addProperty("status", 1);
        Tech_SplashScreen splash = splash();
        Intent next = started(splash, Tech_Notification1Activity.class);
        // For status 1 the extra is false; the notice then hides Continue, so the user cannot go
        // past it.
        assertFalse(next.getBooleanExtra("getNotificationType", true));
        Tech_Notification1Activity notice = Robolectric.buildActivity(Tech_Notification1Activity.class, next).setup().get();
        assertEquals(View.GONE, notice.findViewById(R.id.tv_continue).getVisibility());
        afterTheSplashDelay();
        assertNull(started(splash, Tech_VideoSelectionActivity.class));

        // With version_code 2 the update is not newer. No notice opens, the splash stays, and its
        // timer opens the main screen after five seconds.
        update().addProperty("status", 2);
        update().addProperty("version_code", 2);
        Tech_SplashScreen same = splash();
        assertNull(started(same, Tech_Notification1Activity.class));
        assertFalse(same.isFinishing());
        afterTheSplashDelay();
        assertNotNull(started(same, Tech_VideoSelectionActivity.class));

        // A splash destroyed before its timer fires must not start the main screen.
        ActivityController<Tech_SplashScreen> left = Robolectric.buildActivity(Tech_SplashScreen.class).setup();
        left.pause().stop().destroy();
        afterTheSplashDelay();
        assertNull(started(left.get(), Tech_VideoSelectionActivity.class));
    }

    @Test
    public void deniedStoragePermissionOffersTheAppSettingsAndCloses() {
        // No permission is granted here, so setup asks for it and the test answers with a denial.
        Tech_SplashScreen splash = Robolectric.buildActivity(Tech_SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Draining the looper lets the snackbar appear before its action is clicked. The action
        // opens this app's details settings and closes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = started(splash, "the app settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnUpdateEntryThePushSplashStillOpensTheMainScreen() {
        // With the update entry gone, Tech_SplashScreen1, the splash that push taps open, must
        // still reach the main screen.
        server.data().getAsJsonObject("moreapp").remove("update");
        MyApplication.appsModels = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tech_SplashScreen1 splash = Robolectric.buildActivity(Tech_SplashScreen1.class).setup().get();
        assertEquals(Tech_VideoSelectionActivity.class.getName(),
                started(splash, "the splash to move on").getComponent().getClassName());
    }

    @Test
    public void offlineTheSplashShowsTheNoNetworkDialogAndStays() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later. Both the active info and the
        // network list are cleared, so the splash finds no connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        network.clearAllNetworks();
        Tech_SplashScreen splash = splash();
        // Offline, the timer starts nothing and the splash stays open behind the no-network
        // dialog. The dialog's Settings button opens the system settings.
        afterTheSplashDelay();
        assertNull(started(splash, Tech_VideoSelectionActivity.class));
        assertFalse(splash.isFinishing());
        DialogFragment offline = dialog(splash);
        assertTrue(offline instanceof Tech_InternetDialog && offline.getDialog().isShowing());
        offline.getDialog().findViewById(R.id.tv_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Once the network is back, Retry opens the main screen and finishes the splash.
        network.setActiveNetworkInfo(online);
        offline.getDialog().findViewById(R.id.tv_retry).performClick();
        assertNotNull(started(splash, Tech_VideoSelectionActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theUpdateDialogOutlivesARotation() {
        update().addProperty("status", 3);
        update().addProperty("version_code", 3);
        // The first splash fills MyApplication.appsModels, so the second one is built with the
        // list already filled.
        splash();
        ActivityController<Tech_SplashScreen> rotated = Robolectric.buildActivity(Tech_SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the dialog must still be found under its tag. Cancel must both close it
        // and remove its fragment.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog(rotated.get()).getDialog();
        shown.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertNull(dialog(rotated.get()));
    }

    @Test
    public void updateDialogDontShowAgainHoldsUntilTheVersionChanges() {
        update().addProperty("status", 3);
        update().addProperty("version_code", 3);
        DialogFragment shown = dialog(splash());
        assertEquals(update().get("message").getAsString(),
                ((TextView) shown.getDialog().findViewById(R.id.tv_subtext)).getText().toString());
        // "Don't show" closes the dialog, and the next splash for the same version_code shows
        // none.
        shown.getDialog().findViewById(R.id.tv_dontshow).performClick();
        assertFalse(shown.getDialog().isShowing());

        assertNull(dialog(splash()));

        // Raising version_code from 3 to 4 brings the dialog back.
        update().addProperty("version_code", 4);
        assertTrue(dialog(splash()).getDialog().isShowing());
    }

    @Test
    public void backOnTheMainScreenListsTheServersAppsAndOpensOne() {
        // splash() leaves the server's three apps in MyApplication.appsModels. With those, back on
        // the main screen opens Tech_ExitActivity1.
        splash();
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, mainIntent()).setup().get();
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Tech_ExitActivity1.class.getName(), next.getComponent().getClassName());

        Tech_ExitActivity1 exit = Robolectric.buildActivity(Tech_ExitActivity1.class, next).setup().get();
        GridView grid = exit.findViewById(R.id.gridview);
        JsonArray apps = server.data().getAsJsonObject("moreapp").getAsJsonArray("data");
        // The grid shows one cell per server app. Clicking cell 1 opens that app's url.
        assertEquals(apps.size(), grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals(apps.get(1).getAsJsonObject().get("name").getAsString(),
                ((TextView) row.findViewById(R.id.tv_appname)).getText().toString());
        grid.performItemClick(row, 1, 0);
        Intent open = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(apps.get(1).getAsJsonObject().get("url").getAsString(), open.getDataString());
    }

    @Test
    public void withoutTheAppsBackAsksForARatingUntilTheUserHasRated() {
        // With an empty app list, back starts no activity and shows the rating dialog instead.
        MyApplication.appsModels = new ArrayList<>();
        Tech_VideoSelectionActivity main = Robolectric.buildActivity(Tech_VideoSelectionActivity.class, mainIntent()).setup().get();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        DialogFragment rate = dialog(main);
        rate.getDialog().findViewById(R.id.ll_rate_now).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // The default is true, so this passes only if "rate now" saved checkRateas as false.
        assertFalse(main.getSharedPreferences("Rate_As", Context.MODE_PRIVATE).getBoolean("checkRateas", true));
        assertFalse(main.isFinishing());

        // Once rated, back closes the main screen instead of asking again.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
