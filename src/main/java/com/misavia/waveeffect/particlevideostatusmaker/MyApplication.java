package com.misavia.waveeffect.particlevideostatusmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Fragment.Tech_TabFragment;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model.Tech_TabModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_AppsModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_model.Tech_UpdateModel;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the state the screens share through static fields: the folders in the app's own storage,
 * the server data cached at start, the chosen template and the open activities of the render
 * flow.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate. Tech_APIClient reads the server address through it.
     */
    public static MyApplication instance;

    public static Activity MyApplicationactivity;
    public static Activity mGalleryActivity, mSwapAndEditActivity, mVideoViewActivity;

    /**
     * Categories from the server. Null until the first category response arrives, or after a
     * non-2xx response.
     */
    public static Tech_TabModel tabModels;
    /**
     * Empty at start: the splash screen fetches the more-apps list only into an empty list.
     */
    public static ArrayList<Tech_AppsModel> appsModels = new ArrayList<>();
    /**
     * Status 0 at start, which means no update notice.
     */
    public static Tech_UpdateModel updateModel = new Tech_UpdateModel();

    /**
     * Lowercase MD5 hex of the Firebase "securitykey" value, sent with every list request.
     */
    public static String apitoken;
    public static String ServerUrl;

    /**
     * The main screen shows an interstitial when this reaches 3, so starting at 1 puts the first
     * ad on the third preview.
     */
    public static int sFullScreenCount = 1;
    public static int sFavoriteFullScreenCount;
    /**
     * Every n-th list row (not row 0) carries a native ad. Used as a divisor, so never 0.
     */
    public static int sNative_AD_DISPLAY_FREQUENCY = 4;
    public static String FBNativeID;

    // The chosen template, set before the gallery opens and read by the render step.
    public static String overlayVideo;
    public static int staticSecond;
    public static String sVideoName;
    public static int sView, sShare;
    public static String sDownload, sOverlayImageUrl, videoPath;

    public static boolean recentflag, sVideoViewResume;

    // Folders in the app's own storage, all under rootfolder (covered by the FileProvider paths).
    public static String rootfolder;
    public static String tempImagesfolder;
    public static String blackvideofolder;
    public static String sharevideofolder;
    public static String sOverlyImagefolder;
    public static String creationfolder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        File base = getExternalFilesDir(null);
        if (base == null) {
            // No external storage mounted: fall back to internal files.
            base = getFilesDir();
        }
        rootfolder = new File(base, "ParticleVideo").getAbsolutePath();
        tempImagesfolder = makeFolder("temp");
        blackvideofolder = makeFolder("template");
        sharevideofolder = makeFolder("share");
        sOverlyImagefolder = makeFolder("overlay");
        creationfolder = makeFolder("creations");

        ServerUrl = getString(R.string.server_url);
        FBNativeID = getString(R.string.facebook_native);

        SharedPreferences settings = getSharedPreferences("securitykey", Context.MODE_PRIVATE);
        apitoken = settings.getString("apitoken", "");
    }

    private static String makeFolder(String name) {
        File folder = new File(rootfolder, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Reads "securitykey" from Firebase once, stores its MD5 hex as apitoken and under
     * "securitykey"/"apitoken". It does not retry: callers send their request again 2000 ms
     * later. A failed read leaves apitoken empty.
     */
    public static void goNext(final Activity activity) {
        FirebaseDatabase.getInstance().getReference("securitykey").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                try {
                    apitoken = Tech_TabFragment.md5(dataSnapshot.getValue(String.class));
                    // The activity may be gone by the time the value arrives.
                    Context context = activity != null ? activity : instance;
                    SharedPreferences settings = context.getSharedPreferences("securitykey", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("apitoken", apitoken);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    apitoken = "";
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                apitoken = "";
            }
        });
    }
}
