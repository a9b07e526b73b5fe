/*
 * Runs the launch screen: it stops leftover image services, obtains the storage permission, starts
 * two background requests, and then moves on to the video selection screen. The move happens once
 * a 5-second wait or the permission grant completes and the device is online. The category request
 * fills MyApplication.tabModels. The second request fills MyApplication.appsModels and
 * MyApplication.updateModel, then calls setupdateDialog, which may cancel the pending wait on
 * mHandler and replace the splash with a notice screen, or show a blocking dialog. The delayed
 * navigation, the update notice and onDestroy all act on mHandler, which links these paths, while
 * back press reads the same shared apps list to choose between an exit screen and a rating dialog.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_InternetDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_RateasDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_UpdateDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model.Tech_TabModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_AppsModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService_RemoveWatermark;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A plain Activity rather than an AppCompat one, so every dialog here is shown through the
 * platform getFragmentManager.
 */
public class Tech_SplashScreen extends Activity {
    
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results arriving
     * with any other request code fall through the switch and are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 110;



    RelativeLayout iv_start;
    /**
     * Created during field initialisation on the main thread, so the runnable posted to it runs on
     * the UI thread; onCreate posts the delayed navigation here, and setupdateDialog and onDestroy
     * clear it.
     */
    Handler mHandler = new Handler();

    /**
     * Hidden overlay that the start button makes visible together with animation_view.
     */
    RelativeLayout lv_tochview;
    LottieAnimationView animation_view;
    /**
     * Also serves as the anchor view for the Snackbar shown when the storage permission is denied.
     */
    ImageView main_bg;
    LinearLayout lv_privacy_Policy;



    /**
     * Reports whether the device has a usable network by checking the active network first, then
     * every known network whose type name is WIFI or MOBILE. If any step throws, for example
     * because the ConnectivityManager is null, the catch at the end returns true. A failed check
     * therefore lets navigation go ahead instead of showing the no-network dialog.
     */
    public static Boolean isOnline(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            // A network that is only connecting already counts as online here, so navigation can
            // start before the connection is fully up.
            if ((netInfo != null && netInfo.isConnectedOrConnecting())
                    || (netInfo != null && netInfo.isConnected() && manager.getActiveNetworkInfo().isAvailable())) {
                return true;
            }
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    HttpURLConnection urlc = (HttpURLConnection) (new URL(
                            "http://www.google.com").openConnection());
                    urlc.setConnectTimeout(3 * 1000);
                    urlc.connect();
                    return urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Each network's type name is printed and compared without regard to case, and a match
            // also needs isConnected and isAvailable to return true.
            if (manager != null) {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                for (NetworkInfo anInfo : infos) {
                    System.out.println("get network type :::"
                            + anInfo.getTypeName());
                    if ((anInfo.getTypeName()
                            .equalsIgnoreCase("WIFI") || anInfo
                            .getTypeName().equalsIgnoreCase("MOBILE"))
                            && anInfo.isConnected() && anInfo.isAvailable()) {
                        return true;
                    }
                }
            }
            // Reached when there is no connected active network and no connected, available WIFI
            // or MOBILE entry.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity=Tech_SplashScreen.this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        
        main_bg = findViewById(R.id.main_bg);
        animation_view = findViewById(R.id.animation_view);
        lv_tochview = findViewById(R.id.lv_tochview);

        // On API 26 (O) and above both image services are stopped; below that only
        // ImageCreatorService1 is stopped and notification 500 is cancelled instead. Each step has
        // its own try block, so one failure does not skip the next.
        if (checkAndrodiVersion()) {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel( 500);
                manager.cancel( 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // From API 23 (M) the storage permission must be granted before moving on. If it is
        // already granted, the screen waits 5000 ms on mHandler; the update notice cancels that
        // wait. Otherwise navigation waits for onRequestPermissionsResult. Below M the app
        // navigates at once, before the data calls below have been queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                // Permission already granted, continue after the splash delay

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        callstartActivity();
                    }
                }, 5000);
            } else {
                requestPermission(); // Code for permission
            }
        } else {

            callstartActivity();
        }

        // Both requests are queued without waiting for them; their callbacks arrive after onCreate
        // returns, so their order relative to the 5 s navigation depends on network timing.
        getAND_LoadData();
        Tech_AdsPlacements.preloadFullScreenAds(this);

        Tech_AdsPlacements.loadNativeFB(getApplicationContext());
        lv_privacy_Policy = findViewById(R.id.lv_privacy_Policy);
        iv_start = findViewById(R.id.iv_start);
        // Tapping start does not navigate; it only reveals the overlay and the animation, while
        // the timer, the permission result or the update notice decides when the splash ends.
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_tochview.setVisibility(View.VISIBLE);
                animation_view.setVisibility(View.VISIBLE);
            }
        });

        // Consumes touches on the overlay
        lv_tochview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens the privacy policy page through whichever app handles ACTION_VIEW for that URL.
        lv_privacy_Policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked, because exactly one permission is requested.
                // If the user denies it, a Snackbar offers this app's settings page and "Open" closes
                // the splash.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A splash that the update notice has already closed does not navigate.
                    if (checkPermission() && !isFinishing()) {
                        // main logic
                        callstartActivity();
                    }
                } else {
                    try {
                        // LENGTH_INDEFINITE keeps the Snackbar on screen until the user acts; this
                        // branch never navigates, so the splash stays until Open is tapped or the
                        // user leaves.
                        Snackbar.make(main_bg, "Please Give Storage Permission.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Open", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the system details page for this app, built from
                                        // getPackageName as a package: URI, and then finishes the
                                        // splash, so returning from settings does not resume it.
                                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null)));
                                        finish();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; checked before posting the timer and again
     * after the permission result arrives.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(Tech_SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the single storage permission under PERMISSION_REQUEST_CODE; the answer comes back
     * asynchronously through onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(Tech_SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Ends the splash by opening the video selection screen when isOnline reports a network. It is
     * called from the delayed runnable, from the permission result, and directly from onCreate
     * below API 23.
     */
    public void callstartActivity(){

        // When offline, the no-network dialog is shown and the splash stays on screen. The
        // dialog's Retry calls this method again.
        if(isOnline(getApplicationContext())){
            Intent i = new Intent(Tech_SplashScreen.this, Tech_VideoSelectionActivity.class);
            i.putExtra("adsBoolean",true);
            i.putExtra("NotificationBoolean",false);
            startActivity(i);
            // finishAffinity closes this activity and any below it in the task with the same
            // affinity, so pressing back on the video screen does not return here.
            finishAffinity();
            finish();
        } else {
            try {
                new Tech_InternetDialog().show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    @Override
    protected void onDestroy() {
        // A splash that is left before its 5 s wait ends must not open the main screen later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Queues the category request and then immediately starts the apps-and-update request; neither
     * waits for the other, and both report back through callbacks.
     */
    void getAND_LoadData() {
        Tech_APIInterface apiService = Tech_APIClient.getClient().create(Tech_APIInterface.class);

        Call<Tech_TabModel> call = apiService.getCategory();
        call.enqueue(new Callback<Tech_TabModel>() {
            @Override
            public void onResponse(final Call<Tech_TabModel> call, final Response<Tech_TabModel> response) {
                try {
                    // Retrofit's body() is null for an unsuccessful HTTP response, so a server
                    // error sets MyApplication.tabModels to null rather than leaving it unchanged.
                    MyApplication.tabModels = response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(final Call<Tech_TabModel> call, final Throwable t) {
                try {
                    System.out.print(t);
                    // On failure the error is only printed, and tabModels keeps whatever it held
                    // before.
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        getMoreappApi();


    }


    /**
     * Fetches the more-apps list and the update notice in one JSON request, but only when
     * MyApplication.appsModels exists and is empty. If the list is null or already filled, no
     * request is made and setupdateDialog runs at once with whatever MyApplication.updateModel
     * already holds.
     */
    public void getMoreappApi() {

        try {

            Tech_APIInterface apiService =
                    Tech_APIClient.getClient().create(Tech_APIInterface.class);

            if (MyApplication.appsModels != null && MyApplication.appsModels.size() == 0) {
                Call<ResponseBody> call1 = null;
                try {
                    call1 = apiService.getMoreapp();
                    call1.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {

                                // string() reads the whole body; a null body from an unsuccessful
                                // response throws here, the catch below handles it, and neither
                                // the list nor the update data is touched.
                                String jsonData = response.body().string();
                                JSONObject object = new JSONObject(jsonData);
                                // Expects an object holding a data array and an update object; a
                                // missing data key throws before the shared list is replaced.
                                JSONArray array = object.getJSONArray("data");
                                // The shared list is replaced before parsing, and each entry is
                                // parsed in its own try, so an entry lacking any of name, url,
                                // logo, description or rating is skipped alone. For example, three
                                // entries where the second has no rating leave two items.
                                MyApplication.appsModels = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        Tech_AppsModel secondary_category = new Tech_AppsModel(
                                                array.getJSONObject(i).getString("name"),
                                                array.getJSONObject(i).getString("url"),
                                                array.getJSONObject(i).getString("logo"),
                                                array.getJSONObject(i).getString("description"),
                                                array.getJSONObject(i).getString("rating"));

                                        MyApplication.appsModels.add(secondary_category);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Read after the list, so if update or any of its four fields is
                                // missing, the exception skips setupdateDialog but the filled list
                                // stays. Fields are set one at a time, so a failure part-way
                                // leaves updateModel partly changed.
                                JSONObject update=object.getJSONObject("update");
                                MyApplication.updateModel.setMessage(update.getString("message"));
                                MyApplication.updateModel.setStatus(update.getInt("status"));
                                MyApplication.updateModel.setUrl(update.getString("url"));
                                MyApplication.updateModel.setVersion_code(update.getInt("version_code"));

                                // Reached only when both the list and all four update fields
                                // parsed without an exception.
                                setupdateDialog();

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {
                // A null or non-empty list skips the fetch, and the update data already stored
                // decides what is shown.
                setupdateDialog();
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * True on API 26 (Android O) and above; onCreate uses it to choose which services to stop.
     */
    public Boolean checkAndrodiVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
    
    /**
     * Back does not simply close the splash. With a null or non-empty apps list it opens the exit
     * screen with a fade and leaves the splash running underneath. With an empty list it retries
     * the apps request and then either shows the rate dialog or finishes.
     */
    @Override
    public void onBackPressed() {
        try {

              if (MyApplication.appsModels == null || MyApplication.appsModels.size() != 0) {
                try {

                    Intent intent = new Intent(getApplicationContext(), Tech_ExitActivity1.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                  // An empty list means the earlier request did not fill it, so the fetch is
                  // retried here; a successful retry also runs setupdateDialog.
                  getMoreappApi();
                  try {
                      // checkRateas defaults to true, so the rate dialog appears on this path
                      // until something stores false under Rate_As.
                      SharedPreferences preferences = getSharedPreferences("Rate_As", MODE_PRIVATE);
                      boolean checkRateas = preferences.getBoolean("checkRateas", true);
                      if (checkRateas) {
                          Tech_RateasDialog rateasDialog = new Tech_RateasDialog();
                          Bundle args = new Bundle();
                          args.putString("subtext", "If you enjoy using Lyrical.Status, Please help us by rating.It only takes a few seconds!");
                          args.putString("button_name", "Exit");
                          args.putBoolean("exitboolean", true);
                          // The dialog receives its text, an Exit button label and exitboolean
                          // true, and setCancelable(false) stops back presses and outside taps
                          // from dismissing it.
                          rateasDialog.setArguments(args);
                          rateasDialog.setCancelable(false);
                          rateasDialog.show(getFragmentManager(), "");
                      } else {
                          try {
                              finish();
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }

              }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the outer block closes the splash, so back press still has an effect.
            finish();
        }
    }

    /**
     * This shows the server-driven update notice. Status 1 always opens the notice screen,
     * cancels the splash timer and closes the splash. Status 2 does the same, but only for a
     * newer version_code and with getNotificationType true. Status 3 shows a non-cancelable dialog. Any other status does
     * nothing.
     */
    public void setupdateDialog() {


        try {
            // Reads the status from the shared MyApplication.updateModel, which getMoreappApi
            // fills; if nothing filled it, the status it already held decides the branch.
            if (MyApplication.updateModel.getStatus() == 1) {

                try{
                    // Cleared before leaving so the pending 5 s runnable cannot also open the
                    // video screen after the notice screen starts.
                    mHandler.removeCallbacksAndMessages(null);
                    // The two notice intents differ only in getNotificationType, which is false
                    // for status 1 and true for status 2.
                    startActivity(new Intent(this, Tech_Notification1Activity.class)
                            .putExtra("description",  MyApplication.updateModel.getMessage())
                            .putExtra("getNotificationType",false)
                            .putExtra("url",  MyApplication.updateModel.getUrl()));
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (MyApplication.updateModel.getStatus() == 2) {

                try {
                    // Compared against a fixed local version of 2: a version_code of 3 opens the
                    // notice, while 2 or lower does nothing and the splash timer keeps running.
                    int appVersion = 2;
                    if (appVersion < MyApplication.updateModel.getVersion_code()) {
                        try{
                            mHandler.removeCallbacksAndMessages(null);
                            startActivity(new Intent(this, Tech_Notification1Activity.class)
                                    .putExtra("description",  MyApplication.updateModel.getMessage())
                                    .putExtra("getNotificationType",true)
                                    .putExtra("url",  MyApplication.updateModel.getUrl()));
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (MyApplication.updateModel.getStatus() == 3) {
                try {
                    int appVersion = 2;
                    if (appVersion < MyApplication.updateModel.getVersion_code()) {
                        try {

                            // The update_dialog preferences remember the last version the user
                            // chose to hide; version defaults to 0 and show defaults to true.
                            SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                            boolean show = sharedPreferences.getBoolean("show", true);
                            int version = sharedPreferences.getInt("version", 0);
                            int CurrentVercion = MyApplication.updateModel.getVersion_code();
                            // Example: stored version 0 and server version_code 5 means the dialog
                            // is shown. After Don't show again, the stored version is 5 and show
                            // is false, so later launches return early. If the server then sends
                            // 6, the versions differ and the dialog appears again.
                            if (version != CurrentVercion) {
                                try {
                                    Tech_UpdateDialog update_dialog = new Tech_UpdateDialog(new Tech_UpdateDialog.DialogOnclick() {
                                        @Override
                                        public void OnDontShowAgain(Dialog dialog) {
                                            try {
                                                dialog.dismiss();

                                                SharedPreferences preferences = getSharedPreferences("update_dialog", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean("show", false);
                                                // Stores the version being hidden so that the
                                                // comparison above can detect when a newer
                                                // version_code arrives.
                                                editor.putInt("version", MyApplication.updateModel.getVersion_code());
                                                editor.apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnCancle(Dialog dialog) {
                                            try {
                                                // Cancel only dismisses and saves nothing, so the
                                                // stored version still differs and the dialog
                                                // returns on the next launch with the same status.
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnUpdate(Dialog dialog) {
                                            try {
                                                // This dialog's update button opens the fixed store
                                                // listing, while the dialog in the later branch
                                                // opens the url supplied by the server.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker"));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Non-cancelable, so only the three callbacks close it; the
                                    // splash timer is not cleared on this status, so navigation
                                    // can still happen behind the dialog.
                                    update_dialog.setCancelable(false);
                                    Bundle args = new Bundle();
                                    args.putString("message", MyApplication.updateModel.getMessage());
                                    update_dialog.setArguments(args);
                                    update_dialog.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (!show) {
                                // Same version and hidden by the user, so nothing is shown and the
                                // splash continues normally.
                                return;
                            } else {
                                try {
                                    Tech_UpdateDialog update_dialog = new Tech_UpdateDialog(new Tech_UpdateDialog.DialogOnclick() {
                                        @Override
                                        public void OnDontShowAgain(Dialog dialog) {
                                            try {
                                                dialog.dismiss();
                                                SharedPreferences preferences = getSharedPreferences("update_dialog", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean("show", false);
                                                editor.putInt("version", MyApplication.updateModel.getVersion_code());
                                                editor.apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnCancle(Dialog dialog) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnUpdate(Dialog dialog) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.updateModel.getUrl()));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    update_dialog.setCancelable(false);
                                    Bundle args = new Bundle();
                                    args.putString("message", MyApplication.updateModel.getMessage());
                                    update_dialog.setArguments(args);
                                    update_dialog.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
