/*
 * Stand-in for the controls of the ExoMedia player library's VideoView
 * (com.devbrackets.android.exomedia.ui.widget.VideoControls, in the modified copy the app was
 * built with), which cannot be had here. Built in code, without layouts: the video title at the
 * top, a play/pause button in the middle, and a bottom bar with the views, shares and date texts
 * and a favourite button. The favourite button shows whether the current video is in the app's
 * FavoriteDB ("Saved" on pink, else "Favourite" on grey) and adds or removes it when tapped.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.Database.FavoriteDB;
import com.devbrackets.android.exomedia.VideoModel_Videoview;

public class VideoControls extends FrameLayout {

    private static final String TAG = "VideoControls";
    private static final int BAR_COLOR = 0x99000000;
    private static final int FAVORITE_OFF_COLOR = 0xCC616161;
    private static final int FAVORITE_ON_COLOR = 0xFFE91E63;

    private final VideoView videoView;
    private final TextView tvVideoTitle;
    private final ImageButton btnPlayPause;
    private final LinearLayout controlLayout;
    private final TextView tvView;
    private final TextView tvShare;
    private final TextView tvDownload;
    private final TextView btnFavorite;
    private final GradientDrawable favoriteBackground;

    private VideoModel_Videoview videoData;
    private String favoriteLink;
    private String videoDBpath;

    VideoControls(Context context, VideoView videoView) {
        super(context);
        this.videoView = videoView;

        // A tap on the controls' background hides them; VideoView shows them again on a tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(INVISIBLE);
            }
        });

        tvVideoTitle = new TextView(context);
        tvVideoTitle.setTextColor(Color.WHITE);
        tvVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvVideoTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvVideoTitle.setMaxLines(2);
        tvVideoTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvVideoTitle.setBackgroundColor(BAR_COLOR);
        tvVideoTitle.setPadding(dp(12), dp(10), dp(12), dp(10));
        addView(tvVideoTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        btnPlayPause = new ImageButton(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(BAR_COLOR);
        btnPlayPause.setBackground(circle);
        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoControls.this.videoView.togglePlayback();
            }
        });
        addView(btnPlayPause, new LayoutParams(dp(64), dp(64), Gravity.CENTER));
        updatePlayPause(false);

        controlLayout = new LinearLayout(context);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setGravity(Gravity.CENTER_VERTICAL);
        controlLayout.setBackgroundColor(BAR_COLOR);
        controlLayout.setPadding(dp(12), dp(8), dp(12), dp(8));
        addView(controlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        tvView = addInfoText(context);
        tvShare = addInfoText(context);
        tvDownload = addInfoText(context);

        btnFavorite = new TextView(context);
        btnFavorite.setTextColor(Color.WHITE);
        btnFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnFavorite.setTypeface(Typeface.DEFAULT_BOLD);
        btnFavorite.setGravity(Gravity.CENTER);
        btnFavorite.setPadding(dp(14), dp(6), dp(14), dp(6));
        favoriteBackground = new GradientDrawable();
        favoriteBackground.setCornerRadius(dp(16));
        btnFavorite.setBackground(favoriteBackground);
        btnFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        controlLayout.addView(btnFavorite, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showFavorite(false);
    }

    private TextView addInfoText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        controlLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return textView;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public void setTv_videotitle(String title) {
        tvVideoTitle.setText(title);
    }

    /** The formatted view count. */
    public void setTv_view(String views) {
        tvView.setText(views + " views");
    }

    /** The formatted share (download) count. */
    public void setTv_share(String shares) {
        tvShare.setText(shares + " shares");
    }

    /** The video's date. */
    public void setTv_download(String date) {
        tvDownload.setText(date);
    }

    /** The video the favourite button adds to FavoriteDB. */
    public void setVideoData(VideoModel_Videoview videoData) {
        this.videoData = videoData;
    }

    /**
     * The file name the callers pass when the video's black-screen template is on disk. It is
     * only kept: FavoriteDB.add records the favourite's black-screen video itself, as
     * blackvideofolder plus the file name of the model's black-screen URL, which is the path the
     * favourites screen looks for.
     */
    public void setVideoDBpath(String videoDBpath) {
        this.videoDBpath = videoDBpath;
    }

    /** Shows whether the video with this link (the original video URL) is a favourite. */
    public void changeFavorite(String videolink) {
        favoriteLink = videolink;
        boolean favorite = false;
        if (videolink != null) {
            FavoriteDB favoriteDB = new FavoriteDB(getContext());
            try {
                favoriteDB.open();
                favorite = favoriteDB.check(videolink);
            } catch (Exception e) {
                Log.e(TAG, "cannot read favourites", e);
            } finally {
                close(favoriteDB);
            }
        }
        showFavorite(favorite);
    }

    public void setIv_favoriteVisiblity(int visibility) {
        btnFavorite.setVisibility(visibility);
    }

    /** The bottom bar's height in pixels (1 leaves it a hairline, as on the favourites screen). */
    public void setControl_layoutHeight(int height) {
        ViewGroup.LayoutParams params = controlLayout.getLayoutParams();
        params.height = height;
        controlLayout.setLayoutParams(params);
    }

    /** Sets the play/pause button's icon: pause while playing, play otherwise. */
    void updatePlayPause(boolean playing) {
        btnPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        btnPlayPause.setContentDescription(playing ? "Pause" : "Play");
    }

    private void toggleFavorite() {
        String link = favoriteLink != null ? favoriteLink
                : (videoData != null ? videoData.getOriginalVideo() : null);
        if (link == null) {
            return;
        }
        FavoriteDB favoriteDB = new FavoriteDB(getContext());
        try {
            favoriteDB.open();
            if (favoriteDB.check(link)) {
                favoriteDB.remove(link);
                showFavorite(false);
            } else if (videoData != null) {
                favoriteDB.add(videoData);
                showFavorite(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot change favourite " + link, e);
        } finally {
            close(favoriteDB);
        }
    }

    private static void close(FavoriteDB favoriteDB) {
        try {
            favoriteDB.close();
        } catch (Exception e) {
            Log.e(TAG, "cannot close favourites", e);
        }
    }

    private void showFavorite(boolean favorite) {
        btnFavorite.setText(favorite ? "Saved" : "Favourite");
        btnFavorite.setSelected(favorite);
        favoriteBackground.setColor(favorite ? FAVORITE_ON_COLOR : FAVORITE_OFF_COLOR);
        btnFavorite.setContentDescription(favorite ? "Remove from favourites" : "Add to favourites");
    }
}
