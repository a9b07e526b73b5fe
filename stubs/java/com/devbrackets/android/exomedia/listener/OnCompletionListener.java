/*
 * Stand-in for com.devbrackets.android.exomedia.listener.OnCompletionListener of the ExoMedia
 * player library, which cannot be had here: called on the main thread when the VideoView's video
 * played to its end (not called while the view repeats the video).
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
