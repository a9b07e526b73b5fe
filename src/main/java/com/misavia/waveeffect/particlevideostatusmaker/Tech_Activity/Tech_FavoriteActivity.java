/*
 * Lists the favorites saved in a local database, keeps only those whose video copy exists in the
 * app's video folder, and lets the user search, preview, share or use each one to start a new
 * project. onCreate builds the views, starts loading native ads and fills the list through
 * getdata. PaginationAdapter binds rows from the shared favoriteModels list and puts native ads on
 * rows at fixed intervals, while filter narrows that list from the tempfavoriteModels master copy.
 * Tapping a thumbnail plays the video in an overlay, with an interstitial ad on every third
 * preview, and playback waits until both the ad step and video preparation are done. Sharing
 * downloads a missing file with ShareFileFromURL before handing it to a share chooser, and a
 * chosen video is passed to the gallery screen through static fields of MyApplication.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.Database.FavoriteDB;
import com.devbrackets.android.exomedia.Database.FavoriteModel;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Registered as the native ads manager listener so that onAdsLoaded can let ad rows take fresh
 * ads.
 */
public class Tech_FavoriteActivity extends AppCompatActivity implements NativeAdsManager.Listener {
    PaginationAdapter paginationAdapter;
    RecyclerView recyclerView;
    RelativeLayout lv_video;
    ImageView iv_close;
    VideoView mVideoView;
    TextView tv_search;
    ListView nvlistview;
    ImageView iv_empty, iv_menu, iv_searchclose;
    TextView tv_create;
    private DrawerLayout drawer;
    EditText searchview_editText;
    /**
     * Rows currently shown; filter clears and refills it and getdata replaces it, so the adapter
     * reads this field on each bind instead of keeping its own reference.
     */
    ArrayList<FavoriteModel> favoriteModels = new ArrayList<>();
    FavoriteDB favoriteDB;
    /**
     * The favorite last opened in the preview overlay; the create button acts on it and does
     * nothing while it is null.
     */
    FavoriteModel tempvideoData;
    /**
     * Set when the native ads manager reports loaded ads; cleared again when taking an ad from it
     * fails, so ad rows stop asking until the next load.
     */
    Boolean mNativeAdsBoolean = false;
    /**
     * Meeting flag between the interstitial step and video preparation: the first of the two
     * events sets it, and the second sees it set, clears it and starts playback.
     */
    Boolean videoloadAdsBoolean = false;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Unfiltered copy of the rows that filter rebuilds favoriteModels from; it must stay a
     * separate list because favoriteModels is cleared at the start of every filter.
     */
    ArrayList<FavoriteModel> tempfavoriteModels = new ArrayList<>();
    /**
     * True while the soft keyboard is up or after search typing; it suppresses row animations and
     * makes row taps toggle the keyboard before acting.
     */
    Boolean keybordBoolean = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this screen as the current activity in application state before anything else
        // runs.
        MyApplication.MyApplicationactivity = Tech_FavoriteActivity.this;
        // Setting the counter to 3 makes the first preview after opening this screen take the
        // interstitial path in showFullscreenAds.
        MyApplication.sFavoriteFullScreenCount = 3;
        setContentView(R.layout.activity_favorite);
        // A failure while showing the entry ad is only logged, so the screen still builds.
        try {
            Tech_AdsPlacements.showFullscreenAds(Tech_FavoriteActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.recyclerView);
        lv_video = findViewById(R.id.lv_video);
        iv_close = findViewById(R.id.iv_close);
        mVideoView = findViewById(R.id.videoView);
        // 1: repeat the current video
        mVideoView.setRepeatMode(1);
        tv_search = findViewById(R.id.tv_search);
        nvlistview = findViewById(R.id.nvlistview);
        iv_empty = findViewById(R.id.iv_empty);
        tv_create = findViewById(R.id.tv_create);
        iv_menu = findViewById(R.id.iv_menu);
        drawer = findViewById(R.id.drawer_layout);
        searchview_editText = findViewById(R.id.editText);
        iv_searchclose = findViewById(R.id.iv_searchclose);
        // Falls back to the bundled native ad id when none was set in application state.
        if (MyApplication.FBNativeID == null) {
            MyApplication.FBNativeID = getResources().getString(R.string.facebook_native);
        }
        // Asks for up to five native ads; onAdsLoaded sets mNativeAdsBoolean once they arrive.
        mNativeAdsManager = new NativeAdsManager(getApplicationContext(), MyApplication.FBNativeID, 5);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        // The adapter must exist before getdata runs, since getdata ends by notifying it.
        paginationAdapter = new PaginationAdapter(getApplicationContext(), mNativeAdsManager);
        recyclerView.setAdapter(paginationAdapter);
        favoriteDB = new FavoriteDB(getApplicationContext());
        // The database stays open for the life of the screen and is closed in onDestroy.
        favoriteDB.open();
        getdata();
        nvlistview.setAdapter(new Navadapter());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the preview stops playback and clears the fullscreen window flag that
                // was set when the preview opened.
                if (lv_video.getVisibility() == View.VISIBLE) {
                    mVideoView.pause();
                    mVideoView.stopPlayback();
                    showSystemUI();
                    lv_video.setVisibility(View.GONE);
                }
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        searchview_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action filters here; returning true consumes it, and
                // other actions fall through as unhandled.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keybordBoolean = true;
                    try {
                        paginationAdapter.filter(textView.getText().toString());
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });

        searchview_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke refilters, so an empty text restores the full list, including
                // the reset done when the search field opens or closes.
                keybordBoolean = true;
                if (paginationAdapter != null) {
                    paginationAdapter.filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the search label for the edit field and forces the keyboard up.
                tv_search.setVisibility(View.GONE);
                searchview_editText.setText("");
                searchview_editText.setVisibility(View.VISIBLE);
                searchview_editText.requestFocus();
                iv_searchclose.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        // Closing search hides the field and the keyboard; clearing the text fires onTextChanged,
        // which restores the full list.
        iv_searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchview_editText.setVisibility(View.GONE);
                iv_searchclose.setVisibility(View.GONE);
                searchview_editText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The edit text's window token serves even once it is hidden and unfocused.
                    imm.hideSoftInputFromWindow(searchview_editText.getWindowToken(), 0);
                }
                tv_search.setVisibility(View.VISIBLE);
            }
        });
        // Keeps keybordBoolean in step with the keyboard state that the utility reports.
        Tech_KeyboardUtils.addKeyboardToggleListener(Tech_FavoriteActivity.this, new Tech_KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                keybordBoolean = isVisible;
            }
        });

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a preview has set tempvideoData, and nothing happens when
                // its video copy is not in the folder.
                if (tempvideoData != null) {
                    File actualoutputfile2 = new File(tempvideoData.getBlackvideo());
                    File dir2 = new File(MyApplication.blackvideofolder);
                    if (!dir2.exists()) {
                        dir2.mkdirs();
                        actualoutputfile2.mkdir();
                    }
                    // The copy is found by file name only: the last segment of the stored path is
                    // looked up in the black video folder.
                    File file2 = new File(dir2, actualoutputfile2.getName());
                    if (file2.exists()) {
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                        MyApplication.overlayVideo = file2.getAbsolutePath();
                        MyApplication.staticSecond = tempvideoData.getSecond();
                        try {
                            MyApplication.sOverlayImageUrl = tempvideoData.getImageOverlay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The gallery screen reads the chosen overlay from the MyApplication
                        // fields set just above and the image count from the extra.
                        Intent ii = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                        ii.putExtra("ImageCount", tempvideoData.getImagecount());
                        startActivity(ii);
                        showSystemUI();
                        lv_video.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds favoriteModels from the database. Rows whose video file name is found in the black
     * video folder are kept, and rows whose file is gone are deleted from the database. For
     * example, with three stored rows where one file was removed, two rows are shown and one
     * database row is deleted. The empty image is shown when nothing remains, and the surviving
     * rows are appended to the master list that filter uses.
     */
    private void getdata() {
        favoriteModels = new ArrayList<>();
        File dir = new File(MyApplication.blackvideofolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // This local list shadows the field of the same name; the field is only filled at the end,
        // through this.
        ArrayList<FavoriteModel> tempfavoriteModels = new ArrayList<>();
        tempfavoriteModels.addAll(favoriteDB.getData());
        for (int i = 0; i < tempfavoriteModels.size(); i++) {
            File file = new File(tempfavoriteModels.get(i).getBlackvideo());
            File file1 = new File(dir, file.getName());
            if (file1.exists()) {
                favoriteModels.add(tempfavoriteModels.get(i));
            } else {
                favoriteDB.deleteData(tempfavoriteModels.get(i).getBlackvideo());
            }
        }
        tempfavoriteModels.clear();
        // The empty image is only made visible here; nothing in this screen hides it again.
        if (favoriteModels.size() == 0) {
            iv_empty.setVisibility(View.VISIBLE);
        }
        paginationAdapter.notifyDataSetChanged();
        // favoriteModels and the master list end up holding the same row objects but remain
        // separate lists.
        this.tempfavoriteModels.addAll(favoriteModels);
    }

    @Override
    protected void onDestroy() {
        // The database opened in onCreate is released with the screen.
        favoriteDB.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, stopping playback and restoring the window, and only
        // leaves the screen when no preview is shown.
        if (lv_video.getVisibility() == View.VISIBLE) {
            mVideoView.pause();
            mVideoView.stopPlayback();
            showSystemUI();
            lv_video.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plain preview path: the controls get the video's title and a hidden favorite icon, and
     * playback starts as soon as the video is prepared. The given path or link is handed to the
     * player as a URI.
     */
    private void setupVideoView(FavoriteModel movie, String file, boolean isDrafte) {
        File file1 = new File(file);
        // The controls may be absent; when present they are shrunk and given the title.
        if (mVideoView.getVideoControls() != null) {
            Objects.requireNonNull(mVideoView.getVideoControls()).setControl_layoutHeight(1);
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_videotitle("" + movie.getVideoname());
            Objects.requireNonNull(mVideoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
        }
        mVideoView.showControls();
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                mVideoView.start();
            }
        });
        mVideoView.setVideoURI(Uri.parse(file));
    }

    /**
     * Ad path preview with the same setup, but onPrepared only starts playback when the ad step
     * has already set videoloadAdsBoolean; otherwise it sets the flag and leaves the start to the
     * ad step.
     */
    private void setupVideoViewAfterAds(FavoriteModel movie, String file, boolean isDrafte) {
        File file1 = new File(file);
        if (mVideoView.getVideoControls() != null) {
            Objects.requireNonNull(mVideoView.getVideoControls()).setControl_layoutHeight(1);
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_videotitle("" + movie.getVideoname());
            Objects.requireNonNull(mVideoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
        }
        mVideoView.showControls();
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (videoloadAdsBoolean) {
                    mVideoView.start();
                    videoloadAdsBoolean = false;
                } else {
                    videoloadAdsBoolean = true;
                }
            }
        });
        mVideoView.setVideoURI(Uri.parse(file));
    }

    /**
     * From now on, ad rows may take ads from the manager.
     */
    @Override
    public void onAdsLoaded() {
        mNativeAdsBoolean = true;
    }

    /**
     * Load errors are ignored; ad rows bound in the meantime get no ad content unless a cached ad
     * exists for their slot.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * One holder serves every row: it carries the favorite's thumbnail, name, action buttons and
     * download progress, plus the native ad views inside the adsid card that only ad rows show.
     */
    class MovieVH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_name;
        RelativeLayout iv_next;
        ImageView iv_share;
        RelativeLayout lv_progress;
        ProgressBar progressDownload;
        TextView tv_create, txtProgress, tv_ads_text;
        LinearLayout ad_unit;
        CardView adsid;
        NativeAdLayout nativeAdLayout;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody, tvAdSponsoredLabel;
        TextView tvAdSocialContext;
        RelativeLayout btnAdCallToAction;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;


        MovieVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_thumb);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_next = itemView.findViewById(R.id.iv_next);
            iv_share = itemView.findViewById(R.id.iv_share);
            tv_create = itemView.findViewById(R.id.tv_create);
            lv_progress = itemView.findViewById(R.id.lv_progress);
            progressDownload = itemView.findViewById(R.id.progressDownload);
            txtProgress = itemView.findViewById(R.id.txtProgress);
            adsid = itemView.findViewById(R.id.adsid);
            nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
            mvAdMedia = itemView.findViewById(R.id.native_ad_media);
            tvAdTitle = itemView.findViewById(R.id.native_ad_title);
            tvAdBody = itemView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            tv_ads_text = itemView.findViewById(R.id.tv_ads_text);
            btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            ad_unit = itemView.findViewById(R.id.ad_unit);
        }
    }

    /**
     * Binds favoriteModels into rows that all share one layout. Each row whose position is a
     * positive multiple of the display frequency also fills its ad card, and ads already taken are
     * kept in mAdItems so that a rebound row gets the same ad.
     */
    public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final static int AD_TYPE = 1;
        private final static int POST_TYPE = 0;
        /**
         * Ads cached by slot, where slot k serves row (k + 1) times the frequency; a null entry
         * marks a slot whose ad could not be taken.
         */
        private List<NativeAd> mAdItems;


        private NativeAdsManager mNativeAdsManager;
        /**
         * Last animated position; starting at -1 makes the first rows use the scale-down
         * animation.
         */
        private int lastPosition = -1;

        PaginationAdapter(Context context, NativeAdsManager mNativeAdsManager) {
            this.mNativeAdsManager = mNativeAdsManager;
            this.mAdItems = new ArrayList<NativeAd>();
        }

        /**
         * Returns the live outer list, not a copy.
         */
        public List<FavoriteModel> getMovies() {
            return favoriteModels;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The view type is ignored because the same layout holds both the favorite row and its
            // ad card.
            viewHolder = getViewHolder(viewGroup, inflater);
            return viewHolder;
        }

        @NonNull
        private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
            RecyclerView.ViewHolder viewHolder;
            View v1 = inflater.inflate(R.layout.adepter_favorite_video, parent, false);
            viewHolder = new MovieVH(v1);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Positions index favoriteModels directly, so ad rows still show a favorite and do not
            // shift the indices of other rows.
            final FavoriteModel movie = favoriteModels.get(i);
            setAnimation(holder.itemView, i);
            final MovieVH movieVH = (MovieVH) holder;
            Glide.with(getApplicationContext()).load(movie.getThumb()).into(movieVH.imageView);
            // The button reads Use now when the folder copy exists and Download otherwise.
            File actualoutputfile2 = new File(movie.getBlackvideo());
            File file2 = new File(MyApplication.blackvideofolder, actualoutputfile2.getName());
            if (file2.exists()) {
                movieVH.tv_create.setText("Use now");
            } else {
                movieVH.tv_create.setText("Download");

            }
            movieVH.tv_name.setText(movie.getVideoname());
            movieVH.iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the keyboard is flagged as up, the tap first toggles the keyboard,
                    // which hides it, and then acts.
                    if (keybordBoolean) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The path is stored globally before the checks, so it changes even when the
                    // copy is missing and no screen opens.
                    MyApplication.videoPath = movie.getBlackvideo();
                    // Both branches stop the player and open the gallery with the same globals;
                    // the visible branch also closes the overlay and restores the window first.
                    if (lv_video.getVisibility() == View.VISIBLE) {
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                        showSystemUI();
                        lv_video.setVisibility(View.GONE);
                        File file = new File(MyApplication.videoPath);
                        File dir = new File(MyApplication.blackvideofolder);
                        if (!dir.exists()) {
                            dir.mkdirs();
                            file.mkdir();
                        }
                        // As with the create button, the copy is matched by file name inside the
                        // black video folder, and nothing opens when it is missing.
                        File file2 = new File(dir, file.getName());
                        if (file2.exists()) {
                            MyApplication.overlayVideo = file2.getAbsolutePath();
                            MyApplication.staticSecond = movie.getSecond();
                            MyApplication.sVideoName = movie.getVideoname();
                            // The view and share counts are reset to zero and the download value
                            // to empty for the next screen.
                            MyApplication.sView = 0;
                            MyApplication.sShare = 0;
                            MyApplication.sDownload = "";
                            try {
                                MyApplication.sOverlayImageUrl = movie.getImageOverlay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent ii = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                            ii.putExtra("ImageCount", movie.getImagecount());
                            startActivity(ii);
                        }
                    } else {
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                        File file = new File(MyApplication.videoPath);
                        File dir = new File(MyApplication.blackvideofolder);
                        if (!dir.exists()) {
                            dir.mkdirs();
                            file.mkdir();
                        }
                        File file2 = new File(dir, file.getName());
                        if (file2.exists()) {
                            MyApplication.overlayVideo = file2.getAbsolutePath();
                            MyApplication.staticSecond = movie.getSecond();
                            MyApplication.sVideoName = movie.getVideoname();
                            MyApplication.sView = 0;
                            MyApplication.sShare = 0;
                            MyApplication.sDownload = "";
                            try {
                                MyApplication.sOverlayImageUrl = movie.getImageOverlay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent ii = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                            ii.putExtra("ImageCount", movie.getImagecount());
                            startActivity(ii);
                        }
                    }

                }
            });
            movieVH.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keybordBoolean) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The share copy is named after the last segment of the video link and stored
                    // in the share folder. An existing copy is shared at once; otherwise it is
                    // downloaded first, with progress shown in this row's views.
                    File actualoutputfile2 = new File("" + movie.getVideolink());
                    File dir2 = new File(MyApplication.sharevideofolder);
                    if (!dir2.exists()) {
                        dir2.mkdirs();
                        actualoutputfile2.mkdir();
                    }
                    File file2 = new File(dir2, actualoutputfile2.getName());
                    if (file2.exists()) {
                        shareVideo(file2);
                    } else {
                        new ShareFileFromURL("" + movie.getVideolink(), file2.getAbsolutePath(), movie.getVideo_size(), movieVH.iv_share, movieVH.lv_progress, movieVH.progressDownload, movieVH.txtProgress).execute();
                    }
                }
            });
            movieVH.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keybordBoolean) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The preview opens only when none is showing. The favorite is remembered for
                    // the create button, and the overlay path and seconds are set before
                    // showFullscreenAds picks the ad path or the plain path and plays the video
                    // link.
                    if (lv_video.getVisibility() == View.GONE) {
                        tempvideoData = movie;
                        MyApplication.overlayVideo = movie.getBlackvideo();
                        MyApplication.staticSecond = movie.getSecond();
                        File file1 = new File(movie.getBlackvideo());
                        showFullscreenAds(Tech_FavoriteActivity.this, movie, movie.getVideolink(), false);
                        hideSystemUI();
                        lv_video.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Example with a frequency of 4: rows 4, 8 and 12 are ad rows and use slots 0, 1 and
            // 2.
            if (getItemViewType(i) == AD_TYPE) {
                movieVH.adsid.setVisibility(View.VISIBLE);
                movieVH.adChoicesContainer.removeAllViews();
                NativeAd ad = null;
                // The cached ad for a row sits at index i / frequency - 1, so row 8 with a
                // frequency of 4 uses index 1. It is reused only when the list already holds more
                // entries than that index; otherwise a fresh ad is taken from the manager and
                // appended.
                if (mAdItems.size() > i / MyApplication.sNative_AD_DISPLAY_FREQUENCY - 1) {
                    ad = mAdItems.get(i / MyApplication.sNative_AD_DISPLAY_FREQUENCY - 1);
                } else if (mNativeAdsBoolean) {
                    NativeAd tempad = mNativeAdsManager.nextNativeAd();
                    try {
                        // An invalidated ad is still used for this bind but is not cached.
                        if (!tempad.isAdInvalidated()) {
                            mAdItems.add(tempad);
                        }
                        ad = tempad;
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAdItems.add(null);
                        mNativeAdsManager.loadAds();
                        mNativeAdsBoolean = false;
                    }
                }
                // With no ad, the card is left as it is; with one, the texts, the choices view and
                // the clickable icon, media and button are wired to it.
                if (ad != null) {
                    movieVH.tvAdTitle.setText(ad.getAdvertiserName());
                    movieVH.tvAdBody.setText(ad.getAdBodyText());
                    movieVH.tvAdSocialContext.setText(ad.getAdSocialContext());
                    movieVH.tvAdSponsoredLabel.setText("Sponsored");
                    movieVH.tv_ads_text.setText(ad.getAdCallToAction());
                    movieVH.btnAdCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    // The choices container was emptied above, so rebinding a row does not stack
                    // option views.
                    AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), ad, movieVH.nativeAdLayout);
                    movieVH.adChoicesContainer.addView(adOptionsView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(movieVH.ivAdIcon);
                    clickableViews.add(movieVH.mvAdMedia);
                    clickableViews.add(movieVH.btnAdCallToAction);
                    // Only the icon, the media and the call-to-action button respond to clicks on
                    // the ad.
                    ad.registerViewForInteraction(
                            movieVH.nativeAdLayout,
                            movieVH.mvAdMedia,
                            movieVH.ivAdIcon,
                            clickableViews);
                    movieVH.ad_unit.setVisibility(View.VISIBLE);
                }
            } else {
                // Non-ad rows hide the whole ad card, which matters when a recycled holder last
                // showed an ad.
                movieVH.adsid.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return favoriteModels == null ? 0 : favoriteModels.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Row 0 is never an ad, because 0 is a multiple of any frequency; the frequency is
            // used as a divisor and must be positive.
            if (i == 0) {
                return POST_TYPE;
            }
            return (i % MyApplication.sNative_AD_DISPLAY_FREQUENCY == 0) ? AD_TYPE : POST_TYPE;
        }

        /**
         * Case-insensitive substring search on video names in the default locale, rebuilt from the
         * master list on each call. An empty query restores every row; a query of "rain" keeps a
         * row named "Rain Drops" and drops one named "Sunset". Any exception is only logged.
         */
        void filter(String query) {
            try {
                if (favoriteModels != null) {
                    try {
                        query = query.toLowerCase(Locale.getDefault());
                        favoriteModels.clear();
                        if (query.length() == 0) {
                            favoriteModels.addAll(tempfavoriteModels);
                        } else {
                            for (FavoriteModel wp : tempfavoriteModels) {
                                if (wp.getVideoname().toLowerCase(Locale.getDefault()).contains(query)) {
                                    favoriteModels.add(wp);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void setAnimation(View viewToAnimate, int position) {
            // Rows are not animated while the keyboard is flagged as up, so filtering while typing
            // does not replay animations.
            if (!keybordBoolean) {
                try {
                    // Moving to a higher position than the last one plays the scale-down
                    // animation; otherwise the scale-up animation plays.
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (position > lastPosition) ? R.anim.anim_scale_down : R.anim.anim_scale_up);
                    viewToAnimate.startAnimation(animation);
                    lastPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends the video to a share chooser along with promotional text. Below Android N a file URI
     * is enough; from N on, a FileProvider content URI with a read grant is used, because the
     * platform rejects file URIs passed to other apps. The authority must match a provider
     * declared for the app, and a missing target app is only logged.
     */
    public void shareVideo(File fileToSend) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Uri uri = FileProvider.getUriForFile(Tech_FavoriteActivity.this, "com.misavia.waveeffect.particlevideostatusmaker.share", fileToSend);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a video to a local file on a background thread while the row shows a progress bar
     * in place of the share button, then shares it. The row views are captured at construction,
     * and progress goes to those views.
     */
    @SuppressLint("StaticFieldLeak")
    class ShareFileFromURL extends AsyncTask<String, String, String> {
        /**
         * VideoPath holds the remote link and DownloadVideoPath holds the local target file.
         */
        String VideoPath, DownloadVideoPath;
        RelativeLayout lv_progress;
        ImageView iv_share;
        ProgressBar progressDownload;
        TextView txtProgress;
        /**
         * Expected size taken from the favorite record; it is compared against the bytes read to
         * compute the percentage, and a null or non-positive value turns progress off.
         */
        Integer originalVideoSize;

        ShareFileFromURL(String url, String filename, Integer originalVideoSize, ImageView iv_share, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress) {
            DownloadVideoPath = filename;
            VideoPath = url;
            this.originalVideoSize = originalVideoSize;
            this.iv_share = iv_share;
            this.lv_progress = lv_progress;
            this.progressDownload = progressDownload;
            this.txtProgress = txtProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iv_share.setVisibility(View.GONE);
            lv_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The connection is opened and connected first; the data is then read through a
                // stream opened from the URL.
                URL url = new URL(VideoPath);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // download the file; the streams are closed on every path
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream
                     OutputStream output = new FileOutputStream(DownloadVideoPath)) {
                    // Data is read in 1 KB chunks, and progress is the byte total against the
                    // expected size, so 512000 bytes of a 2048000-byte video report 25.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called; without a known video size
                        // no progress is shown.
                        if (originalVideoSize != null && originalVideoSize > 0) {
                            publishProgress("" + (int) ((total * 100) / originalVideoSize));
                        }
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                }
                // Returning the target path signals success to onPostExecute.
                return DownloadVideoPath;
            } catch (Exception e) {
                // Any failure, such as a bad link or a write error, ends here and yields null.
                Log.e("Error: ", e.getMessage());
                // A partial copy is removed, so it is neither shared nor reused by a later tap.
                new File(DownloadVideoPath).delete();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                progressDownload.setProgress(Integer.parseInt(progress[0]));
                txtProgress.setText(Integer.parseInt(progress[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after doInBackground, which returns the target path after a
         * finished download and null after a failed one. Only a finished download is shared.
         */
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if (file_url != null) {
                shareVideo(new File(DownloadVideoPath));
            }

            // The progress area gives way to the share button again whether or not the download
            // succeeded.
            lv_progress.setVisibility(View.GONE);
            iv_share.setVisibility(View.VISIBLE);


        }
    }

    /**
     * The fullscreen flag hides the status bar while the preview overlay is shown; showSystemUI
     * clears it when the overlay closes.
     */
    private void hideSystemUI() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Drawer menu of eight fixed entries. Icons and labels are parallel arrays indexed by
     * position, and the count comes from the icon array, so both arrays must keep the same length
     * and order.
     */
    public class Navadapter extends BaseAdapter implements ListAdapter {
        int[] image_array = new int[]{R.drawable.ic_nv_home, R.drawable.ic_nv_tamplet, R.drawable.ic_nv_creation, R.drawable.ic_nv_favorit,
                R.drawable.ic_nv_setting, R.drawable.ic_nv_privacy, R.drawable.ic_nv_share, R.drawable.ic_nv_rate};
        String[] image_name1 = new String[]{"Home", "My Templates", "My Creation", "Favourites", "Settings", "Privacy Policy", "Share App", "Rate Us"};
        /**
         * The inflater is fetched from the activity when the adapter is built.
         */
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return image_array.length;
        }

        @Override
        public Object getItem(int pos) {
            return image_array[pos];
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no view is recycled; the text, icon and click
                // handler are reset for each position.
                convertView = mInflater.inflate(R.layout.nev_adepter, null);
            }

            ImageView img = convertView.findViewById(R.id.iv_arrayimage);
            TextView tv_name = convertView.findViewById(R.id.tv_imagename);
            tv_name.setText(image_name1[position]);
            img.setImageResource(image_array[position]);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position selects the action: 0 leaves this screen, 1 and 4 open another
                    // screen on top of it, 2 opens creations and closes this screen, 3 only closes
                    // the drawer, and 5 to 7 open outside pages or the share chooser.
                    switch (position) {
                        case 0:
                            finish();
                            finish();
                            break;
                        case 1:
                            // The no-animation flag together with the zero transition makes the
                            // switch instant.
                            startActivity(new Intent(getApplicationContext(), Tech_MyTemplate.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Tech_FavoriteActivity.this.overridePendingTransition(0, 0);
                            drawer.closeDrawer(Gravity.START);
                            break;
                        case 2:
                            startActivity(new Intent(getApplicationContext(), Tech_MyCreation.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Tech_FavoriteActivity.this.overridePendingTransition(0, 0);
                            drawer.closeDrawer(Gravity.START);
                            finish();
                            break;
                        case 3:
                            drawer.closeDrawer(Gravity.START);
                            break;
                        case 4:
                            startActivity(new Intent(getApplicationContext(), Tech_SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Tech_FavoriteActivity.this.overridePendingTransition(0, 0);
                            drawer.closeDrawer(Gravity.START);
                            break;
                        case 5: {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")));
                            drawer.closeDrawer(Gravity.START);
                        }
                        break;
                        case 6: {
                            // Sharing the app needs a connection; when offline, only a toast is
                            // shown.
                            if (Tech_AdsPlacements.isOnline(getApplicationContext())) {
                                try {
                                    Intent myIntent = new Intent(Intent.ACTION_SEND);
                                    myIntent.setType("text/plain");
                                    String shareSub = "Lyrical.status";
                                    myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                                    myIntent.putExtra(Intent.EXTRA_TEXT, "\n Lyrical.status \n Install Now :" + "https://play.google.com/store/apps/details?id=" + "com.misavia.waveeffect.particlevideostatusmaker" + "\n\n");
                                    startActivity(Intent.createChooser(myIntent, "choose one"));
                                    drawer.closeDrawer(Gravity.START);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                                drawer.closeDrawer(Gravity.START);
                            }
                            break;
                        }
                        case 7: {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker")));
                            drawer.closeDrawer(Gravity.START);
                        }

                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Chooses how the preview starts. With the counter at 3, it resets the counter to 1 and takes
     * the ad path: a preloaded interstitial is shown if ready, and the video is set up through
     * setupVideoViewAfterAds so playback waits for both the ad step and preparation. Otherwise it
     * plays straight away and adds one to the counter. Starting from 3, taps 1, 4 and 7 take the
     * ad path and the others play directly.
     */
    public void showFullscreenAds(final Activity activity, final FavoriteModel model, final String videoPath, boolean isDrafte) {

        if (MyApplication.sFavoriteFullScreenCount == 3) {
            MyApplication.sFavoriteFullScreenCount = 1;
            // This restarts the two-event handshake for this video before the ad step marks it.
            videoloadAdsBoolean = false;
            mVideoView.showControls();
            // The listener is set before the ad is shown, so the close callback is caught.
            final InterstitialAd interstitialAd = Tech_AdsPlacements.getpreloadFullAds(Tech_FavoriteActivity.this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (videoloadAdsBoolean) {
                        videoloadAdsBoolean = false;
                        mVideoView.start();
                    } else {
                        videoloadAdsBoolean = true;
                    }
                    Tech_AdsPlacements.preloadFullScreenAds(Tech_FavoriteActivity.this);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClicked() {

                }
            });
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                // No ad is shown here, so no close callback will arrive; a pending prepare is
                // consumed at this point instead, or the ad step is marked done for onPrepared.
                if (videoloadAdsBoolean) {
                    videoloadAdsBoolean = false;
                    mVideoView.start();
                } else {
                    videoloadAdsBoolean = true;
                }
                Tech_AdsPlacements.preloadFullScreenAds(Tech_FavoriteActivity.this);
            }
            // The player is set up only after the ad step has handled the flag, so when no ad was
            // shown, onPrepared finds the flag set and starts at once.
            setupVideoViewAfterAds(model, videoPath, isDrafte);
        } else {
            // Plain path: playback starts on prepare, and the counter moves one step toward the
            // next ad preview.
            setupVideoView(model, videoPath, isDrafte);
            MyApplication.sFavoriteFullScreenCount++;
        }
    }
}
