/*
 * Runs the main browsing screen, where the user picks a category tab, previews a video and then
 * either downloads its template to start creating or downloads the original to share it.
 * Categories come from a Retrofit call and are cached in MyApplication.tabModels; each category
 * has one Tech_TabFragment in tabFragments, and both are indexed by Tabselectposition. Fragments
 * report touches through the three OnVideoTouchInterface callbacks, which open the full-screen
 * overlay (lv_video with mVideoView) or start one of the AsyncTask downloads. Before
 * Tech_GalleryActivity is started, several MyApplication static fields (overlayVideo,
 * staticSecond, sVideoName and others) are filled from the chosen VideoData. A notification launch
 * (NotificationBoolean with a CurrentVideoId) opens a dialog for one video first, and interstitial
 * and native ads are interleaved with playback and downloads through a few shared flags.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.VideoModel_Videoview;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_NotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_PushNotificationDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_LoadingDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_NotificationDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_RateasDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_KeyboardUtils;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Fragment.Tech_TabFragment;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model.Tech_Datum;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model.Tech_TabModel;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService1;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments call back into this activity through OnvideoTouch (preview), OnCreateVideo (template
 * download or gallery start) and OnShareVideo (original download and share); the notification
 * dialog reuses the same logic through its own interface.
 */
public class Tech_VideoSelectionActivity extends AppCompatActivity implements Tech_TabFragment.OnVideoTouchInterface {

    SwipeRefreshLayout swipeToRefresh;
    RecyclerView category_Recycleview;
    RecyclerViewAdapter recyclerViewAdapter;
    private DrawerLayout drawer;
    /**
     * Begun when the field is initialized, before onCreate. A FragmentTransaction can be committed
     * only once, so only the first tab set-up (setAdepterData or getCategoryApiCall) uses this
     * instance; every later fragment change begins a new one and stores it here.
     */
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    /**
     * Kept index-aligned with MyApplication.tabModels.getData(): entry i holds the fragment whose
     * "category_Id" argument is the id of category i, so Tabselectposition picks both the category
     * and its fragment.
     */
    ArrayList<Tech_TabFragment> tabFragments = new ArrayList<>();
    /**
     * Tabselectposition is the tab shown now; tempTabselectposition is the tab shown before the
     * last tap, compared in the tab click handler so tapping the already-selected tab does not
     * replace its fragment again.
     */
    int Tabselectposition = 0;
    int tempTabselectposition = 0;

    ImageView iv_searchclose;
    TextView tv_search, tv_create;

    Tech_LoadingDialog loadingDialog;
    Tech_APIInterface apiInterface;

    EditText searchview_editText;
    VideoView mVideoView;
    View mVideoLayout;

    private InterstitialAd mGoogleInterstitialAd;

    RelativeLayout lv_video, fragment_id;
    ImageView iv_close, iv_more, iv_menu;
    ListView nvlistview;
    TextView nv_tv_bottom;

    RelativeLayout iv_download_create;
    RelativeLayout lv_videoview_progress;
    TextView tv_videoview_txtProgress;
    ProgressBar lv_videoviewprogressDownload;

    NativeAdLayout netive_ads;
    NativeAd nativeAd;

    // New Notification
    Tech_NotificationDB notificationDB;
    public Boolean NotificationBoolean = false;
    int CurrentVideoId = 0;
    VideoData tempvideoData;
    /**
     * Tracks the soft keyboard through the toggle listener registered in onCreate. toggleSoftInput
     * opens a hidden keyboard as readily as it closes a shown one, so every hide call checks this
     * flag first.
     */
    boolean keybordisVisible = false;
    /**
     * Set true only by DownloadFileFromURL1 after a successful download, so that
     * showFullscreenAdswithoutHendelar opens Tech_GalleryActivity once the ad is closed or
     * skipped; it is reset to false as soon as it is consumed.
     */
    boolean downloadBTN_clickAds = false;


    // Full Screen Ads Time Base
    Handler handlerAds = new Handler();
    /**
     * Posted by hendelarAds with a 15000 ms delay. It only raises mFulladsTimerBoolean; the
     * interstitial is shown later, on the next tab tap, so the ad never interrupts the user in the
     * middle of an action.
     */
    Runnable runnableAds = new Runnable() {
        @Override
        public void run() {
            mFulladsTimerBoolean = true;
        }
    };
    private InterstitialAd mGoogleInterstitialAd1;
    /**
     * Two-event handshake between the ad flow and video preparation: whichever of the two finishes
     * first sets this true, and the second one sees true and calls mVideoView.start(). Playback
     * therefore starts only after the ad is done and the video is ready, in either order.
     */
    private boolean videoloadAdsBoolean = false;
    /**
     * True once 15 seconds have passed since the last interstitial cycle began; the tab click
     * handler reads it and clears it whether or not an ad could be shown.
     */
    private boolean mFulladsTimerBoolean = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a reference to this activity in a static field of MyApplication before any view
        // is set up.
        MyApplication.MyApplicationactivity = Tech_VideoSelectionActivity.this;

        setContentView(R.layout.activity_videoselection);

        // Both extras have defaults: a normal launch has NotificationBoolean false, and a
        // CurrentVideoId of 0 means no specific pushed video was named.
        NotificationBoolean = getIntent().getBooleanExtra("NotificationBoolean", false);
        CurrentVideoId = getIntent().getIntExtra("CurrentVideoId", 0);

        // Opened here and closed in onDestroy; the tab adapter reads unread counts from it on
        // every bind, and tab taps reset a category's count.
        notificationDB = new Tech_NotificationDB(getApplicationContext());
        notificationDB.open();

        lv_video = findViewById(R.id.lv_video);
        iv_close = findViewById(R.id.iv_close);
        nv_tv_bottom = findViewById(R.id.tv_bottom);
        iv_download_create = findViewById(R.id.iv_download_create);
        category_Recycleview = findViewById(R.id.category_Recycleview);
        // Horizontal layout so the category icons form a single scrolling row above the fragment
        // container.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        category_Recycleview.setLayoutManager(manager);
        fragment_id = findViewById(R.id.fragment_id);
        mVideoView = findViewById(R.id.videoView);
        nvlistview = findViewById(R.id.nvlistview);
        drawer = findViewById(R.id.drawer_layout);
        // repeat the current video
        mVideoView.setRepeatMode(1);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        searchview_editText = findViewById(R.id.editText);
        iv_searchclose = findViewById(R.id.iv_searchclose);
        tv_search = findViewById(R.id.tv_search);
        tv_create = findViewById(R.id.tv_create);
        mVideoLayout = findViewById(R.id.video_layout);
        iv_more = findViewById(R.id.iv_more);
        iv_menu = findViewById(R.id.iv_menu);
        tv_videoview_txtProgress = findViewById(R.id.tv_videoview_txtProgress);
        lv_videoviewprogressDownload = findViewById(R.id.lv_videoviewprogressDownload);
        lv_videoview_progress = findViewById(R.id.lv_videoview_progress);

        netive_ads = findViewById(R.id.netive_ads);

        // One API proxy is reused for the refresh, view-count and download-count calls; the
        // refresh handler rebuilds it only if it is null.
        apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);

        // Keeps keybordisVisible current so later hide requests only toggle a keyboard that is
        // actually shown.
        Tech_KeyboardUtils.addKeyboardToggleListener(Tech_VideoSelectionActivity.this, new Tech_KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                keybordisVisible = isVisible;
            }
        });

        // Normal launch: shows the first interstitial unless the caller passed adsBoolean = false,
        // then builds the tabs from cached or freshly fetched categories.
        if (!NotificationBoolean) {
            if (getIntent().getBooleanExtra("adsBoolean", true)) {
                Tech_AdsPlacements.showFullscreenAds1(Tech_VideoSelectionActivity.this);
            }

            setAdepterData();
        } else {
            // Notification launch for one video: the VideoData is read from the push database by
            // id, the matching category's unread count is reset, and a Tech_NotificationDialog is
            // shown over the tabs.
            if (CurrentVideoId != 0) {

                Tech_PushNotificationDB pushNotificationDB = new Tech_PushNotificationDB(getApplicationContext());
                pushNotificationDB.open();
                tempvideoData = pushNotificationDB.getNotificationFromDB(CurrentVideoId);

                // The category lookup may throw for an id with no category row; the exception is
                // caught so the dialog below is still shown.
                try {
                    int notificationCategoryFromDB = pushNotificationDB.getNotificationCategoryFromDB(CurrentVideoId);
                    notificationDB.ResetCategory(notificationCategoryFromDB);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog callbacks repeat OnCreateVideo and OnShareVideo, with two
                // differences: the dialog itself is dismissed once the gallery is started, and it
                // is handed to DownloadFileFromURL so onPostExecute can dismiss it when the
                // download ends.
                Tech_NotificationDialog dialog = new Tech_NotificationDialog(new Tech_NotificationDialog.OnNotificationDialogInterface() {
                    @Override
                    public void onDownload(Dialog dialog, VideoData videoData, String path, RelativeLayout iv_download, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress, TextView tv_create) {
                        checkKeybordOpenTOClose();
                        tempvideoData = videoData;
                        // If the preview overlay is open, playback is stopped and full-screen mode
                        // is left before anything else, so the overlay is gone whichever branch
                        // follows.
                        if (lv_video.getVisibility() == View.VISIBLE) {
                            mVideoView.pause();
                            mVideoView.stopPlayback();
                            showSystemUI();
                            lv_video.setVisibility(View.GONE);

                            File sourceLocation = new File(path);
                            File targetLocation = new File(MyApplication.blackvideofolder);
                            if (!targetLocation.exists()) {
                                targetLocation.mkdirs();
                                sourceLocation.mkdir();
                            }
                            // The local copy keeps only the last name segment of the remote path,
                            // placed in blackvideofolder; for example a path ending in "clip.mp4"
                            // maps to blackvideofolder/clip.mp4. If that file exists the template
                            // is already downloaded and the gallery can start at once.
                            File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
                            if (finalTargetLocation.exists()) {
                                // These static fields carry the chosen video into
                                // Tech_GalleryActivity. sShare takes getIsDownload() and sDownload
                                // takes getDatetime(), the same pairing the preview labels use in
                                // setupVideoView.
                                MyApplication.overlayVideo = finalTargetLocation.getAbsolutePath();
                                MyApplication.staticSecond = videoData.getSecond();
                                MyApplication.sVideoName = videoData.getTitle();
                                MyApplication.sView = videoData.getIsView();
                                MyApplication.sShare = videoData.getIsDownload();
                                MyApplication.sDownload = videoData.getDatetime();

                                try {
                                    MyApplication.sOverlayImageUrl = videoData.getOverlay_image();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                                intent.putExtra("ImageCount", videoData.getImgCount());
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                // No local copy yet: the download runs in the background with this
                                // dialog's progress views, and the server's download count is
                                // reported as soon as the download starts rather than when it
                                // finishes.
                                new DownloadFileFromURL(dialog, path, finalTargetLocation.getAbsolutePath(), videoData, iv_download, lv_progress, progressDownload, txtProgress, tv_create).execute();
                                upadteDownloadCount(videoData.getId());
                            }
                        } else {
                            File sourceLocation = new File(path);
                            File targetLocation = new File(MyApplication.blackvideofolder);
                            if (!targetLocation.exists()) {
                                targetLocation.mkdirs();
                                sourceLocation.mkdir();
                            }
                            File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
                            if (finalTargetLocation.exists()) {
                                MyApplication.overlayVideo = finalTargetLocation.getAbsolutePath();
                                MyApplication.staticSecond = videoData.getSecond();
                                MyApplication.sVideoName = videoData.getTitle();
                                MyApplication.sView = videoData.getIsView();
                                MyApplication.sShare = videoData.getIsDownload();
                                MyApplication.sDownload = videoData.getDatetime();

                                try {
                                    MyApplication.sOverlayImageUrl = videoData.getOverlay_image();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mVideoView.pause();
                                mVideoView.stopPlayback();
                                Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                                intent.putExtra("ImageCount", videoData.getImgCount());
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                new DownloadFileFromURL(dialog, path, finalTargetLocation.getAbsolutePath(), videoData, iv_download, lv_progress, progressDownload, txtProgress, tv_create).execute();
                                upadteDownloadCount(videoData.getId());
                            }
                        }
                    }

                    @Override
                    public void onPlay(Dialog dialog) {
                        // Play opens the preview overlay for the pushed video, then deletes its
                        // push record so it is not offered again.
                        openNotification(tempvideoData);
                        pushNotificationDB.deleteNotificationFromDB(CurrentVideoId);
                        dialog.dismiss();
                    }


                    @Override
                    public void onShare(Dialog dialog, VideoData videoData, ImageView iv_share, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress) {
                        checkKeybordOpenTOClose();
                        // Only the last name segment of this path is used, to name the file in
                        // sharevideofolder; the download itself reads getOriginalVideo() directly.
                        File sourceLocation = new File(MyApplication.ServerUrl + videoData.getOriginalVideo());
                        File targetLocation = new File(MyApplication.sharevideofolder);
                        if (!targetLocation.exists()) {
                            targetLocation.mkdirs();
                            sourceLocation.mkdir();
                        }
                        // An existing copy in sharevideofolder is shared at once; otherwise
                        // ShareFileFromURL downloads it first and shares it from onPostExecute.
                        File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
                        if (finalTargetLocation.exists()) {
                            shareVideo(finalTargetLocation);
                        } else {
                            new ShareFileFromURL(videoData.getOriginalVideo() + "", finalTargetLocation.getAbsolutePath(), videoData.getOriginalVideoSize(), iv_share, lv_progress, progressDownload, txtProgress).execute();
                        }
                    }
                });
                // The dialog receives the video id through its arguments.
                Bundle arguments = new Bundle();
                arguments.putInt("CurrentVideoId", CurrentVideoId);
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), "");
            } else {
                // Notification launch with no video id behaves like a normal launch: the optional
                // interstitial, then the tab set-up below.
                if (getIntent().getBooleanExtra("adsBoolean", true)) {
                    Tech_AdsPlacements.showFullscreenAds1(Tech_VideoSelectionActivity.this);
                }
            }
            // Runs on both notification branches, so the tabs are built behind the dialog while it
            // is showing.
            setAdepterData();
        }

        // The share folder is created up front when it is configured, so later existence checks
        // and downloads have a directory to use.
        if (MyApplication.sharevideofolder != null) {
            File shareFolder = new File(MyApplication.sharevideofolder);
            if (!shareFolder.exists()) {
                shareFolder.mkdir();
                shareFolder.mkdirs();
            }
        }


        // The search action opens Tech_SearchActivity with the current category id, the typed text
        // and the current fragment's page. The action is consumed (returns true) even when there
        // are no categories to search and nothing starts; other IME actions return false.
        searchview_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        if (MyApplication.tabModels.getData() != null) {
                            try {
                                Intent intent1 = new Intent(getApplicationContext(), Tech_SearchActivity.class);
                                intent1.putExtra("category_Id", MyApplication.tabModels.getData().get(Tabselectposition).getId());
                                intent1.putExtra("searchText", v.getText().toString());
                                intent1.putExtra("ToltepageNumber", tabFragments.get(Tabselectposition).currentPage);
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        // Swaps the search label for the edit field, clears it, focuses it and forces the keyboard
        // open; the keyboard listener then sets keybordisVisible.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
                searchview_editText.setText("");
                searchview_editText.setVisibility(View.VISIBLE);
                searchview_editText.requestFocus();
                iv_searchclose.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        iv_searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the field and its close icon and clears the text, then shows the label
                // again at the end, reversing the steps taken by tv_search's click.
                searchview_editText.setVisibility(View.GONE);
                iv_searchclose.setVisibility(View.GONE);
                searchview_editText.setText("");
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The toggle would open a keyboard the user already hid, so it runs only while
                    // the keyboard is shown.
                    if (imm != null && keybordisVisible) {
                        try {
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv_search.setVisibility(View.VISIBLE);
            }
        });
        // The close icon shares videoClose with the drawer items and the successful template
        // download, so a notification launch also reloads its categories when the overlay is
        // closed this way.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClose();
            }
        });

        // The sort filter is stored in the "Filters" preferences under "filter": 1 is popular, 2
        // latest and 3 random. A stored 0 is shown as popular, and the default from getPreference
        // is 1.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Tech_VideoSelectionActivity.this, v);
                popup.inflate(R.menu.filter_menu);
                int i = getPreference(Tech_VideoSelectionActivity.this);
                switch (i) {
                    case 0:
                    case 1:
                        popup.getMenu().findItem(R.id.popular).setChecked(true);
                        break;
                    case 2:
                        popup.getMenu().findItem(R.id.latest).setChecked(true);
                        break;
                    case 3:
                        popup.getMenu().findItem(R.id.random).setChecked(true);
                        break;
                }
                // Tab 0 shows its own list with no sort order, so all three choices are disabled
                // there; the refresh gesture and this menu button are also turned off for tab 0
                // elsewhere.
                if (Tabselectposition == 0) {
                    popup.getMenu().findItem(R.id.popular).setEnabled(false);
                    popup.getMenu().findItem(R.id.latest).setEnabled(false);
                    popup.getMenu().findItem(R.id.random).setEnabled(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each choice stores its filter, flips the item's check mark, re-attaches
                        // the current tab's fragment with a new transaction, redraws the tab row
                        // and asks the fragment to reload through changeData(). Returning false
                        // leaves the click unconsumed.
                        switch (item.getItemId()) {
                            case R.id.popular:
                                setPreference(Tech_VideoSelectionActivity.this, 1);
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);
                                // A fresh transaction is required each time because a committed
                                // one cannot be reused; replace keeps exactly one fragment in the
                                // container.
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(fragment_id.getId(), tabFragments.get(Tabselectposition));
                                fragmentTransaction.disallowAddToBackStack();
                                fragmentTransaction.commit();
                                recyclerViewAdapter.notifyDataSetChanged();
                                tabFragments.get(Tabselectposition).changeData();
                                break;
                            case R.id.latest:
                                setPreference(Tech_VideoSelectionActivity.this, 2);
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);
                                // Here changeData() runs before the fragment is re-attached, while
                                // the other two choices call it after the commit.
                                tabFragments.get(Tabselectposition).changeData();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(fragment_id.getId(), tabFragments.get(Tabselectposition));
                                fragmentTransaction.disallowAddToBackStack();
                                fragmentTransaction.commit();
                                recyclerViewAdapter.notifyDataSetChanged();
                                break;
                            case R.id.random:
                                setPreference(Tech_VideoSelectionActivity.this, 3);
                                if (item.isChecked())
                                    item.setChecked(false);
                                else
                                    item.setChecked(true);
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(fragment_id.getId(), tabFragments.get(Tabselectposition));
                                fragmentTransaction.disallowAddToBackStack();
                                fragmentTransaction.commit();
                                recyclerViewAdapter.notifyDataSetChanged();
                                tabFragments.get(Tabselectposition).changeData();
                                break;
                        }
                        return false;
                    }
                });

                popup.show();
            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // The overlay's create button: if the previewed template is already in blackvideofolder,
        // the gallery starts and the overlay closes; otherwise the button row is hidden and
        // DownloadFileFromURL1 downloads it, with the progress shown inside the overlay.
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tempvideoData != null) {
                    // Only the last name segment of the template URL is kept, for the local file
                    // name in blackvideofolder.
                    File BlackscreenVideo = new File(tempvideoData.getBlackScreenVideo());
                    File targetLocation = new File(MyApplication.blackvideofolder);
                    if (!targetLocation.exists()) {
                        targetLocation.mkdirs();
                        BlackscreenVideo.mkdir();
                    }

                    File finalTargetLocation = new File(targetLocation, BlackscreenVideo.getName());

                    if (finalTargetLocation.exists()) {
                        MyApplication.overlayVideo = finalTargetLocation.getAbsolutePath();
                        MyApplication.staticSecond = tempvideoData.getSecond();
                        try {
                            MyApplication.sOverlayImageUrl = tempvideoData.getOverlay_image();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                        intent.putExtra("ImageCount", tempvideoData.getImgCount());
                        startActivity(intent);
                        try {
                            videoClose();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Download
                        tv_create.setVisibility(View.GONE);
                        iv_download_create.setVisibility(View.GONE);


                        // Passing true shows the native ad in netive_ads during the download,
                        // reusing the ad preloaded in onCreate if it has loaded.
                        loadNativeFB(getApplicationContext(), true);

                        lv_videoview_progress.setVisibility(View.VISIBLE);
                        DownloadFileFromURL1 downloadFileFromURL = new DownloadFileFromURL1(tempvideoData.getBlackScreenVideo(), finalTargetLocation.getAbsolutePath(), tempvideoData);
                        downloadFileFromURL.execute();
                        // The download count is reported when the download starts, whether or not
                        // it later succeeds.
                        upadteDownloadCount(tempvideoData.getId());

                    }
                }
            }
        });
        // Setting a listener makes the view clickable, so taps on it are consumed here and do
        // nothing more.
        iv_download_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Refresh works only on a normal launch and on a tab other than 0; in every other case the
        // spinner is stopped at once. It refetches the categories and rebuilds the fragment list
        // and tab adapter.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NotificationBoolean) {
                    if (Tabselectposition == 0) {
                        swipeToRefresh.setRefreshing(false);
                    } else {
                        if (apiInterface != null) {
                            Call<Tech_TabModel> call = apiInterface.getCategory();
                            call.enqueue(new Callback<Tech_TabModel>() {
                                @Override
                                public void onResponse(Call<Tech_TabModel> call, Response<Tech_TabModel> response) {

                                    try {
                                        MyApplication.tabModels = response.body();

                                        // tabFragments is rebuilt for the refreshed categories.
                                        // Tabselectposition still picks the same index as before
                                        // the refresh, where the shown fragment is kept.
                                        Tech_TabFragment shownFragment = tabFragments.get(Tabselectposition);
                                        tabFragments.clear();
                                        for (int i = 0; i < MyApplication.tabModels.getData().size(); i++) {
                                            Tech_TabFragment fragment1 = new Tech_TabFragment(Tech_VideoSelectionActivity.this);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("category_Id", MyApplication.tabModels.getData().get(i).getId());
                                            fragment1.setArguments(bundle);
                                            tabFragments.add(fragment1);
                                        }
                                        tabFragments.set(Tabselectposition, shownFragment);
                                        tabFragments.get(Tabselectposition).changeData();
                                        // A new adapter is built for the refreshed list, so the
                                        // tab row shows the new icons and counts once it is set
                                        // below.
                                        recyclerViewAdapter = new RecyclerViewAdapter(MyApplication.tabModels.getData());

                                        if (Tabselectposition == 0) {
                                            swipeToRefresh.setEnabled(false);
                                            iv_more.setVisibility(View.INVISIBLE);
                                        } else {
                                            swipeToRefresh.setEnabled(true);
                                            iv_more.setVisibility(View.VISIBLE);
                                        }
                                        category_Recycleview.setAdapter(recyclerViewAdapter);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The spinner is stopped after every response, including one
                                    // whose body failed to parse.
                                    swipeToRefresh.setRefreshing(false);

                                    // loadingDialog is null unless getAND_LoadData has run; the
                                    // NullPointerException this throws is caught by the general
                                    // handler.
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Tech_TabModel> call, Throwable t) {
                                    swipeToRefresh.setRefreshing(false);
                                    try {
                                        System.out.print(t);
                                        call.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // With no proxy, this refresh only creates one; nothing is fetched and
                            // the spinner keeps running until the next gesture.
                            apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
                        }
                    }
                } else {
                    swipeToRefresh.setRefreshing(false);
                }

            }
        });
        // A clickable progress overlay consumes taps so they do not fall through to the controls
        // beneath it while a download runs.
        lv_videoview_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        nvlistview.setAdapter(new Navadapter());
        nv_tv_bottom.setText("Version 1.1");
        // The service is stopped on every API level; below Android 8.0 the notification with id
        // 500 is also cancelled by hand.
        if (checkAndrodiVersion()) {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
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
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Starts the timed interstitial cycle: the 15 s timer and the load of the first ad.
        hendelarAds();

        // Preloads a native ad without showing it, so the create-button download can show it
        // without waiting.
        loadNativeFB(getApplicationContext(), false);

    }

    /**
     * True on Android 8.0 (API 26) and later.
     */
    public Boolean checkAndrodiVersion() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    }


    /**
     * With no cached categories the list is fetched and the tabs are built in the callback.
     * Otherwise fragment 0 is built and committed first, using the transaction made at
     * construction, and fragments 1..n-1 are then appended in the same order so indices match
     * categories. Each step has its own catch, so one failure does not stop the rest.
     */
    void setAdepterData() {
        try {
            if (MyApplication.tabModels == null || MyApplication.tabModels.getData() == null) {
                getCategoryApiCall();
            } else {
                try {
                    fragment_id.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Tech_TabFragment fragment1 = new Tech_TabFragment(Tech_VideoSelectionActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("category_Id", MyApplication.tabModels.getData().get(0).getId());
                    fragment1.setArguments(bundle);
                    tabFragments.add(fragment1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // This is the field's first transaction; committing it here is why every later
                    // fragment change begins a new one.
                    fragmentTransaction.add(fragment_id.getId(), tabFragments.get(0));
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    recyclerViewAdapter = new RecyclerViewAdapter(MyApplication.tabModels.getData());
                    // Tab 0 starts selected, so refresh is disabled and the sort menu hidden to
                    // match the tab click rules.
                    swipeToRefresh.setEnabled(false);
                    iv_more.setVisibility(View.INVISIBLE);
                    category_Recycleview.setAdapter(recyclerViewAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 1; i < MyApplication.tabModels.getData().size(); i++) {
                    try {
                        Tech_TabFragment fragment1 = new Tech_TabFragment(Tech_VideoSelectionActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putInt("category_Id", MyApplication.tabModels.getData().get(i).getId());
                        fragment1.setArguments(bundle);
                        tabFragments.add(fragment1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This reloads the categories behind a dialog the user cannot cancel. The dialog is dismissed
     * when a response arrives or the call fails.
     */
    void getAND_LoadData() {
        // The dialog is stored in loadingDialog, which the swipe-refresh callback also dismisses;
        // showing a new one replaces the field's earlier value.
        loadingDialog = new Tech_LoadingDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "");

        Call<Tech_TabModel> call = apiInterface.getCategory();
        call.enqueue(new Callback<Tech_TabModel>() {
            @Override
            public void onResponse(Call<Tech_TabModel> call, Response<Tech_TabModel> response) {

                // A new transaction is needed because the one begun at construction may already
                // have been committed by setAdepterData.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                try {

                    // The old category list is emptied and the model replaced before parsing, so a
                    // null or failed body leaves no stale categories behind; tabFragments is reset
                    // to a new empty list for the same reason.
                    if (MyApplication.tabModels != null && MyApplication.tabModels.getData() != null) {
                        MyApplication.tabModels.getData().clear();
                    }
                    MyApplication.tabModels = new Tech_TabModel();
                    tabFragments.clear();
                    tabFragments = new ArrayList<>();

                    try {
                        MyApplication.tabModels = response.body();
                        // Rebuilds the full fragment list from the response, then shows fragment 0
                        // and resets the tab row to its start state: refresh off and sort menu
                        // hidden.
                        for (int i = 0; i < MyApplication.tabModels.getData().size(); i++) {
                            Tech_TabFragment fragment1 = new Tech_TabFragment(Tech_VideoSelectionActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putInt("category_Id", MyApplication.tabModels.getData().get(i).getId());
                            fragment1.setArguments(bundle);
                            tabFragments.add(fragment1);
                        }
                        try {
                            fragment_id.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fragmentTransaction.add(fragment_id.getId(), tabFragments.get(0));
                            fragmentTransaction.disallowAddToBackStack();
                            fragmentTransaction.commit();
                            recyclerViewAdapter = new RecyclerViewAdapter(MyApplication.tabModels.getData());
                            swipeToRefresh.setEnabled(false);
                            iv_more.setVisibility(View.INVISIBLE);
                            category_Recycleview.setAdapter(recyclerViewAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        loadingDialog.dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Tech_TabModel> call, Throwable t) {
                try {
                    t.printStackTrace();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    loadingDialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void OnvideoTouch(VideoData videoData, String path) {
        checkKeybordOpenTOClose();
        tempvideoData = videoData;
        // Opens the overlay only when it is hidden, so a second touch during playback is ignored.
        // The create label reads "Use now" when the template file already exists in
        // blackvideofolder and "Download" otherwise; that flag also decides, in the set-up
        // methods, whether the favourite icon shows.
        if (lv_video.getVisibility() == View.GONE) {
            MyApplication.overlayVideo = videoData.getBlackScreenVideo();
            MyApplication.staticSecond = videoData.getSecond();
            boolean exists;
            File sourceLocation = new File(videoData.getBlackScreenVideo());

            File targetLocation = new File(MyApplication.blackvideofolder);
            File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
            if (finalTargetLocation.exists()) {
                exists = true;
                tv_create.setText("Use now");
            } else {
                tv_create.setText("Download");
                exists = false;
            }
            // Decides whether an interstitial runs before playback and prepares the video;
            // full-screen mode and the overlay are turned on right after, while preparation is
            // still under way.
            showFullscreenAds(Tech_VideoSelectionActivity.this, videoData, path, exists);
            hideSystemUI();
            lv_video.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by a fragment's create button. Any open preview is stopped and hidden first; then
     * either the gallery starts with the cached template, or DownloadFileFromURL fetches it using
     * the fragment's own progress views. This constructor passes no dialog, so onPostExecute has
     * nothing to dismiss.
     */
    @Override
    public void OnCreateVideo(VideoData videoData, String path, RelativeLayout iv_download, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress, TextView tv_create) {
        checkKeybordOpenTOClose();
        tempvideoData = videoData;
        if (lv_video.getVisibility() == View.VISIBLE) {
            mVideoView.pause();
            mVideoView.stopPlayback();
            showSystemUI();
            lv_video.setVisibility(View.GONE);

            File sourceLocation = new File(path);
            File targetLocation = new File(MyApplication.blackvideofolder);
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
                sourceLocation.mkdir();
            }
            File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
            if (finalTargetLocation.exists()) {
                MyApplication.overlayVideo = finalTargetLocation.getAbsolutePath();
                // tempvideoData was set to videoData above, so both refer to the same video here.
                MyApplication.staticSecond = tempvideoData.getSecond();
                MyApplication.sVideoName = videoData.getTitle();
                MyApplication.sView = videoData.getIsView();
                MyApplication.sShare = videoData.getIsDownload();
                MyApplication.sDownload = videoData.getDatetime();

                try {
                    MyApplication.sOverlayImageUrl = videoData.getOverlay_image();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                intent.putExtra("ImageCount", videoData.getImgCount());
                startActivity(intent);
            } else {
                new DownloadFileFromURL(path, finalTargetLocation.getAbsolutePath(), videoData, iv_download, lv_progress, progressDownload, txtProgress, tv_create).execute();
                upadteDownloadCount(videoData.getId());
            }
        } else {
            File sourceLocation = new File(path);
            File targetLocation = new File(MyApplication.blackvideofolder);
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
                sourceLocation.mkdir();
            }
            File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
            if (finalTargetLocation.exists()) {
                MyApplication.overlayVideo = finalTargetLocation.getAbsolutePath();
                MyApplication.staticSecond = tempvideoData.getSecond();
                MyApplication.sVideoName = videoData.getTitle();
                MyApplication.sView = videoData.getIsView();
                MyApplication.sShare = videoData.getIsDownload();
                MyApplication.sDownload = videoData.getDatetime();

                try {
                    MyApplication.sOverlayImageUrl = videoData.getOverlay_image();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Playback is stopped even though the overlay is hidden, so no audio keeps running
                // once the gallery opens.
                mVideoView.pause();
                mVideoView.stopPlayback();
                Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                intent.putExtra("ImageCount", videoData.getImgCount());
                startActivity(intent);
            } else {
                new DownloadFileFromURL(path, finalTargetLocation.getAbsolutePath(), videoData, iv_download, lv_progress, progressDownload, txtProgress, tv_create).execute();
                upadteDownloadCount(videoData.getId());
            }
        }
    }

    @Override
    public void OnShareVideo(VideoData videoData, ImageView iv_share, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress) {
        checkKeybordOpenTOClose();
        // The share copy is named after the last segment of the original video's URL and kept in
        // sharevideofolder, so sharing the same video twice reuses the file.
        File sourceLocation = new File(videoData.getOriginalVideo() + "");
        File targetLocation = new File(MyApplication.sharevideofolder);
        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
            sourceLocation.mkdir();
        }
        File finalTargetLocation = new File(targetLocation, sourceLocation.getName());
        if (finalTargetLocation.exists()) {
            shareVideo(finalTargetLocation);
        } else {
            new ShareFileFromURL(videoData.getOriginalVideo() + "", finalTargetLocation.getAbsolutePath(), videoData.getOriginalVideoSize(), iv_share, lv_progress, progressDownload, txtProgress).execute();
        }
    }

    /**
     * Closes a download's streams, on the failure paths too; closing a closed one does nothing.
     */
    static void closeStreams(Closeable... streams) {
        // Each stream is closed on its own so a failure on one does not skip the others; null
        // entries are skipped for streams that were never opened, and a second close of a stream
        // already closed in the try block does nothing.
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the open() in onCreate.
        notificationDB.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the overlay stays visible, so the user returns to a paused preview.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With the overlay open, Back only closes it. A notification launch also clears
        // NotificationBoolean; unlike videoClose, this path does not reload the categories.
        if (lv_video.getVisibility() == View.VISIBLE) {
            if (NotificationBoolean) {
                NotificationBoolean = false;
                mVideoView.pause();
                mVideoView.stopPlayback();
                showSystemUI();
                lv_video.setVisibility(View.GONE);
            } else {
                mVideoView.pause();
                mVideoView.stopPlayback();
                showSystemUI();
                lv_video.setVisibility(View.GONE);
            }
        } else {
            try {
                // A null app list or any non-empty one leads to Tech_ExitActivity1; only a
                // non-null empty list reaches the rate dialog, which is shown unless "checkRateas"
                // in the "Rate_As" preferences is false, in which case the activity simply
                // finishes.
                if (MyApplication.appsModels == null || MyApplication.appsModels.size() != 0) {
                    drawer.closeDrawer(GravityCompat.START);
                    startActivity(new Intent(getApplicationContext(), Tech_ExitActivity1.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    try {
                        SharedPreferences pre = getSharedPreferences("Rate_As", Context.MODE_PRIVATE);
                        boolean checkRateus = pre.getBoolean("checkRateas", true);
                        if (checkRateus) {
                            try {
                                Tech_RateasDialog dialog = new Tech_RateasDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("subtext", "If you enjoy using Lyrical.Status, Please help us by rating.It only takes a few seconds!");
                                bundle.putString("button_name", "Exit");
                                bundle.putBoolean("exitboolean", true);
                                dialog.setArguments(bundle);
                                dialog.setCancelable(false);
                                // The dialog is not cancelable, so the user must answer it; its
                                // "exitboolean" argument is set to true.
                                dialog.show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If anything on the exit path throws, the activity finishes instead of staying
                // open.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A one-shot static flag: it is cleared before use so the overlay closes on only one
        // resume.
        if (MyApplication.sVideoViewResume) {
            MyApplication.sVideoViewResume = false;
            videoClose();
        }

        // The search field is reset on every resume, so coming back from search or any other
        // screen always shows the plain label.
        try {
            searchview_editText.setVisibility(View.GONE);
            iv_searchclose.setVisibility(View.GONE);
            searchview_editText.setText("");
            checkKeybordOpenTOClose();
            tv_search.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the overlay controls from the VideoData and starts playback as soon as the video is
     * prepared, with no ad handshake. A copy already in sharevideofolder, named after the last
     * segment of path, is played from disk instead of being streamed.
     */
    private void setupVideoView(VideoData videoData, String path, boolean exists) {
        try {

            File sourceLocation = new File(path);
            File targetLacation = new File(MyApplication.sharevideofolder, sourceLocation.getName());

            // The controls can be null, so the labels and model are set only when they exist;
            // playback set-up continues either way.
            if (mVideoView.getVideoControls() != null) {
                try {
                    mVideoView.getVideoControls().setTv_videotitle(videoData.getTitle() + "");
                    // The view count and the download count go through formatNumber, so for
                    // example 1500 shows as "1.5K".
                    mVideoView.getVideoControls().setTv_view(formatNumber(videoData.getIsView()));
                    mVideoView.getVideoControls().setTv_share(formatNumber(videoData.getIsDownload()));
                    mVideoView.getVideoControls().setTv_download(videoData.getDatetime() + "");
                    VideoModel_Videoview videoModel = new VideoModel_Videoview(videoData.getId(), videoData.getTitle(), videoData.getOriginalVideo(), videoData.getBlackScreenVideo(), videoData.getIsDownload(), videoData.getIsView(), videoData.getThumbnail(), videoData.getSongName(), videoData.getMusicPartner(), videoData.getImgCount(), videoData.getCreatedAt(), videoData.getOriginalVideoSize(), videoData.getBlackScreenVideoSize(), videoData.getDatetime(), videoData.getSecond(), videoData.getOverlay_image());
                    mVideoView.getVideoControls().setVideoData(videoModel);

                    mVideoView.getVideoControls().changeFavorite(videoData.getOriginalVideo());

                    // The favourite icon is shown only for templates already downloaded, and the
                    // controls get the file name to store; otherwise the icon is hidden.
                    if (exists) {
                        try {
                            mVideoView.getVideoControls().setVideoDBpath(sourceLocation.getName());
                            mVideoView.getVideoControls().setIv_favoriteVisiblity(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mVideoView.getVideoControls().setIv_favoriteVisiblity(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Controls are shown before the URI is set, so the overlay has visible controls while
            // the video loads.
            mVideoView.showControls();

            // Starts as soon as the player is prepared; the completion listener is empty because
            // repeat mode loops the video.
            mVideoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    mVideoView.start();
                }
            });
            mVideoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                }
            });
            if (targetLacation.exists()) {
                mVideoView.setVideoURI(Uri.parse(targetLacation.getAbsolutePath()));
            } else {
                mVideoView.setVideoURI(Uri.parse(path));
            }

            // Each preview set-up reports one view to the server.
            upadteViewCount(videoData.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For counts of 1000 or more, exp is the number of whole thousands steps: for 1500,
     * log(1500)/log(1000) ≈ 1.06 gives exp 1, 1500/1000 = 1.5 and the letter at index 0, so
     * "1.5K"; for 2,500,000, exp is 2 and the result is "2.5M". The six letters cover a long up to
     * its maximum. The decimal mark follows the default locale.
     */
    String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Same set-up as setupVideoView except for the prepared listener: playback waits for the ad
     * handshake on videoloadAdsBoolean, which the ad methods reset before calling this.
     */
    private void setupVideoViewAfterAds(VideoData videoData, String path, boolean exists) {
        try {
            File sourceLocation = new File(path);
            File targetLacation = new File(MyApplication.sharevideofolder, sourceLocation.getName());

            if (mVideoView.getVideoControls() != null) {
                try {
                    mVideoView.getVideoControls().setTv_videotitle(videoData.getTitle() + "");
                    mVideoView.getVideoControls().setTv_view(formatNumber(videoData.getIsView()));
                    mVideoView.getVideoControls().setTv_share(formatNumber(videoData.getIsDownload()));
                    mVideoView.getVideoControls().setTv_download(videoData.getDatetime() + "");
                    VideoModel_Videoview videoModel = new VideoModel_Videoview(videoData.getId(), videoData.getTitle(), videoData.getOriginalVideo(), videoData.getBlackScreenVideo(), videoData.getIsDownload(), videoData.getIsView(), videoData.getThumbnail(), videoData.getSongName(), videoData.getMusicPartner(), videoData.getImgCount(), videoData.getCreatedAt(), videoData.getOriginalVideoSize(), videoData.getBlackScreenVideoSize(), videoData.getDatetime(), videoData.getSecond(), videoData.getOverlay_image());
                    mVideoView.getVideoControls().setVideoData(videoModel);

                    mVideoView.getVideoControls().changeFavorite(videoData.getOriginalVideo());

                    if (exists) {
                        try {
                            mVideoView.getVideoControls().setVideoDBpath(sourceLocation.getName());
                            mVideoView.getVideoControls().setIv_favoriteVisiblity(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mVideoView.getVideoControls().setIv_favoriteVisiblity(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mVideoView.showControls();

            // Playback starts only once both the ad flow and the video preparation have finished
            mVideoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // For example, if the ad is closed first it sets the flag true, and this
                    // callback then starts playback and resets the flag; if the video prepares
                    // first it only sets the flag, and the ad callback starts playback.
                    if (videoloadAdsBoolean) {
                        mVideoView.start();
                        videoloadAdsBoolean = false;
                    } else {
                        videoloadAdsBoolean = true;
                    }

                }
            });
            mVideoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                }
            });
            if (targetLacation.exists()) {
                try {
                    mVideoView.setVideoURI(Uri.parse(targetLacation.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mVideoView.setVideoURI(Uri.parse(path));
            }

            upadteViewCount(videoData.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the overlay for a pushed video. Unlike OnvideoTouch it always goes through the ad
     * handshake and plays the original video rather than the template path. If opening fails, it
     * falls back to the optional interstitial and the tab set-up. The view count is sent here
     * whether or not the overlay opened.
     */
    public void openNotification(VideoData videoData) {
        try {
            tempvideoData = videoData;
            if (lv_video.getVisibility() == View.GONE) {
                try {
                    MyApplication.overlayVideo = videoData.getBlackScreenVideo();
                    MyApplication.staticSecond = videoData.getSecond();
                    boolean exists;
                    File sourceLocation = new File(videoData.getBlackScreenVideo());

                    File targetLacation = new File(MyApplication.blackvideofolder);
                    File finalTargetLacation = new File(targetLacation, sourceLocation.getName());
                    if (finalTargetLacation.exists()) {
                        exists = true;
                        tv_create.setText("Use now");
                    } else {
                        tv_create.setText("Download");
                        exists = false;
                    }
                    showFullscreenNotificationAds(Tech_VideoSelectionActivity.this, videoData, videoData.getOriginalVideo(), exists);
                    hideSystemUI();
                    lv_video.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        if (getIntent().getBooleanExtra("adsBoolean", true)) {
                            Tech_AdsPlacements.showFullscreenAds1(Tech_VideoSelectionActivity.this);
                        }
                        setAdepterData();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
            upadteViewCount(videoData.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one category per row: icon through Glide with a placeholder for loading and failure,
     * an unread badge from notificationDB, and a marker on the selected tab. Taps on the icon
     * switch tabs and may show the timed interstitial.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyView> {

        private List<Tech_Datum> list;

        RecyclerViewAdapter(List<Tech_Datum> androidList) {
            list = androidList;
        }


        @NotNull
        @Override
        public MyView onCreateViewHolder(@NotNull final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item, parent, false);
            return new MyView(view);
        }

        @Override
        public void onBindViewHolder(@NotNull final MyView holder, final int position) {

            try {
                try {
                    Glide.with(getApplicationContext()).load(list.get(position).getIcon()).placeholder(R.drawable.tab_none_thumb).error(R.drawable.tab_none_thumb).into(holder.iv_tab_thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A count of 0 hides both the badge text and its container; any other count
                    // shows it as text.
                    int getcategorynotifyCount = notificationDB.getcategorynotifyCount(list.get(position).getId());
                    if (getcategorynotifyCount == 0) {
                        try {
                            holder.tv_count.setVisibility(View.GONE);
                            holder.lv_count.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.tv_count.setText("" + getcategorynotifyCount);
                            holder.tv_count.setVisibility(View.VISIBLE);
                            holder.lv_count.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only the row at Tabselectposition shows the marker; notifyDataSetChanged
                    // after a tap redraws every row so the old marker is removed.
                    if (Tabselectposition == position) {
                        try {
                            holder.iv_tab_select.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.iv_tab_select.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        class MyView extends RecyclerView.ViewHolder {
            ImageView iv_tab_thumb, iv_tab_select;
            TextView tv_count;
            RelativeLayout lv_count;

            MyView(View view) {
                super(view);
                iv_tab_thumb = view.findViewById(R.id.iv_tab_thumb);
                iv_tab_select = view.findViewById(R.id.iv_tab_select);
                tv_count = view.findViewById(R.id.tv_count);
                lv_count = view.findViewById(R.id.lv_count);

                // The listener is set once per holder and reads getAdapterPosition() at tap time,
                // so it follows the holder when it is reused for another row.
                iv_tab_thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Tabselectposition = getAdapterPosition();

                            // Tab 0 turns refresh off and hides the sort menu; any other tab turns
                            // both on.
                            if (Tabselectposition == 0) {
                                try {
                                    iv_more.setVisibility(View.INVISIBLE);
                                    swipeToRefresh.setEnabled(false);
                                    iv_more.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    iv_more.setVisibility(View.VISIBLE);
                                    swipeToRefresh.setEnabled(true);
                                    iv_more.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Only a real change of tab clears that category's unread count, swaps
                            // the fragment with a new transaction and redraws the row markers;
                            // re-tapping the current tab skips all of this.
                            if (tempTabselectposition != Tabselectposition) {
                                try {
                                    fragment_id.removeAllViews();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    notificationDB.ResetCategory(list.get(Tabselectposition).getId());
                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(fragment_id.getId(), tabFragments.get(Tabselectposition));
                                    fragmentTransaction.disallowAddToBackStack();
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Timed full screen ad
                            try {
                                // Shows the timed interstitial if one has loaded once 15 s have
                                // passed. The flag is cleared even when no ad is ready, so the
                                // next chance needs a new timer; closing the ad calls hendelarAds
                                // from its listener to restart the cycle.
                                if (mFulladsTimerBoolean) {
                                    try {
                                        if (mGoogleInterstitialAd != null && mGoogleInterstitialAd.isLoaded()) {
                                            try {
                                                mGoogleInterstitialAd.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        mFulladsTimerBoolean = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Recorded after the ad step, so the next tap compares against this
                            // tab.
                            tempTabselectposition = Tabselectposition;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    public void setPreference(Activity activity, int filter) {
        SharedPreferences preferences = activity.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        preferences.edit().putInt("filter", filter).apply();
    }

    public int getPreference(Activity activity) {
        // An absent value reads as 1, so the popular item is checked by default.
        SharedPreferences preferences = activity.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        return preferences.getInt("filter", 1);
    }

    public void shareVideo(File videoFile) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {

                Uri videoURI = FileProvider.getUriForFile(Tech_VideoSelectionActivity.this, "com.misavia.waveeffect.particlevideostatusmaker.share", videoFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports one view for the given id; the response and any failure are ignored, and nothing is
     * sent when apiInterface is null.
     */
    public void upadteViewCount(int id) {
        try {
            if (apiInterface != null) {
                try {
                    Call<ResponseBody> call = apiInterface.UpdateViews(id, 1);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as upadteViewCount, but calls UpdateDownload with 2 as its second argument.
     */
    public void upadteDownloadCount(int id) {
        try {
            if (apiInterface != null) {
                try {
                    Call<ResponseBody> call = apiInterface.UpdateDownload(id, 2);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /////////////////////   Ads Placements
    public void showFullscreenAds(Activity activity, VideoData videoData, String path, boolean exists) {
        // Starting from a count of 1, every touch below 3 plays at once and adds one (1 → 2, 2 →
        // 3); the touch that finds 3 resets the count to 1 and goes through the ad, so one preview
        // in three is preceded by an interstitial.
        if (MyApplication.sFullScreenCount == 3) {
            MyApplication.sFullScreenCount = 1;
            // This restarts the two-event handshake for this video before the ad step marks it.
            videoloadAdsBoolean = false;
            try {

                mVideoView.showControls();
                try {
                    InterstitialAd admobInterstitial = Tech_AdsPlacements.getpreloadFullAds(Tech_VideoSelectionActivity.this);
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // A failed load counts as the ad step being done, the same as a close,
                            // so playback is never left waiting on an ad.
                            if (videoloadAdsBoolean) {
                                mVideoView.start();
                            }
                            videoloadAdsBoolean = true;
                        }

                        @Override
                        public void onAdClosed() {
                            if (videoloadAdsBoolean) {
                                mVideoView.start();
                            }
                            videoloadAdsBoolean = true;
                            Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                        }

                        public void onAdLeftApplication() {
                        }
                    });
                    // An ad that is not ready is treated as already finished: the handshake flag
                    // is set at once and another ad is requested for next time.
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    } else {
                        if (videoloadAdsBoolean) {
                            mVideoView.start();
                        }
                        videoloadAdsBoolean = true;
                        Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Video set-up runs right after the ad is shown, so preparation overlaps the ad;
                // the handshake decides which event starts playback.
                setupVideoViewAfterAds(videoData, path, exists);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                setupVideoView(videoData, path, exists);
                MyApplication.sFullScreenCount = MyApplication.sFullScreenCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notification launches always attempt the interstitial, with no count check, then prepare the
     * video with the same handshake as showFullscreenAds.
     */
    public void showFullscreenNotificationAds(Activity activity, VideoData videoData, String path, boolean exists) {
        videoloadAdsBoolean = false;
        try {
            mVideoView.showControls();
            try {
                InterstitialAd admobInterstitial = Tech_AdsPlacements.getpreloadFullAds(Tech_VideoSelectionActivity.this);
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (videoloadAdsBoolean) {
                            mVideoView.start();
                        }
                        videoloadAdsBoolean = true;
                    }

                    @Override
                    public void onAdClosed() {
                        if (videoloadAdsBoolean) {
                            mVideoView.start();
                        }
                        videoloadAdsBoolean = true;
                        Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                    }

                    public void onAdLeftApplication() {
                    }
                });
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    if (videoloadAdsBoolean) {
                        mVideoView.start();
                    }
                    videoloadAdsBoolean = true;
                    Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setupVideoViewAfterAds(videoData, path, exists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSystemUI() {
        // Adding FLAG_FULLSCREEN hides the status bar while the overlay is open; showSystemUI
        // clears the flag when it closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void showSystemUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void hendelarAds() {
        try {
            // Arms the 15 s timer and loads a new interstitial in the same call; the ad listener
            // calls this again after a failure or a close, which starts a new 15 s period.
            handlerAds.postDelayed(runnableAds, 15000);
            showFullscreenAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeHendelerAds() {
        handlerAds.removeCallbacks(runnableAds);
        // Passing null removes every pending callback and message on the handler, including the
        // timer runnable.
        handlerAds.removeCallbacksAndMessages(null);
    }

    public void showFullscreenAds() {
        // A new InterstitialAd is created on each cycle with the unit id from resources. It serves
        // only the timed tab-tap ad, separate from the ad preloaded by Tech_AdsPlacements.
        mGoogleInterstitialAd = new InterstitialAd(getApplicationContext());
        mGoogleInterstitialAd.setAdUnitId(getResources().getString(R.string.full_interstial));
        mGoogleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // After a failure or a close the flag is cleared and the whole cycle restarts, so
                // the next tab-tap ad comes at least 15 s later.
                mFulladsTimerBoolean = false;
                hendelarAds();
            }

            public void onAdClosed() {
                mFulladsTimerBoolean = false;
                hendelarAds();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleInterstitialAd.loadAd(adRequest);


    }

    /**
     * Shows the preloaded interstitial after a download. When downloadBTN_clickAds is set, the
     * gallery opens after the ad is closed, or at once if no ad is loaded. A new ad is requested
     * right after show and again on close, and also in the no-ad branch.
     */
    public void showFullscreenAdswithoutHendelar() {
        mGoogleInterstitialAd1 = Tech_AdsPlacements.getpreloadFullAds(Tech_VideoSelectionActivity.this);
        try {
            if (mGoogleInterstitialAd1 != null && mGoogleInterstitialAd1.isLoaded()) {
                try {
                    mGoogleInterstitialAd1.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            if (downloadBTN_clickAds) {
                                downloadBTN_clickAds = false;
                                try {
                                    MyApplication.sOverlayImageUrl = tempvideoData.getOverlay_image();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                                    // tempvideoData still holds the video whose template finished
                                    // downloading, since it is set on each touch and download
                                    // start.
                                    intent.putExtra("ImageCount", tempvideoData.getImgCount());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mGoogleInterstitialAd1.show();
                    Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (downloadBTN_clickAds) {
                    downloadBTN_clickAds = false;
                    try {
                        MyApplication.sOverlayImageUrl = tempvideoData.getOverlay_image();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                        intent.putExtra("ImageCount", tempvideoData.getImgCount());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoSelectionActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /////////////////////  video view Close
    public void videoClose() {

        try {
            // A notification launch also clears the flag and reloads the categories behind a
            // loading dialog, so the screen returns to the normal category list after the pushed
            // video.
            if (NotificationBoolean) {
                try {
                    NotificationBoolean = false;
                    getAND_LoadData();
                    mVideoView.pause();
                    mVideoView.stopPlayback();
                    showSystemUI();
                    lv_video.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mVideoView.pause();
                    mVideoView.stopPlayback();
                    showSystemUI();
                    lv_video.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///////////////////   Response Data

    public void getCategoryApiCall() {
        // Uses its own local proxy rather than the field. On a null body the loop throws and is
        // caught, and the later tabFragments.get(0) fails the same way, so no fragment is shown
        // until a reload.
        Tech_APIInterface apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);

        Call<Tech_TabModel> call = apiInterface.getCategory();
        call.enqueue(new Callback<Tech_TabModel>() {
            @Override
            public void onResponse(Call<Tech_TabModel> call, Response<Tech_TabModel> response) {

                try {
                    MyApplication.tabModels = response.body();

                    for (int i = 0; i < MyApplication.tabModels.getData().size(); i++) {
                        try {
                            Tech_TabFragment fragment1 = new Tech_TabFragment(Tech_VideoSelectionActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putInt("category_Id", MyApplication.tabModels.getData().get(i).getId());
                            fragment1.setArguments(bundle);
                            tabFragments.add(fragment1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    fragment_id.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Uses the transaction begun at construction, so this must be the first commit
                    // on it; setAdepterData calls this only when it did not commit that
                    // transaction itself.
                    fragmentTransaction.add(fragment_id.getId(), tabFragments.get(0));
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    recyclerViewAdapter = new RecyclerViewAdapter(MyApplication.tabModels.getData());
                    swipeToRefresh.setEnabled(false);
                    iv_more.setVisibility(View.INVISIBLE);
                    category_Recycleview.setAdapter(recyclerViewAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Tech_TabModel> call, Throwable t) {
                try {
                    System.out.print(t);
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    ///////////////////   Nevigation Bar
    public class Navadapter extends BaseAdapter implements ListAdapter {
        /**
         * The two arrays are parallel: index i gives both the icon and the label of drawer item i,
         * and getCount uses the icon array's length.
         */
        int[] image_array = {R.drawable.ic_nv_home, R.drawable.ic_nv_tamplet, R.drawable.ic_nv_creation, R.drawable.ic_nv_favorit, R.drawable.ic_nv_setting, R.drawable.ic_nv_rate, R.drawable.ic_nv_share, R.drawable.ic_nv_privacy};
        String[] image_name1 = {"Home", "My Templates", "My Creation", "Favourite", "Settings", "Rate", "Share App", "Privacy Policy"};
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return image_array.length;
        }

        @Override
        public Object getItem(int position) {
            return image_array[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A recycled row is reused as it is; the icon, label and click listener are reset on
            // every call so no old values remain.
            if (view == null) {
                view = mInflater.inflate(R.layout.nev_adepter, null);
            }

            try {
                ImageView iv_arrayimage = view.findViewById(R.id.iv_arrayimage);
                TextView tv_imagename = view.findViewById(R.id.tv_imagename);

                tv_imagename.setText(image_name1[position]);
                iv_arrayimage.setImageResource(image_array[position]);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Item 0 only closes the drawer; items 1–4 close the preview and open
                        // their screens without a transition animation; 5 opens the store listing;
                        // 6 opens a text share chooser only when online; 7 opens the privacy page
                        // in a browser.
                        switch (position) {
                            case 0:
                                drawer.closeDrawer(GravityCompat.START);
                                break;
                            case 1:
                                try {
                                    videoClose();
                                    startActivity(new Intent(getApplicationContext(), Tech_MyTemplate.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    overridePendingTransition(0, 0);
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 2:
                                try {
                                    videoClose();
                                    startActivity(new Intent(getApplicationContext(), Tech_MyCreation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    overridePendingTransition(0, 0);
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 3:
                                try {
                                    videoClose();
                                    startActivity(new Intent(getApplicationContext(), Tech_FavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    overridePendingTransition(0, 0);
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 4:
                                try {
                                    videoClose();
                                    startActivity(new Intent(getApplicationContext(), Tech_SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                    overridePendingTransition(0, 0);
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                            case 5:
                                try {
                                    videoClose();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker")));
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 6:

                                if (Tech_AdsPlacements.isOnline(getApplicationContext())) {
                                    try {
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        String shareSub = "Lyrical.status";
                                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                                        String shareBody = "\n " + "Lyrical.status" + " \n Install Now :" + "https://play.google.com/store/apps/details?id=" + "com.misavia.waveeffect.particlevideostatusmaker" + "\n\n";
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                        drawer.closeDrawer(GravityCompat.START);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        drawer.closeDrawer(GravityCompat.START);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;

                            case 7:
                                try {

                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/")));
                                    drawer.closeDrawer(GravityCompat.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }


    }


    public void checkKeybordOpenTOClose() {
        // Hides the keyboard only when the listener reports it shown, since toggleSoftInput would
        // open a hidden one.
        if (keybordisVisible) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    try {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing when offline. A loaded ad is reused and inflated only when loadinflayte is
     * true; otherwise a new NativeAd replaces the field and starts loading, and its listener
     * inflates it on load only when asked to.
     */
    public void loadNativeFB(final Context context, final boolean loadinflayte) {

        if (Tech_AdsPlacements.isOnline(context)) {
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                if (loadinflayte) {
                    inflateAd(nativeAd);
                }
            } else {
                String facebook = getResources().getString(R.string.facebook_native);

                nativeAd = new NativeAd(context, facebook);
                nativeAd.loadAd();

                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("native", adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        Log.e("native", "load");


                        if (loadinflayte) {
                            if (nativeAd != null && nativeAd.isAdLoaded()) {
                                // Inflates only if the loaded ad is still the one in the field; a
                                // callback from an ad replaced by a later call returns without
                                // touching the layout.
                                if (nativeAd == null || nativeAd != ad) {
                                    return;
                                }
                                inflateAd(nativeAd);
                            }
                        }


                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }

        }
    }

    private void inflateAd(NativeAd nativeAd) {

        // Inflated against netive_ads for its layout parameters but not attached there, so the
        // single addView below does the attaching.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(this).inflate(R.layout.nativead_layout_small, netive_ads, false);
        // The slot holds one ad: an earlier one is removed first.
        netive_ads.removeAllViews();
        netive_ads.addView(nativeAdLayout);

        AdIconView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        TextView actionTextView = nativeAdLayout.findViewById(R.id.tv_ads_text);
        RelativeLayout adCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The call-to-action container is made invisible rather than gone, so the layout keeps its
        // space.
        adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        actionTextView.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(adCallToAction);

        // Create a AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options container is cleared first so repeated inflation never stacks several
        // options views.
        adChoicesContainer.removeAllViews();
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, netive_ads);
        adChoicesContainer.addView(adOptionsView, 0);


        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    /**
     * Downloads a template for a fragment's create button or the notification dialog, showing
     * progress in the views passed in. The file is written to a ".temp" name and renamed when
     * complete, so an existing final file always means a finished download.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        VideoData videoData;
        String tempDownloadPath, DownloadVideoPath, VideoPath;
        RelativeLayout iv_next;
        Dialog dialog = null;

        RelativeLayout lv_progress;
        ProgressBar progressDownload;
        TextView txtProgress;
        TextView tv_create;

        DownloadFileFromURL(Dialog dialog, String VideoPath, String DownloadVideoPath, VideoData videoData, RelativeLayout iv_next, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress, TextView tv_create) {
            this.dialog = dialog;
            this.DownloadVideoPath = DownloadVideoPath;
            this.VideoPath = VideoPath;
            this.videoData = videoData;
            this.iv_next = iv_next;
            this.lv_progress = lv_progress;
            this.progressDownload = progressDownload;
            this.txtProgress = txtProgress;
            this.tv_create = tv_create;
        }

        /**
         * This constructor leaves dialog null, so onPostExecute dismisses nothing.
         */
        DownloadFileFromURL(String VideoPath, String DownloadVideoPath, VideoData videoData, RelativeLayout iv_next, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress, TextView tv_create) {
            this.DownloadVideoPath = DownloadVideoPath;
            this.VideoPath = VideoPath;
            this.videoData = videoData;
            this.iv_next = iv_next;
            this.lv_progress = lv_progress;
            this.progressDownload = progressDownload;
            this.txtProgress = txtProgress;
            this.tv_create = tv_create;
        }

        /**
         * Before starting background thread show the progress views
         **/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // For example "clip.mp4" gives "clip.temp"; replace changes every ".mp4" in the path,
            // and a path without one makes the temp path equal the final path. A leftover temp
            // file from an interrupted run is deleted first so writing starts clean.
            tempDownloadPath = DownloadVideoPath.replace(".mp4", ".temp");
            File file = new File(tempDownloadPath);
            if (file.exists()) {
                file.delete();

            }

            // Hides the button and shows the progress views until onPostExecute restores them.
            iv_next.setVisibility(View.GONE);
            lv_progress.setVisibility(View.VISIBLE);
        }

        /**
         * Downloading file in background thread
         **/
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                // VideoPath is the remote URL; the f_url arguments are not used.
                URL url = new URL(VideoPath);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                output = new FileOutputStream(tempDownloadPath);

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total = total + count;
                    // The percentage is worked out in long arithmetic: for example 512,000 bytes
                    // read of a 1,024,000-byte template gives 51,200,000 / 1,024,000 = 50, sent as
                    // the string "50".
                    int prog = (int) ((total * 100) / videoData.getBlackScreenVideoSize());
                    publishProgress("" + prog);

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();


                input.close();
                File from = new File(tempDownloadPath);
                File to = new File(DownloadVideoPath);
                // Renaming only after a full write is what makes the final file's existence a
                // success signal; any exception skips the rename and leaves only the temp file.
                from.renameTo(to);


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                // Runs on both success and failure; streams already closed in the try block are
                // closed again harmlessly.
                closeStreams(input, output);
            }

            return null;
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                // The string from publishProgress is parsed back to an int for both the bar and
                // its label.
                progressDownload.setProgress(Integer.parseInt(progress[0]));
                txtProgress.setText(Integer.parseInt(progress[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            try {
                File file = new File(DownloadVideoPath);
                // Success: the MyApplication fields are filled for the gallery, the progress views
                // are reset, the label becomes "Use now" and the template is recorded in
                // Tech_TemplateDB. Failure only resets the views and shows "Download" again.
                if (file.exists()) {
                    try {
                        MyApplication.overlayVideo = DownloadVideoPath;
                        MyApplication.staticSecond = videoData.getSecond();
                        MyApplication.sVideoName = videoData.getTitle();
                        MyApplication.sView = videoData.getIsView();
                        MyApplication.sShare = videoData.getIsDownload();
                        MyApplication.sDownload = videoData.getDatetime();
                        lv_progress.setVisibility(View.GONE);
                        iv_next.setVisibility(View.VISIBLE);
                        progressDownload.setProgress(0);
                        txtProgress.setText("0%");
                        tv_create.setText("Use now");

                        Tech_TemplateDB db = new Tech_TemplateDB(Tech_VideoSelectionActivity.this);
                        db.open();
                        db.addtoTemplate(videoData.getTitle(), videoData.getBlackScreenVideo(), videoData.getOriginalVideo(), videoData.getThumbnail(), videoData.getImgCount(), videoData.getOriginalVideoSize(), videoData.getSecond(), videoData.getOverlay_image());
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        lv_progress.setVisibility(View.GONE);
                        iv_next.setVisibility(View.VISIBLE);
                        progressDownload.setProgress(0);
                        txtProgress.setText("0%");
                        tv_create.setText("Download");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // dismiss the dialog after the file was downloaded
            try {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the flag means the ad that follows is shown without opening the gallery;
            // the user starts it with "Use now".
            downloadBTN_clickAds = false;
            showFullscreenAdswithoutHendelar();


        }

    }

    /**
     * Downloads a template from the overlay's create button, showing progress in the activity's
     * own overlay views rather than a fragment's. On success it closes the overlay and goes
     * through an ad to the gallery.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileFromURL1 extends AsyncTask<String, String, String> {

        VideoData videoData;
        String tempDownloadPath, DownloadVideoPath, VideoPath;


        DownloadFileFromURL1(String VideoPath, String DownloadVideoPath, VideoData videoData) {
            this.DownloadVideoPath = DownloadVideoPath;
            this.VideoPath = VideoPath;
            this.videoData = videoData;
        }


        /**
         * Before starting background thread remove any leftover temp file
         **/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            tempDownloadPath = DownloadVideoPath.replace(".mp4", ".temp");
            File file = new File(tempDownloadPath);
            if (file.exists()) {
                file.delete();
            }

        }

        /**
         * Downloading file in background thread
         **/
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(VideoPath);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                output = new FileOutputStream(tempDownloadPath);

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total = total + count;
                    int prog = (int) ((total * 100) / videoData.getBlackScreenVideoSize());
                    publishProgress("" + prog);

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();


                input.close();
                File from = new File(tempDownloadPath);
                File to = new File(DownloadVideoPath);
                from.renameTo(to);


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                closeStreams(input, output);
            }

            return null;
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                // Updates the overlay's percentage label and bar; these are activity fields, so
                // only one such download can report at a time.
                tv_videoview_txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                lv_videoviewprogressDownload.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * After completing background task restore the video view controls
         **/
        @Override
        protected void onPostExecute(String file_url) {

            try {
                File file = new File(DownloadVideoPath);
                if (file.exists()) {
                    try {
                        MyApplication.overlayVideo = DownloadVideoPath;
                        MyApplication.staticSecond = videoData.getSecond();
                        MyApplication.sVideoName = videoData.getTitle();
                        MyApplication.sView = videoData.getIsView();
                        MyApplication.sShare = videoData.getIsDownload();
                        MyApplication.sDownload = videoData.getDatetime();

                        tv_create.setText("Use now");

                        // Lets the current tab refresh its list after the download; if that fails,
                        // tab 0 is refreshed instead.
                        if (tabFragments != null) {
                            try {
                                tabFragments.get(Tabselectposition).notifychangeData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    tabFragments.get(0).notifychangeData();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        // Restores the overlay's button row that tv_create's click hid, and shows
                        // the favourite icon now that a local copy exists.
                        lv_videoview_progress.setVisibility(View.GONE);
                        tv_create.setVisibility(View.VISIBLE);
                        iv_download_create.setVisibility(View.VISIBLE);

                        if (mVideoView != null) {
                            try {
                                mVideoView.getVideoControls().setIv_favoriteVisiblity(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        Tech_TemplateDB db = new Tech_TemplateDB(Tech_VideoSelectionActivity.this);
                        db.open();
                        db.addtoTemplate(videoData.getTitle(), videoData.getBlackScreenVideo(), videoData.getOriginalVideo(), videoData.getThumbnail(), videoData.getImgCount(), videoData.getOriginalVideoSize(), videoData.getSecond(), videoData.getOverlay_image());
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        lv_videoviewprogressDownload.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set before showFullscreenAdswithoutHendelar so that method opens the gallery
                    // after the ad or, with no ad ready, at once; the overlay is closed in
                    // between.
                    downloadBTN_clickAds = true;

                    try {
                        videoClose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showFullscreenAdswithoutHendelar();
                } else {
                    try {
                        lv_videoviewprogressDownload.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        tv_create.setText("Download");
                        lv_videoview_progress.setVisibility(View.GONE);
                        tv_create.setVisibility(View.VISIBLE);
                        iv_download_create.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Downloads an original video into sharevideofolder and opens the share chooser when it is
     * done, showing progress in the row's views while the share icon is hidden.
     */
    @SuppressLint("StaticFieldLeak")
    class ShareFileFromURL extends AsyncTask<String, String, String> {
        /**
         * A boxed Integer, so the progress division below unboxes it.
         */
        Integer originalVideoSize;
        String tempDownloadPath, DownloadVideoPath, VideoPath;

        ImageView iv_share;
        RelativeLayout lv_progress;
        ProgressBar progressDownload;
        TextView txtProgress;

        ShareFileFromURL(String VideoPath, String DownloadVideoPath, Integer originalVideoSize, ImageView iv_share, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress) {
            this.DownloadVideoPath = DownloadVideoPath;
            this.VideoPath = VideoPath;
            this.originalVideoSize = originalVideoSize;
            this.iv_share = iv_share;
            this.lv_progress = lv_progress;
            this.progressDownload = progressDownload;
            this.txtProgress = txtProgress;

        }

        /**
         * Before starting background thread show the progress views
         **/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same temp-name rule as the template downloads: for example "clip.mp4" becomes
            // "clip.temp", and any leftover temp file is removed before writing.
            tempDownloadPath = DownloadVideoPath.replace(".mp4", ".temp");
            File file = new File(tempDownloadPath);
            if (file.exists()) {
                file.delete();
            }

            iv_share.setVisibility(View.GONE);
            lv_progress.setVisibility(View.VISIBLE);
        }

        /**
         * Downloading file in background thread
         **/
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(VideoPath);
                URLConnection conection = url.openConnection();
                conection.connect();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                output = new FileOutputStream(tempDownloadPath);

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total = total + count;
                    // originalVideoSize is unboxed here. A null size throws a
                    // NullPointerException, and a size of 0 throws an ArithmeticException from
                    // integer division. Both are caught below, and onPostExecute then opens no
                    // chooser.
                    int prog = (int) ((total * 100) / originalVideoSize);
                    publishProgress("" + prog);

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();

                input.close();
                File from = new File(tempDownloadPath);
                File to = new File(DownloadVideoPath);
                from.renameTo(to);


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                closeStreams(input, output);
            }

            return null;
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                progressDownload.setProgress(Integer.parseInt(progress[0]));
                txtProgress.setText(Integer.parseInt(progress[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * After completing background task share the downloaded video
         **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {


                // The file appears only after a complete download was renamed, so a failed
                // download opens no chooser.
                if (new File(DownloadVideoPath).exists()) {
                    shareVideo(new File(DownloadVideoPath));
                }
                // The share icon is restored whether or not the download succeeded.
                lv_progress.setVisibility(View.GONE);
                iv_share.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
