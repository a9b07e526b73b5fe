/*
 * Plays a finished video whose path arrives as an intent extra, lets the user pause and resume it
 * with a fading play button, and shares the file to one of three fixed app packages or through a
 * system chooser. onCreate reads the extras, wires every listener, may show a rating dialog, and
 * then either shows a preloaded interstitial (playback starts when it closes) or starts playback
 * at once. The play button's alpha is the play/pause state shared by both tap handlers: 0 means
 * playing, 1 means paused, and the two fade helpers switch it while also toggling the full-area
 * tap target view_play_btn. The videoplay flag decides whether onResume and onPause touch the
 * player. Both back paths finish the sibling activities held in MyApplication statics, unless
 * serviceBoolean is set.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Dialog.Tech_RateasDialog;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera.Tech_AdsPlacements;

import java.io.File;

public class Tech_VideoViewActivitySecond extends AppCompatActivity implements View.OnClickListener {

    ImageView mPlayButton;
    VideoView videoView;
    String VideoPath;
    Boolean aBoolean=false;
    /**
     * Static and shared with other classes; while it is true, neither the back button nor the back
     * key does anything, so the screen cannot be left that way.
     */
    public static boolean serviceBoolean;
    RelativeLayout lv_whatsapp, lv_facebook, lv_instagram, lv_more, view_play_btn;
    /**
     * Falls back to 3 when the intent carries no "ImageCount" extra.
     */
    int ImageCount = 0;
    ImageView iv_facebook, iv_instagram, iv_more, iv_whatsapp;
    LinearLayout lv_root;
    /**
     * Gates the lifecycle hooks: only while this is true do onResume and onPause restart or pause
     * the player and move the play button.
     */
    boolean videoplay = false;
    NativeAdLayout lv_nativeads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance through a static field so other code can reach the running
        // activity.
        MyApplication.MyApplicationactivity = this;
        // The window flags are set before setContentView, so the layout is inflated into a
        // fullscreen, always-on window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoview_second);
        videoView=findViewById(R.id.video_view);
        view_play_btn=findViewById(R.id.view_play_btn);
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
        // The "videofile" extra must be present, because equals is called on it below; an empty
        // string only skips loading the video.
        VideoPath =getIntent().getStringExtra("videofile");
        ImageCount =getIntent().getIntExtra("ImageCount",3);
        aBoolean=getIntent().getBooleanExtra("FlagBoolean",false);
        if (!VideoPath.equals("")){
            videoView.setVideoPath(VideoPath);
        }
        mPlayButton = findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick( final View v){

                // The cast truncates alpha, so only a fully opaque button (1.0) reads as paused; a
                // button mid-fade, for example at 0.6, becomes 0 and is treated as playing, so a
                // tap pauses.
                if (( int ) mPlayButton.getAlpha() == 0){

                    videoView.pause();
                    fadeInAnimation(v);

                }else{

                    videoView.start();
                    fadeOutAnimation(v);

                }

            }

        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared( final MediaPlayer mp){

                // Runs once the media player has prepared the file; it enables the lifecycle hooks
                // and hides the play button.
                videoplay = true;
                fadeOutAnimation(mPlayButton);
            }

        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion( final MediaPlayer mp){

                fadeInAnimation(mPlayButton);
                // Rewinds after the end and shows the button, so the next tap replays the video
                // from the start.
                mp.seekTo(0);
            }

        });
        lv_whatsapp.setOnClickListener(this);
        lv_facebook.setOnClickListener(this);
        lv_instagram.setOnClickListener(this);
        lv_more.setOnClickListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same teardown as onBackPressed: it closes the earlier screens of the flow
                // held in MyApplication and sets sVideoViewResume before finishing this one.
                if (!serviceBoolean){
                    if(MyApplication.mVideoViewActivity!=null){
                        MyApplication.mVideoViewActivity.finish();
                    }
                    if(MyApplication.mSwapAndEditActivity!=null){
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

        // The full-area tap target uses the same alpha test but always animates mPlayButton, not
        // the tapped view, so both handlers keep one shared state.
        view_play_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){

                if (( int ) mPlayButton.getAlpha() == 0){

                    videoView.pause();
                    fadeInAnimation(mPlayButton);

                }else{

                    videoView.start();
                    fadeOutAnimation(mPlayButton);

                }

            }

        });

        try {
            // The dialog appears while "checkRateas" in the "Rate_As" preferences is true or
            // missing, since it defaults to true. It cannot be cancelled and is shown with the
            // platform fragment manager.
            SharedPreferences prefs = getSharedPreferences("Rate_As", MODE_PRIVATE);
            if (prefs.getBoolean("checkRateas", true)) {
               // The inner catch covers failures while showing the dialog; the outer one covers
               // failures while reading the preferences.
               try{
                   Tech_RateasDialog rate_as = new Tech_RateasDialog();
                   Bundle arguments = new Bundle();
                   arguments.putString("subtext","Please Select All Below Image TO Create Yout Personalize Video.");
                   arguments.putString("button_name","Later");
                   arguments.putBoolean("exitboolean",false);
                   rate_as.setArguments(arguments);
                   rate_as.setCancelable(false);
                   rate_as.show(getFragmentManager(), "");
               }catch (Exception e){
                   e.printStackTrace();
               }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Gets the interstitial that Tech_AdsPlacements has already been loading, so isLoaded
        // below can be true at once.
        InterstitialAd prefullads = Tech_AdsPlacements.getpreloadFullAds(this);
        // Cleared before the ad branch so that, if an ad shows, the lifecycle hooks do not start
        // the video underneath it, unless the player reports prepared.
        videoplay=false;
        prefullads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            // Playback starts only after the ad is dismissed, and a new interstitial is preloaded
            // for the next screen.
            @Override
            public void onAdClosed() {
                videoView.start();
                Tech_AdsPlacements.preloadFullScreenAds(Tech_VideoViewActivitySecond.this);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        // Show the preloaded interstitial first; otherwise start playback right away
        if (prefullads.isLoaded()) {
            prefullads.show();
        }else {
            videoplay=true;
            videoView.start();
        }
        // Fills the lv_nativeads container with a native ad through the shared placement helper.
        Tech_AdsPlacements.loadNativeFB2(this, lv_nativeads);
    }

    /**
     * Animates alpha from 1 to 0 over 500 ms. At the end it pins alpha to exactly 0, so the
     * int-cast check reads "playing", and shows view_play_btn so that a tap anywhere pauses.
     */
    void fadeOutAnimation(final View viewToFadeOut){
        ValueAnimator animator = ObjectAnimator.ofFloat(viewToFadeOut, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToFadeOut.setAlpha(0);
                view_play_btn.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }
    /**
     * Animates alpha from 0 to 1 over 500 ms; view_play_btn is hidden so that only the button
     * itself takes the next tap.
     */
    void fadeInAnimation(final View viewToFadeIn){
        ValueAnimator animator = ObjectAnimator.ofFloat(viewToFadeIn, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Forces alpha to 1 as the animation starts, so a toggle check made during the
                // fade already reads "paused" instead of waiting 500 ms.
                viewToFadeIn.setAlpha(1);
                view_play_btn.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void onResume ( ) {

        // Resumes playback on return only if it was started before; otherwise the video stays
        // paused behind the visible button.
        if(videoplay){
            videoView.start();
            fadeOutAnimation(mPlayButton);
        }
        super.onResume();

    }

    @Override
    public void onPause ( ) {
        // Pauses when the screen leaves the foreground and shows the button, so onResume and a
        // later tap find a consistent state.
        if(videoplay){
            videoView.pause();
            fadeInAnimation(mPlayButton);
        }
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Blocked while serviceBoolean is true; otherwise it closes the earlier screens held in
        // MyApplication statics, sets sVideoViewResume and finishes, so back does not return into
        // the editing flow.
        if (!serviceBoolean){
            if(MyApplication.mVideoViewActivity!=null){
                MyApplication.mVideoViewActivity.finish();
            }
            if(MyApplication.mSwapAndEditActivity!=null){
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
        // With no path nothing is shared; each of the three app rows passes a fixed package to
        // sharedata, and "more" opens a chooser with no package set.
        if (VideoPath != null) {
            File file = new File(VideoPath);
            switch (v.getId()) {
                case R.id.lv_whatsapp:
                    sharedata(file, "com.whatsapp");
                    break;
                case R.id.lv_facebook:
                    sharedata(file, "com.facebook.katana");
                    break;
                case R.id.lv_instagram:
                    sharedata(file, "com.instagram.android");
                    break;
                case R.id.lv_more:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {

                            Uri uri = FileProvider.getUriForFile(this, "com.misavia.waveeffect.particlevideostatusmaker.share", file);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intentAction_Send = new Intent(Intent.ACTION_SEND);
                            intentAction_Send.setType("video/*");
                            intentAction_Send.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                            // On older releases a plain file URI is still accepted by the
                            // receiving app.
                            intentAction_Send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(Intent.createChooser(intentAction_Send, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Shares the video straight to one app. setPackage restricts resolution to that package, so if
     * it is not installed startActivity throws ActivityNotFoundException instead of showing a
     * chooser.
     */
    void sharedata(File ff, String package_name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri uri = FileProvider.getUriForFile(this, "com.misavia.waveeffect.particlevideostatusmaker.share", ff);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                shareIntent.setPackage(package_name);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

                startActivity(shareIntent);

            } catch (ActivityNotFoundException ex) {
                // The toast is picked by a substring of the package name: "com.whatsapp" matches
                // the first branch, and a package matching none of the three shows no toast.
                if (package_name.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (package_name.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (package_name.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                ex.printStackTrace();

            }


        } else {
            // The pre-API-24 path sends the same intent with a file URI and needs no permission
            // grant.
            try {

                Intent intentAction_Send = new Intent(Intent.ACTION_SEND);
                intentAction_Send.setType("video/*");
                intentAction_Send.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\n" + "Download Now : https://play.google.com/store/apps/details?id=com.misavia.waveeffect.particlevideostatusmaker");
                intentAction_Send.setPackage(package_name);
                intentAction_Send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ff));
                startActivity(intentAction_Send);
            } catch (ActivityNotFoundException e) {
                if (package_name.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (package_name.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (package_name.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        }


    }
}
