/*
 * Stand-in for com.arthenica.mobileffmpeg.Statistics of the mobile-ffmpeg library, which cannot be
 * had here: one progress report of the running ffmpeg, parsed from its -progress output.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** How much of the output has been encoded so far, in milliseconds of media time. */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{time=" + time + "ms}";
    }
}
