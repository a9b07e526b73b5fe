/*
 * Stand-in for com.arthenica.mobileffmpeg.FFmpeg of the mobile-ffmpeg library (an Android-only
 * native build of ffmpeg), which cannot be had here. It hands the work to the system's ffmpeg
 * program ("ffmpeg" on PATH, Debian's package ffmpeg) through ProcessBuilder:
 * `ffmpeg -y -nostdin -hide_banner -nostats -progress pipe:1 <arguments>`. The progress lines on
 * ffmpeg's standard output are parsed into Statistics for Config's statistics callback; the exit
 * code is returned (Config.RETURN_CODE_CANCEL after cancel()).
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FFmpeg {

    private static final String TAG = "mobile-ffmpeg";
    private static final String FFMPEG_BINARY = "ffmpeg";
    /** Exit code when ffmpeg cannot be started at all. */
    private static final int RETURN_CODE_NOT_STARTED = 1;
    private static final int STDERR_TAIL_LINES = 40;
    private static final long CANCEL_GRACE_MS = 3000;

    private static final Set<Process> running = new HashSet<>();
    private static final Set<Process> cancelled = new HashSet<>();

    private FFmpeg() {
    }

    /**
     * Runs ffmpeg with these arguments and blocks until it ends. Returns its exit code:
     * Config.RETURN_CODE_SUCCESS (0) when it succeeded, Config.RETURN_CODE_CANCEL (255) when it was
     * cancelled, anything else for a failure (its last error lines are logged).
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList(FFMPEG_BINARY, "-y", "-nostdin",
                "-hide_banner", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));

        final Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            Log.e(TAG, "cannot start " + FFMPEG_BINARY, e);
            return RETURN_CODE_NOT_STARTED;
        }
        synchronized (running) {
            running.add(process);
        }
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
            // ffmpeg reads nothing from its standard input (-nostdin).
        }

        final Deque<String> errorTail = new ArrayDeque<>();
        Thread errorReader = new Thread(new Runnable() {
            @Override
            public void run() {
                readErrors(process.getErrorStream(), errorTail);
            }
        }, "ffmpeg-stderr");
        errorReader.setDaemon(true);
        errorReader.start();

        int returnCode;
        try {
            readProgress(process.getInputStream());
            returnCode = process.waitFor();
            errorReader.join(CANCEL_GRACE_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroyForcibly();
            returnCode = Config.RETURN_CODE_CANCEL;
        }

        boolean wasCancelled;
        synchronized (running) {
            running.remove(process);
            wasCancelled = cancelled.remove(process);
        }
        if (wasCancelled) {
            return Config.RETURN_CODE_CANCEL;
        }
        if (returnCode != Config.RETURN_CODE_SUCCESS) {
            StringBuilder tail = new StringBuilder();
            synchronized (errorTail) {
                for (String line : errorTail) {
                    tail.append('\n').append(line);
                }
            }
            Log.e(TAG, "ffmpeg " + command + " failed with " + returnCode + ":" + tail);
        }
        return returnCode;
    }

    /** Stops every running execute(); each of them then returns Config.RETURN_CODE_CANCEL. */
    public static void cancel() {
        final List<Process> processes;
        synchronized (running) {
            processes = new ArrayList<>(running);
            cancelled.addAll(processes);
        }
        for (final Process process : processes) {
            process.destroy();
            Thread killer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!process.waitFor(CANCEL_GRACE_MS, TimeUnit.MILLISECONDS)) {
                            process.destroyForcibly();
                        }
                    } catch (InterruptedException e) {
                        process.destroyForcibly();
                    }
                }
            }, "ffmpeg-cancel");
            killer.setDaemon(true);
            killer.start();
        }
    }

    /**
     * Reads ffmpeg's -progress blocks (key=value lines, each block ending with progress=...) and
     * reports the encoded media time of each block to the statistics callback.
     */
    private static void readProgress(InputStream in) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            long timeUs = -1;
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (key.equals("out_time_us")) {
                    long parsed = parseLong(value);
                    if (parsed >= 0) {
                        timeUs = parsed;
                    }
                } else if (key.equals("progress")) {
                    if (timeUs >= 0) {
                        report((int) Math.min(Integer.MAX_VALUE, timeUs / 1000));
                    }
                    timeUs = -1;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "progress output ended: " + e);
        }
    }

    private static void report(int timeMs) {
        StatisticsCallback callback = Config.statisticsCallback();
        if (callback == null) {
            return;
        }
        try {
            callback.apply(new Statistics(timeMs));
        } catch (RuntimeException e) {
            Log.e(TAG, "statistics callback failed", e);
        }
    }

    private static void readErrors(InputStream in, Deque<String> tail) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (tail) {
                    tail.addLast(line);
                    if (tail.size() > STDERR_TAIL_LINES) {
                        tail.removeFirst();
                    }
                }
            }
        } catch (IOException ignored) {
            // The process is gone; what was read is kept.
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
