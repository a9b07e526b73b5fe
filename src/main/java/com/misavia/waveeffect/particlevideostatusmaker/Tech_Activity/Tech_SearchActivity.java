/*
 * Shows a searchable list of video templates for one category and lets the user preview, download,
 * share or use them. onCreate reads the page count and category from the intent, and getandSetData
 * requests pages 1 to that count. The responses merge into videoData, while the last page's
 * response becomes videoModel, whose list CustomListAdapter displays and filter rebuilds from
 * videoData on each text change. Tapping a row opens the full-screen VideoView preview. The
 * preview's create button or a row's next button either opens Tech_GalleryActivity with the local
 * template or first downloads it through an AsyncTask that reports percent progress. The chosen
 * template is handed on through static fields of MyApplication, and a Facebook native ad is
 * preloaded and then shown while a preview download runs.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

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
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Database.Tech_TemplateDB;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_KeyboardUtils;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIClient;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_APIInterface;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoModel;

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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all search state on the activity itself: the adapter, download tasks and listeners are
 * inner classes that read and write these fields directly. Retrofit callbacks, listeners and
 * AsyncTask progress and post steps run on the main thread; only the download loops run in the
 * background.
 */
public class Tech_SearchActivity  extends AppCompatActivity {

    /**
     * Created once in onCreate but attached to the list only when the last page arrives. The text
     * listeners may call its filter before then, and that call does nothing until videoModel is
     * set.
     */
    CustomListAdapter customListAdapter;
    /**
     * Response of the last page. Its inner data list is also the list the adapter displays, and
     * filter rewrites that list in place.
     */
    VideoModel videoModel;
    ListView lv;
    ImageView iv_close,iv_searchclose,iv_back;
    /**
     * Every item of every page received so far, in arrival order. filter copies from it and never
     * changes it, so it is the full set that any query is matched against.
     */
    ArrayList<VideoData> videoData= new ArrayList<>();
    EditText editText;
    RelativeLayout iv_download_create,iv_setdataImage,lv_video,lv_videoview_progress;
    VideoView mVideoView;
    Tech_APIInterface apiInterface;
    /**
     * Item currently open in the preview player, set by setupVideoView and read by the create
     * button. It stays null until a row is first tapped, so the button does nothing before that.
     */
    VideoData tempvideoData;
    TextView tv_create,tv_videoview_txtProgress,tv_notfound;
    ProgressBar lv_videoviewprogressDownload;
    NativeAdLayout netive_ads;
    NativeAd nativeAd;
    /**
     * True when the soft keyboard may be up. The keyboard listener sets it to the real state,
     * while typing and filter force it to true. Rows animate only while it is false, and a row tap
     * hides the keyboard only while it is true.
     */
    boolean keybordBoolean=true;
    /**
     * Number of pages to request, read from the intent extra. It is 0 when the extra is absent;
     * then no request is made and the loading image stays visible.
     */
    int totlePage=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.MyApplicationactivity = this;
        setContentView(R.layout.activity_search);

        iv_setdataImage = findViewById(R.id.iv_setdataImage);
        tv_notfound = findViewById(R.id.tv_notfound);
        totlePage = getIntent().getIntExtra("ToltepageNumber",0);
        editText = findViewById(R.id.editText);
        iv_back=findViewById(R.id.iv_back);
        iv_searchclose=findViewById(R.id.iv_searchclose);
        lv = findViewById(R.id.listview);
        lv_video=findViewById(R.id.lv_video);
        tv_create=findViewById(R.id.tv_create);
        iv_close=findViewById(R.id.iv_close);
        iv_download_create=findViewById(R.id.iv_download_create);
        mVideoView=findViewById(R.id.videoView);
        // repeat the current video
        mVideoView.setRepeatMode(1);
        tv_videoview_txtProgress=findViewById(R.id.tv_videoview_txtProgress);
        lv_videoviewprogressDownload=findViewById(R.id.lv_videoviewprogressDownload);
        lv_videoview_progress=findViewById(R.id.lv_videoview_progress);
        netive_ads=findViewById(R.id.netive_ads);
        // Prefills the query passed by the caller and puts the cursor after it. The text watcher
        // is attached further down, so this prefill triggers no filter; the query is first applied
        // by the delayed filter that runs after the last page loads.
        editText.setText(getIntent().getStringExtra("searchText"));
        editText.setSelection(editText.getText().toString().length());
        customListAdapter=new CustomListAdapter();
        // Starts the page requests before any listener exists; their results arrive later on the
        // main thread.
        getandSetData();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke re-filters the whole list. Before videoModel is set, filter hits
                // a null and its own catch turns the call into a no-op.
                keybordBoolean = true;
                if(customListAdapter != null) {
                    customListAdapter.filter(editText.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The editor action, such as the search key, re-runs the same filter and returns true to
        // mark the action as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                keybordBoolean = true;
                if(customListAdapter != null) {
                    customListAdapter.filter(textView.getText().toString());
                }
                return true;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, so the list is reset to all rows before the
                // activity closes.
                editText.setText("");
                finish();
            }
        });

        iv_searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text makes filter restore every row from videoData and hide the not-found
                // label.
                editText.setText("");
                if(customListAdapter != null) {
                    customListAdapter.filter(editText.getText().toString());
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the preview only if it is open: playback is stopped, fullscreen is
                // cleared and the player is hidden, which leaves the list in view again.
                if(lv_video.getVisibility()==View.VISIBLE) {
                    mVideoView.pause();
                    mVideoView.stopPlayback();
                    showSystemUI();
                    lv_video.setVisibility(View.GONE);
                }
            }
        });

        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the item last opened in the preview. The local template keeps the file
                // name of the remote one: for a remote path ending in templates/abc.mp4, the local
                // copy is abc.mp4 inside MyApplication.blackvideofolder.
                if(tempvideoData!=null) {
                    File blackvideoFile1 = new File(tempvideoData.getBlackScreenVideo());
                    File Blackvideofolder = new File(MyApplication.blackvideofolder);
                    if (!Blackvideofolder.exists()) {
                        Blackvideofolder.mkdirs();
                        blackvideoFile1.mkdir();
                    }
                    File blackvideoFile = new File(Blackvideofolder, blackvideoFile1.getName());
                    // A template already on disk is used at once. Playback stops, the
                    // MyApplication overlay fields are pointed at the local copy and its second
                    // value, and the gallery opens with the item's image count as ImageCount.
                    if (blackvideoFile.exists()) {
                        mVideoView.pause();
                        mVideoView.stopPlayback();
                        MyApplication.overlayVideo = blackvideoFile.getAbsolutePath();
                        MyApplication.staticSecond=tempvideoData.getSecond();
                        try {
                            MyApplication.sOverlayImageUrl = tempvideoData.getOverlay_image();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                        intent.putExtra("ImageCount", tempvideoData.getImgCount());
                        startActivity(intent);
                    } else {
                        // No local copy yet. The native ad is requested with showAd true so that
                        // it appears during the wait, the create button gives way to the progress
                        // bar, and DownloadFileFromURL1 copies the file; its onPostExecute brings
                        // the button back.
                        loadNativeFB(getApplicationContext(),true);
                        tv_create.setVisibility(View.GONE);
                        lv_videoview_progress.setVisibility(View.VISIBLE);
                        new DownloadFileFromURL1(tempvideoData.getBlackScreenVideo(), blackvideoFile.getAbsolutePath(), tempvideoData).execute();
                    }
                }
            }
        });

        // Tracks the real keyboard state so that row animations run only once the keyboard is
        // closed.
        Tech_KeyboardUtils.addKeyboardToggleListener(this, new Tech_KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                keybordBoolean = isVisible;
            }
        });

        // Preloads the ad without showing it, so a later preview download can show it at once if
        // it has loaded by then.
        loadNativeFB(getApplicationContext(),false);
    }

    /**
     * Enqueues requests for pages 1 to totlePage in a single pass, and the responses may come back
     * in any order. For totlePage 3, pages 1, 2 and 3 are enqueued with nextPage 2, 3 and 4. Only
     * the page 3 response has nextPage > totlePage, so it alone becomes videoModel and installs
     * the adapter. Every successful page, the last one included, is appended to videoData.
     */
    public void getandSetData()
    {
        for (int i=1;i <= totlePage;++i) {
            // One past this page; a value above totlePage marks the final page.
            int nextPage = i + 1;
            // Rebuilt on every pass. The last instance stays in apiInterface, which
            // upadteViewCount needs.
            apiInterface = Tech_APIClient.getClient().create(Tech_APIInterface.class);
            // Filter preference 3 selects the request that also sends the exclude ids. Any other
            // value, including the default 1, uses getVideoData. The preference is read again on
            // every pass.
            if(getPreference(Tech_SearchActivity.this) == 3) {
                try {
                    String ids = null;
                    try {
                        // Read from whatever model is held when the request is built. Until the
                        // last page's response has arrived, videoModel is null, the call throws
                        // and null is sent as the ids.
                        ids = videoModel.getData().getExclude();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    apiInterface.getVideoDataPage(MyApplication.apitoken,getIntent().getIntExtra("category_Id", 0),getPreference(Tech_SearchActivity.this), i, ids).enqueue(new Callback<VideoModel>() {
                        @Override
                        public void onResponse(Call<VideoModel> call, final Response<VideoModel> response) {
                            try {
                                // Only the last page's response becomes videoModel, whose list
                                // the adapter displays; the other pages only add to videoData.
                                VideoModel page = response.body();
                                // A response with code 2 is skipped entirely and adds nothing. A
                                // null body throws, and the outer catch drops that page.
                                if (page.getCode() != 2) {
                                    videoData.addAll(page.getData().getData());
                                    if (nextPage > totlePage) {
                                        // The displayed list is this page's own list object;
                                        // filter later clears it and refills it from videoData.
                                        videoModel = page;
                                        try {
                                            lv.setAdapter(customListAdapter);
                                            // After one second, filter rebuilds the rows from
                                            // every page received by then under the current query,
                                            // and the loading image is hidden.
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    customListAdapter.filter(editText.getText().toString());
                                                    iv_setdataImage.setVisibility(View.GONE);
                                                }
                                            }, 1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (videoModel != null) {
                                        // A page arriving after the last one joins the shown rows.
                                        customListAdapter.filter(editText.getText().toString());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<VideoModel> call, Throwable t) {
                            try {
                                // A failed page adds nothing. If it is the last page, videoModel
                                // is never set, the adapter is never attached and the loading
                                // image stays visible.
                                System.out.print(t);
                                call.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
            // Same handling as the paged branch, but this request carries no exclude ids.
            apiInterface.getVideoData(MyApplication.apitoken, getIntent().getIntExtra("category_Id", 0),getPreference(Tech_SearchActivity.this), i).enqueue(new Callback<VideoModel>() {
                @Override
                public void onResponse(Call<VideoModel> call, final Response<VideoModel> response) {
                    try {
                        VideoModel page = response.body();
                        if (page.getCode() != 2) {
                            videoData.addAll(page.getData().getData());
                            if (nextPage > totlePage) {
                                videoModel = page;
                                try {
                                    lv.setAdapter(customListAdapter);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            customListAdapter.filter(editText.getText().toString());
                                            iv_setdataImage.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (videoModel != null) {
                                customListAdapter.filter(editText.getText().toString());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<VideoModel> call, Throwable t) {
                    try {
                        System.out.print(t);
                        call.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        }
    }

    /**
     * Reads the int "filter" from the private "Filters" preferences and returns 1 when no value
     * was ever stored.
     */
    public int getPreference(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Filters", MODE_PRIVATE);
        int filter = sharedPreferences.getInt("filter", 1);
        return filter;
    }

    /**
     * Hands the local video file to a share chooser together with a promotional text.
     */
    public void shareVideo(File videoFile) {
        // Before Android N a plain file Uri is passed. From N on, apps targeting it may not expose
        // file Uris to other apps. So this branch passes a content Uri from the FileProvider under
        // the given authority and grants the receiver read access.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                String shareBodyText = "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
        }else{
            try {
                Uri videoURI = FileProvider.getUriForFile(this, "com.misavia.waveeffect.particlevideostatusmaker.share", videoFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareBodyText = "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker";
                shareIntent.putExtra(Intent.EXTRA_TEXT,shareBodyText);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Loads an item into the preview player and records it in tempvideoData for the create button.
     * The controls are filled only when the player has a controls view. The video then plays from
     * getOriginalVideo, the remote original, whether or not a local template exists. isFavorite
     * shows the favorite icon and passes the original file name to the controls.
     */
    private void setupVideoView(VideoData videoData,String path,boolean isFavorite) {
        tempvideoData = videoData;
        File Originalvideofile = new File(videoData.getOriginalVideo());
        if (mVideoView.getVideoControls() != null) {
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_videotitle("" + videoData.getTitle());
            // The view and download counts go through formatNumber, so 15300 shows as 15.3K.
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_view(formatNumber(videoData.getIsView()));
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_share(formatNumber(videoData.getIsDownload()));
            Objects.requireNonNull(mVideoView.getVideoControls()).setTv_download("" + videoData.getDatetime());
            // The controls take their own model type, built field by field from the item.
            VideoModel_Videoview videoModel_videoview=new VideoModel_Videoview(videoData.getId(),videoData.getTitle(),videoData.getOriginalVideo(),
                    videoData.getBlackScreenVideo(),videoData.getIsDownload(),videoData.getIsView(),videoData.getThumbnail(),videoData.getSongName(),
                    videoData.getMusicPartner(),videoData.getImgCount(),videoData.getCreatedAt(),videoData.getOriginalVideoSize(),
                    videoData.getBlackScreenVideoSize(),videoData.getDatetime(),videoData.getSecond(),videoData.getOverlay_image());
            Objects.requireNonNull(mVideoView.getVideoControls()).setVideoData(videoModel_videoview);
            Objects.requireNonNull(mVideoView.getVideoControls()).changeFavorite(videoData.getOriginalVideo());
           if(isFavorite){
               Objects.requireNonNull(mVideoView.getVideoControls()).setVideoDBpath(Originalvideofile.getName());
               Objects.requireNonNull(mVideoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);
           }else{
               Objects.requireNonNull(mVideoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
           }
        }
        mVideoView.showControls();
        // Playback starts as soon as the source is prepared; with the repeat mode set in onCreate,
        // the video loops.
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
        // The source is set last, so the listeners above are in place before preparing begins.
        mVideoView.setVideoURI(Uri.parse(videoData.getOriginalVideo()));
    }

    /**
     * Shortens a count with a metric suffix. The exponent is the floor of log base 1000: 1500
     * gives exp 1 and 1.5, shown as 1.5K; 2500000 gives exp 2 and 2.5, shown as 2.5M. Counts below
     * 1000, negatives included, come back as plain digits. The decimal separator follows the
     * default locale.
     */
    String formatNumber(long count) {
        if(count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));
    }

    /**
     * Reports one view of item id and ignores the result in both callbacks. Nothing is sent before
     * any page request has been built, because apiInterface is still null then.
     */
    public void upadteViewCount( int id) {
        if(apiInterface!=null) {
            apiInterface.UpdateViews(id, 1).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Binds rows to videoModel's list, which is the last page's list that filter rewrites. The row
     * download and share tasks are nested here so they can update the views of the row that
     * started them.
     */
    class CustomListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        /**
         * Position of the last animated row, used to pick the animation direction. It starts at
         * -1, so the first animated row always counts as moving down.
         */
        private int lastPosition = -1;

        CustomListAdapter()
        {
            layoutInflater = LayoutInflater.from(Tech_SearchActivity.this);
        }

        /**
         * getCount assumes videoModel is set. That holds, because the adapter is attached only
         * after videoModel is assigned.
         */
        @Override
        public int getCount(){
            // Rows come from the last page's list, not from videoData.
            return videoModel.getData().getData().size();
        }

        /**
         * Rows are read by position straight from the list, so getItem and getItemId return
         * placeholders; nothing in this activity calls them.
         */
        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // Holder pattern: the views are found once per inflated row and reached through the
            // tag when the list recycles that row.
            if (convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.adepter_video, parent, false);
                holder = new ViewHolder();

                holder.imageView = convertView.findViewById(R.id.video_thumb);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.iv_next = convertView.findViewById(R.id.iv_next);
                holder.tv_view = convertView.findViewById(R.id.tv_view);
                holder.tv_share = convertView.findViewById(R.id.tv_share);
                holder.tv_download = convertView.findViewById(R.id.tv_download);
                holder.tv_create = convertView.findViewById(R.id.tv_create);
                holder.lv_progress = convertView.findViewById(R.id.lv_progress);
                holder.progressDownload = convertView.findViewById(R.id.progressDownload);
                holder.adsid = convertView.findViewById(R.id.adsid);
                holder.txtProgress = convertView.findViewById(R.id.txtProgress);
                holder.iv_share= convertView.findViewById(R.id.iv_share);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The ad slot in the row layout is always hidden in this list.
            holder.adsid.setVisibility(View.GONE);
            // The animation starts before the data is bound and only while the keyboard is hidden.
            setAnimation(convertView, position);
            // Reads from the filtered list, so the position matches what getCount reported at the
            // last notifyDataSetChanged.
            final VideoData videoData = videoModel.getData().getData().get(position);

            Glide.with(getApplicationContext()).load(videoData.getThumbnail()).into(holder.imageView);
            // Same naming rule as the preview: the local template is the remote file name inside
            // blackvideofolder, and whether it exists decides between the Use now and Download
            // labels.
            final File blackvideoFile1 = new File(videoData.getBlackScreenVideo());
            final File blackvideoFile = new File(MyApplication.blackvideofolder,blackvideoFile1.getName());
            if(blackvideoFile.exists())
            {
                holder.tv_create.setText("Use now");
            }else {
                holder.tv_create.setText("Download");
            }
            holder.tv_name.setText(videoData.getTitle());
            holder.tv_view.setText(formatNumber(videoData.getIsView()));
            holder.tv_share.setText(formatNumber(videoData.getIsDownload()));
            holder.tv_download.setText(videoData.getDatetime());
            // Final copy so the click listeners below can reach this row's views.
            final ViewHolder finalHolder = holder;

            holder.iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Existence is checked again on click, so a copy that finished after binding
                    // is used without a rebind.
                    if(blackvideoFile.exists())
                    {

                        mVideoView.pause();
                        mVideoView.stopPlayback();
                        MyApplication.overlayVideo = blackvideoFile.getAbsolutePath();
                        MyApplication.staticSecond = videoData.getSecond();
                        try {
                            MyApplication.sOverlayImageUrl = videoData.getOverlay_image();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent=new Intent(getApplicationContext(), Tech_GalleryActivity.class);
                        intent.putExtra("ImageCount",videoData.getImgCount());
                        startActivity(intent);
                    }else {
                        // Downloads inside the row: this row's next button is hidden and its
                        // progress bar filled while the copy runs.
                        new DownloadFileFromURL(videoData.getBlackScreenVideo(), blackvideoFile.getAbsolutePath(), videoData.getImgCount(),videoData.getSecond(), finalHolder.iv_next, finalHolder.lv_progress, finalHolder.progressDownload, finalHolder.txtProgress,finalHolder.tv_create).execute();
                        }
                }
            });
            holder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared videos are cached under their remote file name in sharevideofolder. A
                    // cached copy is shared at once; otherwise it is downloaded first and shared
                    // when the copy finishes.
                    File Originalvideofile = new File(videoData.getOriginalVideo());
                    File newOriginalvideofile = new File(MyApplication.sharevideofolder,Originalvideofile.getName());
                    if(newOriginalvideofile.exists())
                    {
                        shareVideo(newOriginalvideofile);
                    }else{
                        new ShareFileFromURL(videoData.getOriginalVideo(),newOriginalvideofile.getAbsolutePath(),finalHolder.iv_share,finalHolder.lv_progress,finalHolder.progressDownload,finalHolder.txtProgress).execute();
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag says the keyboard may be up, so it is hidden here before the player
                    // opens.
                    if (keybordBoolean) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                try {
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Opens the preview only when it is hidden, so a second tap while it is
                    // showing does nothing.
                    if (lv_video.getVisibility() == View.GONE) {
                        // The overlay first points at the remote template; only the create button
                        // or a finished download moves it to a local path.
                        MyApplication.overlayVideo = videoData.getBlackScreenVideo();
                        MyApplication.staticSecond=videoData.getSecond();
                        File blackvideoFile1 = new File(videoData.getBlackScreenVideo());
                        File blackvideoFile = new File(MyApplication.blackvideofolder,blackvideoFile1.getName());
                        // The preview's create button mirrors the row label, and only a local copy
                        // shows the favorite icon.
                        if (blackvideoFile.exists()) {
                            tv_create.setText("Use now");
                            setupVideoView(videoData,blackvideoFile.getAbsolutePath(),true);
                        } else {
                            tv_create.setText("Download");
                            setupVideoView(videoData,videoData.getBlackScreenVideo(),false);
                        }
                        // Fullscreen is set before the player is shown, and the view is counted
                        // once for each opening.
                        hideSystemUI();
                        lv_video.setVisibility(View.VISIBLE);
                        upadteViewCount(videoData.getId());
                    }
                }
            });
            return convertView;
        }

        /**
         * Row views, found once per inflated row and kept in its tag.
         */
        class ViewHolder{
            ProgressBar progressDownload;
            RelativeLayout lv_progress;
            TextView tv_name,tv_view,tv_share,tv_download,txtProgress,tv_create;
            ImageView imageView,iv_share;
            RelativeLayout iv_next;
            CardView adsid;
        }

        /**
         * Rebuilds the displayed list in place for a query, then redraws. Matching is a
         * case-insensitive substring test on titles under the default locale: "love" keeps "Love
         * Status" and "True Lovers" but drops "Sad". Empty text keeps every item. The outer try
         * turns a call made before videoModel exists into a no-op.
         */
        void filter(String charText) {
            try {
                if (videoModel.getData() != null) {
                    // Filtering also counts as typing, which stops row animations until the
                    // keyboard listener reports that the keyboard has closed.
                    keybordBoolean = true;
                    try {
                        charText = charText.toLowerCase(Locale.getDefault());
                        // The display list is cleared first while videoData stays untouched, so
                        // repeated filtering never loses items.
                        videoModel.getData().getData().clear();
                        if (charText.length() == 0) {
                            videoModel.getData().getData().addAll(videoData);
                        } else {
                            for (VideoData wp : videoData) {
                                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                                    videoModel.getData().getData().add(wp);
                                }
                            }
                        }
                        // An empty result shows the not-found label, and any match hides it.
                        if(videoModel.getData().getData().size() == 0){
                            tv_notfound.setVisibility(View.VISIBLE);
                        }else{
                            tv_notfound.setVisibility(View.GONE);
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

        private void setAnimation(View viewToAnimate, int position)
        {
            // Rows are animated only while the keyboard is hidden; the direction picks the animation
            if(!keybordBoolean) {
                try {
                    // Moving to a higher position than the last animated row plays the scale-down
                    // animation, and anything else plays scale-up: after row 4, row 5 scales down
                    // and row 3 scales up.
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (position > lastPosition) ? R.anim.anim_scale_down : R.anim.anim_scale_up);
                    viewToAnimate.startAnimation(animation);
                    lastPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies a row's template from VideoPath to DownloadVideoPath off the main thread and
         * swaps the row's next button for a progress bar while it runs. Tasks started with execute
         * run one after another on AsyncTask's serial executor, so a second download waits for the
         * first.
         */
        @SuppressLint("StaticFieldLeak")
        class DownloadFileFromURL extends AsyncTask<String, String, String>
        {
            String DownloadVideoPath, VideoPath;
            ProgressBar progressDownload;
            RelativeLayout lv_progress,iv_next;
            TextView txtProgress,tv_create;
            int Imagecount,Second;

            DownloadFileFromURL(String videopath, String downloadvideopath, int Imagecount1,int second, RelativeLayout iv_next,  RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress,TextView tv_create)
            {
                this.DownloadVideoPath = downloadvideopath;
                this.VideoPath = videopath;
                this.Imagecount = Imagecount1;
                this.Second = second;
                this.iv_next=iv_next;
                this.lv_progress=lv_progress;
                this.progressDownload = progressDownload;
                this.txtProgress=txtProgress;
                this.tv_create=tv_create;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                iv_next.setVisibility(View.GONE);
                lv_progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... f_url) {

                try {
                    // This connection is used only to read the length; the data itself comes from
                    // the separate stream that openStream opens.
                    URL url = new URL(VideoPath);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // Percent = bytes read × 100 / content length; e.g. 512 KB of 2 MB gives 25.
                    // total is a long, so the product does not overflow for large files. An
                    // unknown length (-1) or 0 shows no progress.
                    int lenghtOfFile = conection.getContentLength();
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(DownloadVideoPath)) {
                        // Reads 1 KB at a time and publishes progress after every read, so a 2 MB
                        // file posts about 2048 updates.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (lenghtOfFile > 0) {
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            }
                            output.write(data, 0, count);
                        }
                        // Both streams close when the try ends, on failure as well, so the catch
                        // below can delete the file.
                        output.flush();
                    }
                    return DownloadVideoPath;
                }
                catch (Exception e)
                {
                    Log.e("Error: ", e.getMessage());
                    // A partial copy is removed, so it is never taken for a downloaded template.
                    new File(DownloadVideoPath).delete();
                }
                return null;
            }

            /**
             * Runs on the main thread with the integer percent as text; the bar and the label show
             * the same value.
             */
            protected void onProgressUpdate(String... progress) {
                try {
                    progressDownload.setProgress(Integer.parseInt(progress[0]));
                    txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * file_url is the local path after a finished copy and null after a failed one. Only a
             * finished copy points the static overlay fields at the local path and shows "Use
             * now"; either way the row's progress is reset to 0%.
             */
            @Override
            protected void onPostExecute(String file_url) {
                if (file_url != null) {
                    MyApplication.overlayVideo = DownloadVideoPath;
                    MyApplication.staticSecond = Second;
                }
                lv_progress.setVisibility(View.GONE);
                iv_next.setVisibility(View.VISIBLE);
                progressDownload.setProgress(0);
                txtProgress.setText("0%");
               tv_create.setText(file_url != null ? "Use now" : "Download");

            }

        }
        /**
         * Same copy loop as DownloadFileFromURL, but for the original video and into the share
         * cache. On success it opens the share chooser, and in either case the row's share icon
         * returns.
         */
        @SuppressLint("StaticFieldLeak")
        class ShareFileFromURL extends AsyncTask<String, String, String>
        {
            String DownloadVideoPath, VideoPath;
            ProgressBar progressDownload;
            RelativeLayout lv_progress;
            TextView txtProgress;
            ImageView iv_share;

            ShareFileFromURL(String videopath, String downloadvideopath, ImageView iv_share,RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress)
            {
                this.DownloadVideoPath = downloadvideopath;
                this.VideoPath = videopath;
                this.iv_share=iv_share;
                this.progressDownload = progressDownload;
                this.lv_progress = lv_progress;
                this.txtProgress=txtProgress;
            }
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // The share icon is hidden while copying, so it cannot be tapped again until the
                // copy ends.
                iv_share.setVisibility(View.GONE);
                lv_progress.setVisibility(View.VISIBLE);
            }
            @Override
            protected String doInBackground(String... f_url) {

                try {
                    URL url = new URL(VideoPath);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(DownloadVideoPath)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (lenghtOfFile > 0) {
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
                    return DownloadVideoPath;
                }
                catch (Exception e)
                {
                    Log.e("Error: ", e.getMessage());
                    // A partial copy is removed, so it is neither shared nor reused later.
                    new File(DownloadVideoPath).delete();
                }
                return null;
            }

            protected void onProgressUpdate(String... progress) {
                try {
                    progressDownload.setProgress(Integer.parseInt(progress[0]));
                    txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String file_url)
            {
                super.onPostExecute(file_url);
                // Shares only a finished copy; file_url is null after a failed one.
                if (file_url != null) {
                    shareVideo(new File(DownloadVideoPath));
                }
                lv_progress.setVisibility(View.GONE);
                iv_share.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Downloads the template shown in the preview and reports progress to the preview's own bar,
     * not to a row. Unlike the row task, it divides by the template size from the item data, e.g.
     * 250000 of 1000000 gives 25, rather than by the length the server sends.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileFromURL1 extends AsyncTask<String, String, String>
    {
        String DownloadVideoPath, VideoPath;
        VideoData videoData;
        DownloadFileFromURL1(String videopath, String downloadvideopath,VideoData videoData)
        {
            this.DownloadVideoPath = downloadvideopath;
            this.VideoPath = videopath;
            this.videoData = videoData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                URL url = new URL(VideoPath);
                URLConnection conection = url.openConnection();
                conection.connect();
                conection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(DownloadVideoPath)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // progress is measured against the size reported by the server data
                        publishProgress("" + (int) ((total * 100) / videoData.getBlackScreenVideoSize()));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                return DownloadVideoPath;
            }
            catch (Exception e)
            {
                Log.e("Error: ", e.getMessage());
                // A partial copy is removed, so it is never taken for a downloaded template.
                new File(DownloadVideoPath).delete();
            }
            return null;
        }

        /**
         * Shows the same percent on the preview's label and bar.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                tv_videoview_txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                lv_videoviewprogressDownload.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Publishes the template to MyApplication and restores the create button. It refreshes the
         * rows so this item shows "Use now", records the template in Tech_TemplateDB and shows the
         * favorite icon. After a failed copy (file_url null) only the create button is restored.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (file_url == null) {
                lv_videoview_progress.setVisibility(View.GONE);
                tv_create.setVisibility(View.VISIBLE);
                return;
            }
            MyApplication.overlayVideo = DownloadVideoPath;
            MyApplication.staticSecond = videoData.getSecond();
            MyApplication.sVideoName = videoData.getTitle();
            MyApplication.sView = videoData.getIsView();
            MyApplication.sShare = videoData.getIsDownload();
            MyApplication.sDownload = videoData.getDatetime();
            tv_create.setText("Use now");
            lv_videoview_progress.setVisibility(View.GONE);
            tv_create.setVisibility(View.VISIBLE);
            customListAdapter.notifyDataSetChanged();
            // The template database is opened for this one insert and closed right after it.
            Tech_TemplateDB templateDB=new Tech_TemplateDB(Tech_SearchActivity.this);
            templateDB.open();
            templateDB.addtoTemplate(videoData.getTitle(),videoData.getBlackScreenVideo(),videoData.getOriginalVideo(),videoData.getThumbnail(),videoData.getImgCount(),videoData.getOriginalVideoSize(),videoData.getSecond(),videoData.getOverlay_image());
            templateDB.close();
            if (mVideoView.getVideoControls() != null) {
                Objects.requireNonNull(mVideoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);
            }
        }
    }

    /**
     * Fullscreen while the preview is up. showSystemUI clears it when the player is closed by the
     * close button or by back.
     */
    private void hideSystemUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void showSystemUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open preview the same way the close button does. Only with the
        // preview hidden does it leave the activity.
        if(lv_video.getVisibility() == View.VISIBLE)
        {
            mVideoView.pause();
            mVideoView.stopPlayback();
            showSystemUI();
            lv_video.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /*loads the facebook native ad and shows it when requested*/
    public void loadNativeFB(final Context context, final boolean showAd) {
        // Does nothing while offline. A missing ad, or one not yet loaded (still loading
        // included), is replaced by a fresh request. An ad that has already loaded is reused and,
        // if asked, shown at once.
        if(Tech_AdsPlacements.isOnline(context)) {
            if (nativeAd == null || !nativeAd.isAdLoaded()) {
                String placementId = getResources().getString(R.string.facebook_native);
                nativeAd = new NativeAd(context, placementId);
                nativeAd.loadAd();
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("native",adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        Log.e("native","load");
                        // The ad is shown only for a request made with showAd true, and only while
                        // it is still the current nativeAd. An earlier request that a later call
                        // replaced returns here without inflating.
                        if (showAd && nativeAd != null && nativeAd.isAdLoaded()) {
                            if (nativeAd == null || nativeAd != ad ) {
                                return;
                            }
                            inflateAd(nativeAd);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } else if (showAd) {
                inflateAd(nativeAd);
            }
        }
    }

    private void inflateAd(NativeAd nativeAd) {
        // Detaches the ad from any earlier view so it can be registered on the newly inflated one
        // below.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(Tech_SearchActivity.this);
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.nativead_layout_small, netive_ads, false);
        // The container holds only the latest ad view.
        netive_ads.removeAllViews();
        netive_ads.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, netive_ads);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView native_ad_sponsored_label = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView native_ad_call_to_action = adView.findViewById(R.id.tv_ads_text);
        RelativeLayout native_ad_call_to_action_button = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When the ad has no call to action, the button is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        native_ad_call_to_action_button.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        native_ad_call_to_action.setText(nativeAd.getAdCallToAction());
        native_ad_sponsored_label.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(native_ad_call_to_action_button);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }


}
