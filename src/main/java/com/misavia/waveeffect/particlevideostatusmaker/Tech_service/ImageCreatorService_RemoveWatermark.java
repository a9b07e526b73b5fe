package com.misavia.waveeffect.particlevideostatusmaker.Tech_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.exifinterface.media.ExifInterface;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_VideoViewActivity;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_VideoViewActivitySecond;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Renders the video without a watermark. ImageCreatorService1 extends this and only turns the
 * watermark on, so both services share the work below.
 * Phase 1 draws one frame per input photo (rootfolder/images/img00.jpg ...) at the template's size:
 * the photo fitted in on black, the cached overlay image over it and, when watermark() is true, the
 * app name in the bottom right corner. Phase 2 hands the frames to the encoder as a slideshow over
 * staticSecond seconds, screen-blended with the black-screen template so its particles show over
 * the photos, keeping the template's sound. The result goes to MyApplication.creationfolder.
 */
public class ImageCreatorService_RemoveWatermark extends Service {

    private static final String CHANNEL_ID = "render";
    private static final int NOTIFICATION_ID = 500;

    private volatile boolean cancelled;
    private volatile boolean encoding;
    private Thread worker;

    /**
     * Only ImageCreatorService1 draws the watermark.
     */
    protected boolean watermark() {
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService on API 26+, so it must go to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, buildNotification("Rendering video...", null));
        }
        Tech_VideoViewActivity.serviceBoolean = true;
        // A second start while rendering does not start a second render.
        if (worker == null) {
            final int imageCount = intent == null ? 3 : intent.getIntExtra("ImageCount", 3);
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    render(Math.max(1, imageCount));
                }
            });
            worker.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        if (encoding) {
            FFmpeg.cancel();
        }
        super.onDestroy();
    }

    /**
     * True once this service is destroyed or the render screen is gone.
     */
    private boolean stopped() {
        return cancelled || Tech_VideoViewActivity.ondestory;
    }

    private void render(final int imageCount) {
        File frameFolder = new File(getCacheDir(), getClass().getSimpleName());
        File output = null;
        try {
            int[] info = templateInfo(MyApplication.overlayVideo);
            final int width = info[0];
            final int height = info[1];
            final int seconds = MyApplication.staticSecond > 0 ? MyApplication.staticSecond : (info[2] > 0 ? info[2] : imageCount * 3);

            // Phase 1: the frames.
            deleteFiles(frameFolder);
            frameFolder.mkdirs();
            Bitmap overlay = loadOverlay();
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < imageCount; i++) {
                if (stopped()) {
                    finish(null);
                    return;
                }
                canvas.drawColor(Color.BLACK);
                // A missing or undecodable input leaves a black frame, so the timing stays the same.
                File input = new File(new File(MyApplication.rootfolder, "images"), String.format(Locale.US, "img%02d.jpg", i));
                Bitmap photo = decodePhoto(input, width, height);
                if (photo != null) {
                    canvas.drawBitmap(photo, fitMatrix(photo, exifRotation(input), width, height), paint);
                    photo.recycle();
                }
                if (overlay != null) {
                    canvas.drawBitmap(overlay, null, new Rect(0, 0, width, height), paint);
                }
                if (watermark()) {
                    drawWatermark(canvas, width, height);
                }
                FileOutputStream out = new FileOutputStream(new File(frameFolder, String.format(Locale.US, "frame%03d.jpg", i)));
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }
                progress(true, (i + 1) * 100 / imageCount);
            }
            frame.recycle();
            if (overlay != null) {
                overlay.recycle();
            }
            if (stopped()) {
                finish(null);
                return;
            }

            // Phase 2: the video. Each frame lasts seconds / imageCount; both streams are brought
            // to the same size and rate, the template is screen-blended over the slideshow (black
            // leaves the photo as it is, the particles brighten it), and the template's sound is kept.
            File creationFolder = new File(MyApplication.creationfolder);
            creationFolder.mkdirs();
            output = new File(creationFolder, "Video_" + System.currentTimeMillis() + ".mp4");
            String size = width + ":" + height;
            String[] command = {
                    "-i", MyApplication.overlayVideo,
                    "-framerate", imageCount + "/" + seconds,
                    "-i", new File(frameFolder, "frame%03d.jpg").getAbsolutePath(),
                    "-filter_complex", "[0:v]scale=" + size + ",setsar=1,fps=30,format=gbrp[t];"
                    + "[1:v]scale=" + size + ",setsar=1,fps=30,format=gbrp[s];"
                    + "[s][t]blend=all_mode=screen,format=yuv420p[v]",
                    "-map", "[v]", "-map", "0:a?",
                    "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p",
                    "-c:a", "aac", "-b:a", "128k",
                    "-t", String.valueOf(seconds), "-movflags", "+faststart",
                    output.getAbsolutePath()};
            final int total = seconds * 1000;
            Config.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(Statistics statistics) {
                    if (stopped()) {
                        FFmpeg.cancel();
                        return;
                    }
                    progress(false, (int) Math.max(0, Math.min(100L, statistics.getTime() * 100L / total)));
                }
            });
            encoding = true;
            int rc = FFmpeg.execute(command);
            encoding = false;
            if (rc != Config.RETURN_CODE_SUCCESS || stopped() || !output.exists()) {
                output.delete();
                finish(null);
                return;
            }
            progress(false, 100);
            finish(output.getAbsolutePath());
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            encoding = false;
            if (output != null) {
                output.delete();
            }
            finish(null);
        } finally {
            deleteFiles(frameFolder);
        }
    }

    /**
     * Width, height (even, as shown, i.e. after the rotation tag) and length in seconds of the
     * template video. The size falls back to 720x1280 and the length to 0 when unreadable.
     */
    private static int[] templateInfo(String path) {
        int[] info = {720, 1280, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int swap = width;
                width = height;
                height = swap;
            }
            if (width > 1 && height > 1) {
                info[0] = width / 2 * 2;
                info[1] = height / 2 * 2;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                info[2] = (int) Math.round(Long.parseLong(duration) / 1000.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * The overlay cached by the gallery screen as sOverlyImagefolder/<last segment of the URL>, or
     * null when there is none.
     */
    private static Bitmap loadOverlay() {
        String url = MyApplication.sOverlayImageUrl;
        if (url == null || url.equalsIgnoreCase("null") || url.equalsIgnoreCase("")) {
            return null;
        }
        File file = new File(MyApplication.sOverlyImagefolder, new File(url).getName());
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Decodes by content (the inputs are byte copies named .jpg), subsampled while it stays at
     * least the frame's size.
     */
    private static Bitmap decodePhoto(File file, int width, int height) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longest = Math.max(width, height);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= longest && options.outHeight / (options.inSampleSize * 2) >= longest) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static int exifRotation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rotates the photo upright, scales it to fit the frame and centres it.
     */
    private static Matrix fitMatrix(Bitmap photo, int rotation, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        RectF bounds = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        matrix.mapRect(bounds);
        float scale = Math.min(width / bounds.width(), height / bounds.height());
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bounds.width() * scale) / 2f, (height - bounds.height() * scale) / 2f);
        return matrix;
    }

    /**
     * The app name in white on a semi-opaque dark box in the bottom right corner.
     */
    private void drawWatermark(Canvas canvas, int width, int height) {
        String text = getString(R.string.app_name);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(width / 22f);
        float textWidth = textPaint.measureText(text);
        if (textWidth > width * 0.7f) {
            textPaint.setTextSize(textPaint.getTextSize() * width * 0.7f / textWidth);
            textWidth = textPaint.measureText(text);
        }
        float pad = textPaint.getTextSize() / 2f;
        float margin = width / 30f;
        RectF box = new RectF(width - margin - textWidth - 2 * pad, height - margin - textPaint.getTextSize() - 2 * pad, width - margin, height - margin);
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(0x99000000);
        canvas.drawRoundRect(box, pad, pad, boxPaint);
        canvas.drawText(text, box.left + pad, box.bottom - pad - textPaint.descent(), textPaint);
    }

    private static void progress(boolean isImagePhase, int progress) {
        try {
            Tech_VideoViewActivity.UpdateDialogProgress(isImagePhase, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the service on the main thread. With a path, the render screen gets it, or, when that
     * screen is in the background, notification 500 opens the result screen instead.
     */
    private void finish(final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Tech_VideoViewActivity.serviceBoolean = false;
                // Removes the foreground notification first, so the result notification below,
                // which has the same id, stays.
                stopForeground(true);
                if (path != null) {
                    if (MyApplication.recentflag) {
                        Intent intent = new Intent(getApplicationContext(), Tech_VideoViewActivitySecond.class);
                        intent.putExtra("videofile", path);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            flags |= PendingIntent.FLAG_IMMUTABLE;
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, flags);
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(NOTIFICATION_ID, buildNotification("Your video is ready", pendingIntent));
                    } else {
                        Tech_VideoViewActivity.UpdateDialogSuccess(path);
                    }
                }
                stopSelf();
            }
        });
    }

    private Notification buildNotification(String text, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(intent == null)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder.build();
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
