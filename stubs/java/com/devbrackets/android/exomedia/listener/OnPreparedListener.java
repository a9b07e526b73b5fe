/*
 * Stand-in for com.devbrackets.android.exomedia.listener.OnPreparedListener of the ExoMedia player
 * library, which cannot be had here: called on the main thread when the VideoView's video is
 * ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
