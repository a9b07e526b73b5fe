/*
 * Stores copies of VideoData objects in a local SQLite table, one row per video. Each row is keyed
 * by the video's own id and tagged with a category id. open must run first, since it sets the
 * database field that the add, get and delete methods use. addToNotificationDB writes every field
 * plus the category, and getNotificationFromDB rebuilds a VideoData from a row.
 * getNotificationCategoryFromDB reads only the category, because that column is not copied into
 * the VideoData. deleteNotificationFromDB removes a row by id.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.misavia.waveeffect.particlevideostatusmaker.Tech_Retrofit.Tech_Model1.VideoData;

public class Tech_PushNotificationDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PushNotificationDB1";
    private static final String TAABLENAME = "pushnotificationDB";
    /**
     * Column names, each used both in the table definition and in the reads and writes below, so
     * renaming one changes the schema.
     */
    private final String id = "id";
    private final String title = "title";
    private final String originalVideo = "originalVideo";
    private final String blackScreenVideo = "blackScreenVideo";
    private final String isDownload = "isDownload";
    private final String isView = "isView";
    private final String thumbnail = "thumbnail";
    private final String songName = "songName";
    private final String musicPartner = "musicPartner";
    private final String imgCount = "imgCount";
    private final String createdAt = "createdAt";
    private final String originalVideoSize = "originalVideoSize";
    private final String blackScreenVideoSize = "blackScreenVideoSize";
    private final String second = "second";
    private final String datetime = "datetime";
    private final String category_id = "category_id";
    private final String ImageOverlay = "overlay_image";
    private SQLiteDatabase db;

    public Tech_PushNotificationDB(Context context) {
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // category_id is declared TEXT here, unlike the integer columns, and is read back with
        // getInt.
        sqLiteDatabase.execSQL("CREATE TABLE " + "`" + TAABLENAME + "`" + " (" + "`" + id + "`"


                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`" + title + "`" + " TEXT,"
                + "`" + originalVideo + "`" + " TEXT,"
                + "`" + blackScreenVideo + "`" + " TEXT , "
                + "`" + isDownload + "`" + " INTEGER,"
                + "`" + isView + "`" + " INTEGER,"
                + "`" + thumbnail + "`" + " TEXT,"
                + "`" + songName + "`" + " TEXT,"
                + "`" + musicPartner + "`" + " TEXT,"
                + "`" + imgCount + "`" + " INTEGER,"
                + "`" + createdAt + "`" + " TEXT,"
                + "`" + originalVideoSize + "`" + " INTEGER,"
                + "`" + blackScreenVideoSize + "`" + " INTEGER,"
                + "`" + second + "`" + " INTEGER,"
                + "`" + datetime + "`" + " TEXT,"
                + "`" + category_id + "`" + " TEXT , "
                + "`" + ImageOverlay + "`" + " TEXT);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        onCreate(sqLiteDatabase);
    }

    public void open() {
        db = getReadableDatabase();
        // The writable handle replaces the readable one, so inserts and deletes can write.
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }

    public void addToNotificationDB(VideoData videoData, int category_id) {
        ContentValues cv = new ContentValues();
        // The id is written explicitly, so rows are keyed by the video id rather than by
        // autoincrement. Inserting an id that is already stored makes insert return -1 and leaves
        // the existing row unchanged.
        cv.put(this.id, videoData.getId());
        cv.put(this.title, videoData.getTitle());
        cv.put(this.originalVideo, videoData.getOriginalVideo());
        cv.put(this.blackScreenVideo, videoData.getBlackScreenVideo());

        cv.put(this.isDownload, videoData.getIsDownload());
        cv.put(this.isView, videoData.getIsView());

        cv.put(this.thumbnail, videoData.getThumbnail());

        cv.put(this.songName, videoData.getSongName());
        cv.put(this.musicPartner, videoData.getMusicPartner());
        cv.put(this.imgCount, videoData.getImgCount());
        cv.put(this.createdAt, videoData.getCreatedAt());

        cv.put(this.originalVideoSize, videoData.getOriginalVideoSize());
        cv.put(this.blackScreenVideoSize, videoData.getBlackScreenVideoSize());
        cv.put(this.second, videoData.getSecond());
        cv.put(this.datetime, videoData.getDatetime());
        cv.put(this.category_id, category_id);
        cv.put(this.ImageOverlay, videoData.getOverlay_image());
        db.insert(TAABLENAME, null, cv);


    }

    public VideoData getNotificationFromDB(int videoid) {
        VideoData videoData = new VideoData();
        // The id is quoted as text, but the INTEGER PRIMARY KEY column still matches it through
        // SQLite's type affinity.
        String qry = "select * from " + TAABLENAME + " where " + id + "=" + "'" + videoid + "'";
        Cursor cursor = db.rawQuery(qry, null);
        // An unknown id returns a freshly constructed VideoData on which none of the setters has
        // been called.
        if (cursor.getCount() == 0) {
            cursor.close();
            return videoData;
        } else {
            // Only the first row is read; id is the primary key, so at most one row matches.
            cursor.moveToPosition(0);
            videoData.setId(cursor.getInt(cursor.getColumnIndex(id)));

            videoData.setTitle(cursor.getString(cursor.getColumnIndex(title)));
            videoData.setBlackScreenVideo(cursor.getString(cursor.getColumnIndex(blackScreenVideo)));
            videoData.setOriginalVideo(cursor.getString(cursor.getColumnIndex(originalVideo)));
            videoData.setBlackScreenVideoSize(cursor.getInt(cursor.getColumnIndex(blackScreenVideoSize)));

            videoData.setOriginalVideoSize(cursor.getInt(cursor.getColumnIndex(originalVideoSize)));
            videoData.setIsDownload(cursor.getInt(cursor.getColumnIndex(isDownload)));
            videoData.setIsView(cursor.getInt(cursor.getColumnIndex(isView)));

            videoData.setImgCount(cursor.getInt(cursor.getColumnIndex(imgCount)));

            videoData.setThumbnail(cursor.getString(cursor.getColumnIndex(thumbnail)));

            videoData.setSongName(cursor.getString(cursor.getColumnIndex(songName)));
            videoData.setMusicPartner(cursor.getString(cursor.getColumnIndex(musicPartner)));
            videoData.setCreatedAt(cursor.getString(cursor.getColumnIndex(createdAt)));
            videoData.setDatetime(cursor.getString(cursor.getColumnIndex(datetime)));
            videoData.setSecond(cursor.getInt(cursor.getColumnIndex(second)));
            // category_id is not copied into the VideoData; getNotificationCategoryFromDB returns
            // it separately.
            videoData.setOverlay_image(cursor.getString(cursor.getColumnIndex(ImageOverlay)));
            cursor.close();


            return videoData;
        }

    }

    public int getNotificationCategoryFromDB(int videoid) {
        String qry = "select " + category_id + " from " + TAABLENAME + " where " + id + "=" + "'" + videoid + "'";
        Cursor cursor = db.rawQuery(qry, null);
        // An unknown id gives category 0.
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            cursor.moveToPosition(0);
            // The stored TEXT value is the int passed to addToNotificationDB, and getInt converts
            // it back.
            int catid = cursor.getInt(cursor.getColumnIndex(category_id));
            cursor.close();
            return catid;
        }

    }

    public void deleteNotificationFromDB(int videoid) {
        String qry = "delete from " + TAABLENAME + "  where " + id + " = " + "'" + videoid + "'";
        db.execSQL(qry);
    }
}
