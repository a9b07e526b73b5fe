/*
 * Stand-in for com.arthenica.mobileffmpeg.Config of the mobile-ffmpeg library, which cannot be had
 * here: the return codes of FFmpeg.execute and the progress callback it reports to.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;

    private Config() {
    }

    /** The callback FFmpeg.execute reports progress to; null stops the reports. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static StatisticsCallback statisticsCallback() {
        return statisticsCallback;
    }
}
