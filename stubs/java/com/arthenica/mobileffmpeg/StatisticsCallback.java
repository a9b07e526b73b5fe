/*
 * Stand-in for com.arthenica.mobileffmpeg.StatisticsCallback of the mobile-ffmpeg library (an
 * Android-only native build of ffmpeg), which cannot be had here. Registered with
 * Config.enableStatisticsCallback; called on the thread running FFmpeg.execute while ffmpeg
 * reports progress.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
