/*
 * Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoView of the ExoMedia player library,
 * which cannot be had here. It plays through an android.widget.VideoView (MediaPlayer) laid out
 * inside it, with a VideoControls overlay on top (title, counts, date, play/pause and favourite).
 * A tap on the video shows the controls, a tap on the controls' background hides them.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";
    /** setRepeatMode value that restarts the video each time it reaches its end. */
    private static final int REPEAT_MODE_ONE = 1;

    private android.widget.VideoView player;
    private VideoControls videoControls;
    private int repeatMode;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    public VideoView(Context context) {
        super(context);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        setBackgroundColor(Color.BLACK);

        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                videoControls.updatePlayPause(player.isPlaying());
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (repeatMode == REPEAT_MODE_ONE) {
                    player.seekTo(0);
                    player.start();
                    videoControls.updatePlayPause(true);
                    return;
                }
                videoControls.updatePlayPause(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Handled here, so the platform view shows no "Can't play this video" dialog.
                Log.e(TAG, "playback error " + what + "/" + extra);
                videoControls.updatePlayPause(false);
                return true;
            }
        });

        videoControls = new VideoControls(context, this);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showControls();
            }
        });
    }

    /** 1 restarts the video whenever it ends; any other value plays it once. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /** Accepts http(s)/content/file URIs and plain absolute paths (a URI without scheme). */
    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
        videoControls.updatePlayPause(false);
    }

    public void start() {
        player.start();
        videoControls.updatePlayPause(true);
    }

    public void pause() {
        player.pause();
        videoControls.updatePlayPause(false);
    }

    public void stopPlayback() {
        player.stopPlayback();
        videoControls.updatePlayPause(false);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void showControls() {
        videoControls.setVisibility(VISIBLE);
    }

    @Nullable
    public VideoControls getVideoControls() {
        return videoControls;
    }

    /** The play/pause button's action. */
    void togglePlayback() {
        if (player.isPlaying()) {
            pause();
        } else {
            start();
        }
    }
}
