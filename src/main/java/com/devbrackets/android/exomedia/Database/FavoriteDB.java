package com.devbrackets.android.exomedia.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.devbrackets.android.exomedia.VideoModel_Videoview;
import com.misavia.waveeffect.particlevideostatusmaker.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * The favourite templates, in the table favoriteDB (same columns as the template table). A
 * favourite is identified by its original video URL (videolink). open() must be called before
 * any other method.
 */
public class FavoriteDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "FavoriteDB";
    private static final String TABLE = "favoriteDB";
    private static final String ID = "id";
    private static final String VideoName = "video_name";
    private static final String BlackVideo = "blackvideo";
    private static final String VideoLink = "videolink";
    private static final String Thumb = "thumb";
    private static final String ImageCount = "imagecount";
    private static final String videoSize = "video_size";
    private static final String VideoSecond = "second";
    private static final String ImageOverlay = "overlay_image";
    private SQLiteDatabase db;

    public FavoriteDB(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE `" + TABLE + "` (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
                + VideoName + "` TEXT, `" + BlackVideo + "` TEXT, `" + VideoLink + "` TEXT, `" + Thumb + "` TEXT, `"
                + ImageCount + "` INTEGER, `" + videoSize + "` INTEGER, `" + VideoSecond + "` INTEGER, `"
                + ImageOverlay + "` TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS `" + TABLE + "`");
        onCreate(sqLiteDatabase);
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * All favourites, newest first.
     */
    public ArrayList<FavoriteModel> getData() {
        ArrayList<FavoriteModel> arrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + ID + " DESC", null);
        try {
            while (cursor.moveToNext()) {
                int sizeIndex = cursor.getColumnIndex(videoSize);
                arrayList.add(new FavoriteModel(cursor.getInt(cursor.getColumnIndex(ID)),
                        cursor.getString(cursor.getColumnIndex(VideoName)), cursor.getString(cursor.getColumnIndex(BlackVideo)),
                        cursor.getString(cursor.getColumnIndex(VideoLink)), cursor.getString(cursor.getColumnIndex(Thumb)),
                        cursor.getInt(cursor.getColumnIndex(ImageCount)),
                        cursor.isNull(sizeIndex) ? null : cursor.getInt(sizeIndex),
                        cursor.getInt(cursor.getColumnIndex(VideoSecond)),
                        cursor.getString(cursor.getColumnIndex(ImageOverlay))));
            }
        } finally {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Stores the template as a favourite, unless its original video is already one. The
     * black-screen video is recorded by its local path: blackvideofolder plus the URL's last
     * segment.
     */
    public void add(VideoModel_Videoview v) {
        if (check(v.getOriginalVideo())) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(VideoName, v.getTitle());
        cv.put(BlackVideo, new File(MyApplication.blackvideofolder, new File("" + v.getBlackScreenVideo()).getName()).getAbsolutePath());
        cv.put(VideoLink, v.getOriginalVideo());
        cv.put(Thumb, v.getThumbnail());
        cv.put(ImageCount, v.getImgCount());
        cv.put(videoSize, v.getOriginalVideoSize());
        cv.put(VideoSecond, v.getSecond());
        cv.put(ImageOverlay, v.getOverlay_image());
        db.insert(TABLE, null, cv);
    }

    /**
     * Removes the favourite with this original video URL.
     */
    public void remove(String videolink) {
        db.delete(TABLE, VideoLink + " = ?", new String[]{String.valueOf(videolink)});
    }

    /**
     * True when the original video URL is a favourite.
     */
    public boolean check(String videolink) {
        Cursor cursor = db.rawQuery("SELECT " + ID + " FROM " + TABLE + " WHERE " + VideoLink + " = ?", new String[]{String.valueOf(videolink)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every favourite whose black-screen video path is blackvideo (used when that file
     * is gone).
     */
    public void deleteData(String blackvideo) {
        db.delete(TABLE, BlackVideo + " = ?", new String[]{String.valueOf(blackvideo)});
    }
}
