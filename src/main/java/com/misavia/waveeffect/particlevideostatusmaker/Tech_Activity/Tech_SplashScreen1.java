/*
 * Runs the launch screen. onCreate stops the image-creator services, queues two Retrofit requests,
 * and asks for storage write permission when it is missing. The category reply is stored in
 * MyApplication.tabModels. The more-apps reply fills MyApplication.appsModels and
 * MyApplication.updateModel, after which setupdateDialog decides whether to open
 * Tech_Notification1Activity, show Tech_UpdateDialog, or go on. Every path that goes on ends in
 * callInstantstartActivity, which checks connectivity and opens Tech_VideoSelectionActivity after
 * a short delay; a granted permission result also calls it, so both the network path and the
 * permission path can reach it.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.Manifest;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_UpdateDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_StorePreferences;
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

public class Tech_SplashScreen1 extends AppCompatActivity {
    /**
     * Video id taken from the launching intent (0 when the extra is absent) and forwarded
     * unchanged to Tech_VideoSelectionActivity.
     */
    int CurrentVideoId=0;
    RelativeLayout iv_start;
    LinearLayout lv_privacy_Policy;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the reply to the storage
     * permission prompt.
     */
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 120;
    /**
     * Anchor view for every Snackbar in this activity; it is assigned only at the end of onCreate.
     */
    RelativeLayout root;
    /**
     * Reports connectivity in three stages: the active network's state, then an HTTP probe, then a
     * scan of all networks for a connected WIFI or MOBILE entry. Any exception that reaches the
     * outer catch, such as a null ConnectivityManager, makes the method return true, so a check
     * that cannot run counts as online.
     */
    public static Boolean isOnline(Context con) {
        try {
            ConnectivityManager cm = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Fast path: an active network that is connected or still connecting is enough to
            // report online.
            if ((networkInfo != null && networkInfo
                    .isConnectedOrConnecting())
                    || (networkInfo != null && networkInfo.isConnected()
                    && cm.getActiveNetworkInfo().isAvailable()))
                return true;
            else {
                if (null != networkInfo
                        && networkInfo.isConnected()) {
                    try {
                        // Probe request with a 3 s connect timeout; only an HTTP 200 reply counts
                        // as online, and redirects or error codes return false. The timeout covers
                        // connecting only, not reading the reply.
                        HttpURLConnection urlc = (HttpURLConnection) (new URL(
                                "http://www.google.com").openConnection());
                        urlc.setConnectTimeout(3000);
                        urlc.connect();
                        if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK)
                            return true;
                        else
                            return false;
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    // With no usable active network, any WIFI or MOBILE entry that is both
                    // connected and available still counts; type names are compared
                    // case-insensitively.
                    if (cm != null) {
                        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                            System.out.println("get network type :::"
                                    + ni.getTypeName());
                            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                                if (ni.isConnected() && ni.isAvailable())
                                    return true;
                            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                                if (ni.isConnected() && ni.isAvailable())
                                    return true;
                        }
                    }
                }
            }
            // Reached when none of the checks above found a usable network.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The requests are queued before the views are looked up, and the permission prompt may appear
     * while they are still in flight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as the app-wide current activity in MyApplication.
        MyApplication. MyApplicationactivity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash1);

        ImageView mainbg = findViewById(R.id.main_bg);

        // On API 26 and above both image services are stopped; below it, only ImageCreatorService1
        // is stopped and notification 500 is cancelled instead.
        if (checkAndrodiVersion()) {

            // Each step sits in its own try, so an exception while stopping one service does not
            // skip the next step.
            try {
                Intent intentt = new Intent(getApplicationContext(), ImageCreatorService1.class);
                stopService(intentt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intentt =new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                stopService(intentt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                Intent intentt = new Intent(getApplicationContext(), ImageCreatorService1.class);
                stopService(intentt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CurrentVideoId=getIntent().getIntExtra("CurrentVideoId",0);

        // Starts both network requests; navigation normally continues from their callbacks, not
        // from onCreate.
        getAND_LoadData();

        try {
            // Resets the stored "firebase" flag to false on every launch.
            Tech_StorePreferences.setPreference(getApplicationContext(), "firebase", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Below API 23, or with the permission already granted, no prompt appears and
            // navigation comes only from the network path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(!checkPermission()){
                    requestInstantPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // root must be set before any Snackbar is shown by callInstantstartActivity or the
        // permission handler.
        root = findViewById(R.id.root);
        lv_privacy_Policy = findViewById(R.id.lv_privacy_Policy);
        iv_start = findViewById(R.id.iv_start);
    }
    /**
     * A grant continues to the next screen. A denial shows an indefinite Snackbar whose Open
     * action opens this app's system settings page and closes the splash. Results for other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permission, @NonNull int[] grantResult) {
        if (code == PERMISSION_STORAGE_REQUEST_CODE) {
            // An empty result array, which is delivered when the request is interrupted, is
            // treated as a denial.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                callInstantstartActivity();
            } else {
                try {
                    Snackbar.make(root, "Please Give Storage Permission.", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Open", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Checks only WRITE_EXTERNAL_STORAGE; no other permission is considered.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }
    private void requestInstantPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_STORAGE_REQUEST_CODE);
    }

    /**
     * Common exit of the splash. When online, it builds the intent now and starts it 200 ms later,
     * and finishAffinity clears the task so back does not return here. When offline, it shows an
     * indefinite Snackbar whose Close action ends the activity, with no retry.
     */
    void callInstantstartActivity(){
        if (isOnline(getApplicationContext())) {
            try {
                    final Intent openIntent = new Intent(this, Tech_VideoSelectionActivity.class);
                    // Fixed extras NotificationBoolean=true and adsBoolean=false, sent together
                    // with the forwarded video id.
                    openIntent.putExtra("NotificationBoolean",true);
                    openIntent.putExtra("CurrentVideoId",CurrentVideoId);
                    openIntent.putExtra("adsBoolean",false);
                // Handler() with no argument binds to the looper of the thread that calls this
                // method.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Only the first navigation runs; a later one finds the splash finishing.
                            if (isFinishing()) return;
                            startActivity(openIntent);
                            // finishAffinity ends this activity and any below it in the same task;
                            // finish() follows for this activity itself.
                            finishAffinity();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        else {
            try {
                Snackbar.make(root, "Please check your internet connection ...", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Queues the category request and then, without waiting for it, the more-apps request. The
     * category reply only fills MyApplication.tabModels and never triggers navigation, so
     * navigation does not wait for it.
     */
    void getAND_LoadData() {
        try{
            Tech_APIInterface apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
            Call<Tech_TabModel> call = apiInterface.getCategory();
            call.enqueue(new Callback<Tech_TabModel>() {
                @Override
                public void onResponse(Call<Tech_TabModel> call, Response<Tech_TabModel> response) {
                    try {
                        // A non-2xx reply has a null body, so tabModels becomes null in that case.
                        MyApplication.tabModels = response.body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<Tech_TabModel> call, Throwable t) {
                    try {
                        System.out.print(t);
                        // On failure tabModels keeps whatever value it held before.
                        call.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMoreappApi();
    }
    /**
     * Fetches the more-apps list only when MyApplication.appsModels exists and is empty. If it is
     * null or already filled, the request is skipped and setupdateDialog runs on whatever
     * updateModel already holds. Every outcome ends in either setupdateDialog or
     * callInstantstartActivity.
     */
    public void getMoreappApi(){
        try {
            Tech_APIInterface techAPIInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
            if (MyApplication.appsModels != null && MyApplication.appsModels.size() == 0) {
                Call<ResponseBody> call = techAPIInterface.getMoreapp();
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Reading a null body throws here, which lands in the outer catch
                            // below.
                            String MoreAppData = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(MoreAppData);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The list is replaced before entries are parsed. An empty "data"
                                // array therefore leaves it empty and the next call fetches again;
                                // otherwise later calls skip the request.
                                MyApplication.appsModels = new ArrayList<>();
                                // Each entry needs all five string fields. An entry missing one is
                                // skipped by the inner catch and the rest still load. Example:
                                // entries A, B (no rating) and C give a list of A and C.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                       MyApplication. appsModels.add(new Tech_AppsModel(
                                                jsonArray.getJSONObject(i).getString("name"),
                                                jsonArray.getJSONObject(i).getString("url"),
                                                jsonArray.getJSONObject(i).getString("logo"),
                                                jsonArray.getJSONObject(i).getString("description"),
                                                jsonArray.getJSONObject(i).getString("rating")
                                        ));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A missing or malformed "update" object throws here, so
                                // setupdateDialog is not called and the catches below navigate.
                                JSONObject jsonObject1=jsonObject.getJSONObject("update");
                                // updateModel is filled one field at a time; if a later key is
                                // missing, the setters before it have already run.
                                MyApplication. updateModel.setMessage(jsonObject1.getString("message"));
                                MyApplication. updateModel.setStatus(jsonObject1.getInt("status"));
                                MyApplication. updateModel.setUrl(jsonObject1.getString("url"));
                                MyApplication. updateModel.setVersion_code(jsonObject1.getInt("version_code"));
                                setupdateDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callInstantstartActivity();
                            } catch (Exception e) {
                                e.printStackTrace();
                                callInstantstartActivity();
                            }
                        } catch (Exception e) {
                            // A non-2xx reply has no body; it navigates like a failed request.
                            e.printStackTrace();
                            callInstantstartActivity();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure skips the update check entirely and goes straight on
                        // to the next screen.
                        callInstantstartActivity();
                    }
                });
            } else {
                setupdateDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callInstantstartActivity();
        }
    }
    /**
     * True on API 26 (Android O) and above.
     */
    public Boolean checkAndrodiVersion(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Routes on updateModel.getStatus(). Status 1 opens Tech_Notification1Activity with
     * getNotificationType false, whatever the version. Status 2 opens it with true only when the
     * offered version code is above 2. Status 3 may show Tech_UpdateDialog. Any other status, and
     * the version checks that fail, continue through callInstantstartActivity. Opening the
     * notification screen finishes the splash instead of continuing to the video selection screen.
     */
    public void setupdateDialog(){
        try {
            if (MyApplication. updateModel.getStatus()==1){
                try {
                    startActivity(new Intent(this, Tech_Notification1Activity.class)
                            .putExtra("description",MyApplication. updateModel.getMessage())
                            .putExtra("getNotificationType",false)
                            .putExtra("url",MyApplication. updateModel.getUrl()));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (MyApplication. updateModel.getStatus()==2){
                try {
                    // offered version is newer than this build
                    if (2<MyApplication. updateModel.getVersion_code()){
                        try {
                            startActivity(new Intent(this, Tech_Notification1Activity.class)
                                    .putExtra("description",MyApplication. updateModel.getMessage())
                                    .putExtra("getNotificationType",true)
                                    .putExtra("url",MyApplication. updateModel.getUrl()));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Status 2 with an offered version code not above 2 continues the launch
                        // normally.
                        callInstantstartActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (MyApplication. updateModel.getStatus()==3){
                // Status 3 compares the offered version with the "update_dialog" preferences,
                // where show defaults to true and version to 0. If the stored version differs, the
                // dialog appears even after an earlier opt-out; if it matches, it appears only
                // while show is true. Example: stored version 5 with show false gives a dialog
                // when 6 is offered, and goes straight on when 5 is offered.
                if (2<MyApplication. updateModel.getVersion_code()){
                    SharedPreferences preferences = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                    boolean opendialog = preferences.getBoolean("show", true);
                    int version = preferences.getInt("version", 0);
                    if (version!=MyApplication. updateModel.getVersion_code()){
                        try {
                            // Cancel and don't-show-again both continue the launch. Update only
                            // opens the store page and dismisses the dialog, leaving the splash in
                            // place.
                            final Tech_UpdateDialog mUpdateDialog=new Tech_UpdateDialog(new Tech_UpdateDialog.DialogOnclick() {
                                @Override
                                public void OnDontShowAgain(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                        callInstantstartActivity();
                                        // Stores the opt-out together with the offered version, so
                                        // only a different version code brings the dialog back.
                                        SharedPreferences.Editor editor = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                        editor.putBoolean("show", false);
                                        editor.putInt("version", MyApplication. updateModel.getVersion_code());
                                        editor.apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void OnCancle(Dialog dialog) {
                                    try {
                                        callInstantstartActivity();
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void OnUpdate(Dialog dialog) {
                                    try {
                                        // This branch opens a fixed store page address, while the
                                        // matching-version branch below uses updateModel's URL.
                                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker"));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Not cancelable, so back presses and outside taps cannot close it
                            // without one of the three callbacks running.
                            mUpdateDialog.setCancelable(false);
                            Bundle bundle=new Bundle();
                            bundle.putString("message", MyApplication. updateModel.getMessage());
                            // The message reaches the dialog through its arguments Bundle under
                            // the key "message".
                            mUpdateDialog.setArguments(bundle);
                            mUpdateDialog.show(getFragmentManager(),"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Same dialog as above, offered only while the user has not opted out for
                        // this version.
                        if (opendialog){
                            try {
                                final Tech_UpdateDialog mUpdateDialog=new Tech_UpdateDialog(new Tech_UpdateDialog.DialogOnclick() {
                                    @Override
                                    public void OnDontShowAgain(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                            callInstantstartActivity();
                                            SharedPreferences.Editor editor = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                            editor.putBoolean("show", false);
                                            editor.putInt("version", MyApplication. updateModel.getVersion_code());
                                            editor.apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void OnCancle(Dialog dialog) {
                                        try {
                                            callInstantstartActivity();
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void OnUpdate(Dialog dialog) {
                                        try {
                                            // Opens the server-supplied update URL.
                                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication. updateModel.getUrl()));
                                            startActivity(intent);
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                mUpdateDialog.setCancelable(false);
                                Bundle bundle=new Bundle();
                                bundle.putString("message", MyApplication. updateModel.getMessage());
                                mUpdateDialog.setArguments(bundle);
                                mUpdateDialog.show(getFragmentManager(),"");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            callInstantstartActivity();
                        }
                    }
                }else {
                    callInstantstartActivity();
                }
            }
            else {
                // Unknown status codes, including 0, continue the launch normally.
                callInstantstartActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
