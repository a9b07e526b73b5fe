/*
 * Shows the rendered video and the render progress overlay, and shares the finished file. onCreate
 * registers this screen in MyApplication's static slots, starts YourService and, unless
 * serviceBoolean is set, shows a non-cancelable Tech_RanderDialog. One choice of that dialog
 * starts ImageCreatorService1 at once. The other starts ImageCreatorService_RemoveWatermark,
 * either after a rewarded ad pays out or after that ad fails to load. The static
 * UpdateDialogProgress and UpdateDialogSuccess reach the overlay, VideoView and this activity
 * through static fields, so they depend on onCreate having run. After success, the video plays, an
 * interstitial may show first, and the share buttons send the file.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_RanderDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_RateasDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService1;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.ImageCreatorService_RemoveWatermark;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_service.YourService;

import java.io.File;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Listens for clicks on the four share buttons and for all rewarded-ad callbacks. Five boolean
 * fields decide whether the watermark-free render starts from a reward, a load failure or a later
 * Watch tap.
 */
public class Tech_VideoViewActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Static so the static update methods can set the path and start or pause playback without
     * holding an instance.
     */
    static VideoView videoView;
    RelativeLayout lv_whatsapp, lv_facebook, lv_instagram, lv_more;
    ImageView iv_whatsapp, iv_facebook, iv_instagram, iv_more;
    ImageView mPlayButton;
    RelativeLayout view_play_btn;
    /**
     * Becomes true when the video is prepared or started after success, and is cleared at the
     * start of UpdateDialogSuccess. onResume and onPause start or pause playback only while it is
     * set.
     */
    static boolean videoplay;
    /**
     * Used by the static methods to post work to the UI thread and to get preferences and the
     * fragment manager.
     */
    public static Activity activity;
    /**
     * Stays null until UpdateDialogSuccess stores the rendered file path; onClick ignores share
     * taps until then.
     */
    static String VideoPath;
    LinearLayout lv_root;
    public static RelativeLayout lv_dialog;
    public static TextView dialog_title, dialog_sub;
    public static WaveLoadingView waveLoadingView;
    /**
     * While serviceBoolean is true, onCreate skips the render dialog and back presses are ignored;
     * onDestroy clears it. ondestory is set false in onCreate and true in onDestroy.
     */
    public static boolean serviceBoolean, ondestory;
    static NativeAdLayout lv_nativeads;
    Tech_RanderDialog randerDialog;
    NativeAdLayout nativeAdLayout;

    /**
     * Read from the FlagBoolean extra, false when absent.
     */
    Boolean aBoolean = false;

    /**
     * Read from the ImageCount extra (3 when absent) and passed unchanged to whichever render
     * service is started.
     */
    int ImageCount = 0;

    private RewardedVideoAd mRewardedVideoAd;
    boolean rewordboolean = false;
    /**
     * Set when a reward is earned, by onRewarded or onRewardedVideoCompleted.
     * onRewardedVideoAdClosed reads it to choose between starting the watermark-free render and
     * loading a new ad.
     */
    boolean onRewarded = false;
    /**
     * Set when Watch is tapped before an ad has loaded, so that onRewardedVideoAdLoaded shows the
     * ad as soon as it arrives.
     */
    boolean onshowAds = false;
    /**
     * Set when Watch is tapped while no load failure has been seen yet. A later load failure then
     * starts the watermark-free render at once, so the user is not left waiting.
     */
    boolean onRewordLoadFail = false;
    /**
     * Set by a load failure. A Watch tap after it starts the render directly, without waiting for
     * another callback. Example: load fails first, so this becomes true; Watch is tapped next, so
     * it is cleared and the service starts.
     */
    boolean onRewordLoadFail_1 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stored in both slots, so other screens can reach this instance through
            // MyApplication.
            MyApplication.MyApplicationactivity = Tech_VideoViewActivity.this;
            MyApplication.mVideoViewActivity = Tech_VideoViewActivity.this;
            // Keeps the screen awake through rendering and playback.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_videoview);
            activity = Tech_VideoViewActivity.this;
            startService(new Intent(getApplicationContext(), YourService.class));

            // Cleared so UpdateDialogSuccess does not return early; onPause and onDestroy set it
            // again.
            MyApplication.recentflag = false;
            ondestory = false;

            videoView = findViewById(R.id.video_view);
            lv_dialog = findViewById(R.id.lv_dialog);
            view_play_btn = findViewById(R.id.view_play_btn);
            nativeAdLayout = findViewById(R.id.netive_ads);
            lv_nativeads = findViewById(R.id.lv_nativeads);

            lv_whatsapp = findViewById(R.id.lv_whatsapp);
            lv_facebook = findViewById(R.id.lv_facebook);
            lv_instagram = findViewById(R.id.lv_instagram);
            lv_more = findViewById(R.id.lv_more);

            iv_whatsapp = findViewById(R.id.iv_whatsapp);
            iv_facebook = findViewById(R.id.iv_facebook);
            iv_instagram = findViewById(R.id.iv_instagram);
            iv_more = findViewById(R.id.iv_more);

            lv_root = findViewById(R.id.lv_root);

            // Loading starts now, so an ad may be ready by the time Watch is tapped. This is also
            // the point where this screen becomes the ad's listener.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();

            lv_dialog = findViewById(R.id.lv_dialog);
            dialog_title = findViewById(R.id.dialog_title);
            dialog_sub = findViewById(R.id.dialog_sub);

            waveLoadingView = findViewById(R.id.waveLoadingView);
            // Wave view styling only; its level is later driven by UpdateDialogProgress.
            waveLoadingView.setAnimDuration(3000);
            waveLoadingView.setBottomTitleSize(18);
            waveLoadingView.setBorderWidth(2);
            waveLoadingView.setAmplitudeRatio(60);
            waveLoadingView.setTopTitleStrokeWidth(3);

            ImageCount = getIntent().getIntExtra("ImageCount", 3);
            aBoolean = getIntent().getBooleanExtra("FlagBoolean", false);

            Glide.with(getApplicationContext()).load(R.drawable.whatsapp).into(iv_whatsapp);
            Glide.with(getApplicationContext()).load(R.drawable.facebook).into(iv_facebook);
            Glide.with(getApplicationContext()).load(R.drawable.instagram).into(iv_instagram);
            Glide.with(getApplicationContext()).load(R.drawable.more).into(iv_more);

            // The dialog is shown only when serviceBoolean is false. It is not cancelable, so the
            // user must choose between a plain render and watching an ad.
            if (!serviceBoolean) {
                try {

                    randerDialog = new Tech_RanderDialog(new Tech_RanderDialog.OnRenderProcess() {
                        @Override
                        public void OnRender(Dialog dialog) {
                            // Plain render: loads a native ad into the overlay's ad slot, closes
                            // the dialog and starts ImageCreatorService1 with the image count.
                            Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                            dialog.dismiss();

                            // startForegroundService exists only from API 26, so older versions
                            // use startService for the same intent.
                            if (checkAndrodiVersion()) {
                                Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService1.class);
                                imageServiceIntent.putExtra("ImageCount", ImageCount);
                                startForegroundService(imageServiceIntent);
                            } else {
                                Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService1.class);
                                imageServiceIntent.putExtra("ImageCount", ImageCount);
                                startService(imageServiceIntent);
                            }
                        }

                        @Override
                        public void OnWatch(Dialog dialog) {
                            // Shows the ad at once if it is loaded. Otherwise the outcome depends
                            // on whether a load failure has already arrived; see the flag fields.
                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            } else {
                                onshowAds = true;
                                // A load failure was already reported, so the watermark-free
                                // render starts now, with no ad.
                                if (onRewordLoadFail_1) {
                                    onRewordLoadFail_1 = false;
                                    try {
                                        // Runs only while the dialog is still attached to the
                                        // fragment manager; otherwise nothing starts here.
                                        if (randerDialog != null && randerDialog.isAdded()) {


                                            Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                                            try {
                                                if (checkAndrodiVersion()) {
                                                    Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                                                    imageServiceIntent.putExtra("ImageCount", ImageCount);
                                                    startForegroundService(imageServiceIntent);
                                                } else {
                                                    Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                                                    imageServiceIntent.putExtra("ImageCount", ImageCount);
                                                    startService(imageServiceIntent);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                randerDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // No failure seen yet, so this step is left to
                                    // onRewardedVideoAdFailedToLoad if the pending load fails.
                                    onRewordLoadFail = true;
                                }
                            }
                        }
                    });
                    randerDialog.setCancelable(false);
                    randerDialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            videoView.start();

            mPlayButton = findViewById(R.id.play_button);
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The float alpha is cast to int, so any value below 1 counts as hidden.
                    // Example: alpha 0.4 gives 0, so playback pauses and the button fades in.
                    // Alpha 1.0 gives 1, so playback resumes and the button fades out.
                    if ((int) mPlayButton.getAlpha() == 0) {
                        videoView.pause();
                        fadeInAnimation(v);
                    } else {
                        videoView.start();
                        fadeOutAnimation(v);
                    }

                }
            });
            // Fires once a path set in UpdateDialogSuccess is prepared. It marks the video as
            // playing and hides the play button.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoplay = true;

                    fadeOutAnimation(mPlayButton);

                }
            });
            // At the end of the video, the play button comes back and playback rewinds to 0, so
            // the next tap replays from the start.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    fadeInAnimation(mPlayButton);
                    mp.seekTo(0);
                }
            });

            lv_whatsapp.setOnClickListener(this);
            lv_facebook.setOnClickListener(this);
            lv_instagram.setOnClickListener(this);
            lv_more.setOnClickListener(this);
            ImageView iv_back = findViewById(R.id.iv_back);
            // Same rule as onBackPressed: ignored while serviceBoolean is set.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!serviceBoolean) {
                        if (MyApplication.mSwapAndEditActivity != null) {
                            MyApplication.mSwapAndEditActivity.finish();
                        }
                        if (MyApplication.mGalleryActivity != null) {
                            MyApplication.mGalleryActivity.finish();
                        }
                        MyApplication.sVideoViewResume = true;
                        finish();
                    }
                }
            });
            // view_play_btn is made visible only while the play button is faded out (see
            // fadeOutAnimation). A tap on it therefore pauses the playing video and brings the
            // button back.
            view_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int) mPlayButton.getAlpha() == 0) {
                        videoView.pause();
                        fadeInAnimation(mPlayButton);
                    } else {
                        videoView.start();
                        fadeOutAnimation(mPlayButton);
                    }
                }
            });
            // The empty listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the views beneath.
            lv_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from API 26, the level that introduced startForegroundService.
     */
    public Boolean checkAndrodiVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * isImagePhase picks the step label, and progress sets both the wave level and the percent
     * text. Example: (false, 40) shows "Rendering Video (2/2)" and "Video Processing (40%)". The
     * work is posted through activity.runOnUiThread so a worker thread can call it; if posting
     * throws, the views are set directly.
     */
    public static void UpdateDialogProgress(final Boolean isImagePhase, final int progress) {
        if (isImagePhase) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waveLoadingView.setProgressValue(progress);
                        dialog_title.setText("Rendering Video (1/2)");
                        dialog_sub.setText("Image Processing (" + progress + "%)");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                waveLoadingView.setProgressValue(progress);
                dialog_title.setText("Rendering Video (1/2)");
                dialog_sub.setText("Image Processing (" + progress + "%)");
            }
        } else {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waveLoadingView.setProgressValue(progress);
                        dialog_title.setText("Rendering Video (2/2)");
                        dialog_sub.setText("Video Processing (" + progress + "%)");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                waveLoadingView.setProgressValue(progress);
                dialog_title.setText("Rendering Video (2/2)");
                dialog_sub.setText("Video Processing (" + progress + "%)");
            }
        }
    }

    /**
     * Returns at once while recentflag is set, which happens between onPause and onResume or after
     * onDestroy; videoplay is still left false in that case. Otherwise it loads the video, hides
     * the overlay, may show the rating dialog, then an interstitial, then a native ad.
     */
    public static void UpdateDialogSuccess(String path) {
        videoplay = false;
        try {
            if (MyApplication.recentflag) {
                return;
            }
            try {
                VideoPath = path;
                videoView.setVideoPath(path);
                lv_dialog.setVisibility(View.GONE);
                try {
                    SharedPreferences mRate_As = activity.getSharedPreferences("Rate_As", Context.MODE_PRIVATE);
                    // The preference defaults to true, so the rating dialog appears on each
                    // success until something stores false under checkRateas.
                    boolean checkRate_As = mRate_As.getBoolean("checkRateas", true);
                    if (checkRate_As) {
                        try {
                            Tech_RateasDialog mRateasDialog = new Tech_RateasDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("subtext", "Please Select All Below Image TO Create Yout Personalize Video.");
                            bundle.putString("button_name", "Later");
                            bundle.putBoolean("exitboolean", false);
                            mRateasDialog.setArguments(bundle);
                            mRateasDialog.setCancelable(false);
                            // Shown through the framework fragment manager, not the support one
                            // that the render dialog uses.
                            mRateasDialog.show(activity.getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Takes the already preloaded interstitial. Its listener reacts only to closing;
                // the other callbacks are left empty.
                InterstitialAd mAd = Tech_AdsPlacements.getpreloadFullAds(activity);
                mAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    // Once the interstitial closes, playback starts and the next interstitial is
                    // preloaded.
                    @Override
                    public void onAdClosed() {
                        videoplay = true;
                        videoView.start();
                        Tech_AdsPlacements.preloadFullScreenAds(activity);
                    }
                });
                // If the interstitial is ready, it is shown and the video is paused behind it.
                // Otherwise playback starts at once.
                if (mAd.isLoaded()) {
                    mAd.show();
                    videoView.pause();
                } else {
                    videoplay = true;
                    videoView.start();
                }
                Tech_AdsPlacements.loadNativeFB2(activity, lv_nativeads);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the view from alpha 1 to 0 over 500 ms. At the end, alpha is pinned to 0 and the tap
     * cover becomes visible.
     */
    void fadeOutAnimation(final View viewToFadeOut) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(viewToFadeOut, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToFadeOut.setAlpha(0f);
                view_play_btn.setVisibility(View.VISIBLE);
            }
        });
        fadeOut.start();
    }

    /**
     * Fades the view from alpha 0 to 1 over 500 ms. At the start, alpha is set to 1 and the tap
     * cover is hidden, so the button alone takes the next tap.
     */
    void fadeInAnimation(final View viewToFadeIn) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(viewToFadeIn, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                viewToFadeIn.setAlpha(1f);
                view_play_btn.setVisibility(View.GONE);
            }
        });
        fadeIn.start();
    }

    @Override
    public void onBackPressed() {
        // While serviceBoolean is set, back is ignored. Otherwise the earlier editor and gallery
        // screens are finished, the resume flag is set and this screen closes.
        if (!serviceBoolean) {
            if (MyApplication.mSwapAndEditActivity != null) {
                MyApplication.mSwapAndEditActivity.finish();
            }
            if (MyApplication.mGalleryActivity != null) {
                MyApplication.mGalleryActivity.finish();
            }
            MyApplication.sVideoViewResume = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        File file;
        // Every share button does nothing until UpdateDialogSuccess has set VideoPath.
        if (VideoPath != null) {
            file = new File(VideoPath);
            switch (v.getId()) {
                case R.id.lv_whatsapp: {
                    // Each of these three buttons sends the file straight to one fixed package
                    // name through sharedata.
                    sharedata(file, "com.whatsapp");
                    break;
                }
                case R.id.lv_facebook: {
                    sharedata(file, "com.facebook.katana");
                    break;
                }
                case R.id.lv_instagram: {
                    sharedata(file, "com.instagram.android");
                    break;
                }
                case R.id.lv_more: {
                    // Below API 24 a file Uri is shared. From API 24, passing a file Uri to
                    // another app throws FileUriExposedException, so a FileProvider content Uri is
                    // used with a read grant.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent videoshare = new Intent(Intent.ACTION_SEND);
                            videoshare.setType("video/*");
                            videoshare.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status" + "\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                            videoshare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            // Unlike sharedata, this opens a chooser, so any app that handles
                            // video can receive the file.
                            startActivity(Intent.createChooser(videoshare, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Uri videoURI = FileProvider.getUriForFile(Tech_VideoViewActivity.this,
                                    "com.misavia.waveeffect.particlevideostatusmaker.share", file);
                            Intent videoshare = new Intent(Intent.ACTION_SEND);
                            videoshare.setType("video/*");
                            videoshare.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status" + "\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                            videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            videoshare.putExtra(Intent.EXTRA_STREAM, videoURI);
                            startActivity(Intent.createChooser(videoshare, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * targetPackage is the package name of the target app. setPackage sends the intent straight to
     * that app, with no chooser.
     */
    void sharedata(File file, String targetPackage) {
        // Uses the same file-Uri versus FileProvider split as the chooser share, by API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent videoshare = new Intent(Intent.ACTION_SEND);
                videoshare.setType("video/*");
                videoshare.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status" + "\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                videoshare.setPackage(targetPackage);
                videoshare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(videoshare);
            } catch (ActivityNotFoundException e) {
                // The toast is picked by a substring of the package name; a package matching none
                // of the three shows no message.
                if (targetPackage.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (targetPackage.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (targetPackage.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        } else {
            try {
                Uri videoURI = FileProvider.getUriForFile(Tech_VideoViewActivity.this,
                        "com.misavia.waveeffect.particlevideostatusmaker.share", file);
                Intent videoshare = new Intent(Intent.ACTION_SEND);
                videoshare.setType("video/*");
                videoshare.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status" + "\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                videoshare.setPackage(targetPackage);
                videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoshare.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(videoshare);
            } catch (ActivityNotFoundException e) {
                if (targetPackage.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (targetPackage.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (targetPackage.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        MyApplication.recentflag = false;
        // Lifecycle calls reach the ad SDK only while an ad is both loaded and on screen.
        if (mRewardedVideoAd.isLoaded() && rewordboolean) {
            mRewardedVideoAd.resume(Tech_VideoViewActivity.this);
        }
        // Restarts playback that onPause stopped and hides the play button.
        if (videoplay) {
            videoView.start();
            fadeOutAnimation(mPlayButton);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Set while paused, so a render that finishes now is not applied by UpdateDialogSuccess.
        MyApplication.recentflag = true;
        if (mRewardedVideoAd.isLoaded() && rewordboolean) {
            mRewardedVideoAd.pause(Tech_VideoViewActivity.this);
        }
        if (videoplay) {
            videoView.pause();
            fadeInAnimation(mPlayButton);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The flags are set before cleanup. From here on, UpdateDialogSuccess returns early, and
        // the next instance of this screen shows the render dialog again.
        ondestory = true;
        MyApplication.recentflag = true;
        serviceBoolean = false;
        // The rewarded ad instance keeps this screen as its listener, so it is destroyed whether
        // or not an ad is on screen.
        mRewardedVideoAd.destroy(Tech_VideoViewActivity.this);
        // Playback is stopped only if it had started.
        if (videoplay) {
            videoView.stopPlayback();
        }
        // On API 26 and later, the foreground render services (with and without watermark) are
        // stopped here. On every version, notification 500 is cancelled.
        if (checkAndrodiVersion()) {
            // Done only on API 26 and later, where these services were started as foreground
            // services.
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
                stopService(new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            NotificationManager notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification.cancel(500);
        } else {
            NotificationManager notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification.cancel(500);
        }
        super.onDestroy();
    }


    /*rewarded video ad*/
    private void loadRewardedVideoAd() {
        // The ad unit id comes from a string resource. The same call reloads after an ad closes
        // without a reward.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.rewored_video), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A fresh load clears every flag left by earlier attempts, including pending failure
        // markers.
        rewordboolean = false;
        onRewarded = false;
        onRewordLoadFail = false;
        onRewordLoadFail_1 = false;
        // Watch was tapped while this load was still pending, so the ad is shown now.
        if (onshowAds) {
            onshowAds = false;
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // rewordboolean is true only while an ad is on screen. onPause and onResume forward
        // lifecycle calls to the ad SDK only while it is set.
        rewordboolean = true;
        onRewarded = false;
        onshowAds = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        // Clears failure markers and any pending reward, marking an ad as on screen.
        rewordboolean = true;
        onRewarded = false;
        onshowAds = false;
        onRewordLoadFail = false;
        onRewordLoadFail_1 = false;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // With a reward, the watermark-free render starts whether or not the dialog is still
        // attached. Without a reward, a new ad is loaded so the user can try again.
        rewordboolean = false;
        onshowAds = false;
        onRewordLoadFail = false;
        onRewordLoadFail_1 = false;
        if (onRewarded) {
            try {
                // In both branches, the native ad and service start are the same; the dismiss call
                // is guarded by try/catch because the dialog may no longer be attached.
                if (randerDialog != null && randerDialog.isAdded()) {

                    Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                    try {
                        if (checkAndrodiVersion()) {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startForegroundService(imageServiceIntent);
                        } else {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startService(imageServiceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        randerDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                    try {
                        if (checkAndrodiVersion()) {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startForegroundService(imageServiceIntent);
                        } else {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startService(imageServiceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        randerDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No reward earned, so the spent ad is replaced for a later Watch tap.
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is recorded here and acted on only when the ad closes.
        rewordboolean = false;
        onRewarded = true;
        onshowAds = false;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app clears all ad flags, including any reward recorded before.
        rewordboolean = false;
        onRewarded = false;
        onshowAds = false;
        onRewordLoadFail = false;
        onRewordLoadFail_1 = false;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Records the failure for a later Watch tap. If Watch was already tapped and is waiting,
        // the watermark-free render starts now instead.
        rewordboolean = false;
        onRewarded = false;
        onshowAds = false;
        onRewordLoadFail_1 = true;
        // onRewordLoadFail means Watch was tapped before this failure arrived. Example: Watch
        // tapped, then the load fails, so the render service starts here.
        if (onRewordLoadFail) {
            onRewordLoadFail = false;
            try {
                if (randerDialog != null && randerDialog.isAdded()) {

                    Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                    try {
                        if (checkAndrodiVersion()) {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startForegroundService(imageServiceIntent);
                        } else {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startService(imageServiceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        randerDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Tech_AdsPlacements.loadNativeFB1(getApplicationContext(), nativeAdLayout);
                    try {
                        if (checkAndrodiVersion()) {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startForegroundService(imageServiceIntent);
                        } else {
                            Intent imageServiceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
                            imageServiceIntent.putExtra("ImageCount", ImageCount);
                            startService(imageServiceIntent);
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

    @Override
    public void onRewardedVideoCompleted() {
        // Finishing the video also counts as earning the reward, so onRewardedVideoAdClosed starts
        // the watermark-free render.
        rewordboolean = false;
        onRewarded = true;
        onshowAds = false;
        onRewordLoadFail = false;
        onRewordLoadFail_1 = false;
    }
}
