/*
 * Saves video templates in a local SQLite table named templateDB. Each row holds a video name,
 * black-video and video-link values, a thumbnail, image count, size, second and overlay image.
 * getData lists every row as a Tech_TemplateModel, newest first, and addtoTemplate inserts a row.
 * checkTemplate tests for a video link, and removeTemplate and deleteData delete by video link or
 * by black video. open must run before those last four methods, which use the database field;
 * getData takes its own handle.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Tech_TemplateDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "TemplateDB1";
    private static final String ID = "id";
    private static final String VideoName = "video_name";
    private static final String BlackVideo = "blackvideo";
    private static final String VideoLink = "videolink";
    private static final String Thumb = "thumb";
    private static final String ImageCount = "imagecount";
    private static final String videoSize = "video_size";
    private static final String VideoSecond = "second";
    private SQLiteDatabase db;
    private final String ImageOverlay = "overlay_image";

    public Tech_TemplateDB(Context context) {
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table name is written out literally here and in every query below, so all of them
        // must change together.
        sqLiteDatabase.execSQL("CREATE TABLE " + "`" + "templateDB" + "`" + " (" + "`" + ID + "`" +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + "`" + VideoName + "`" + " TEXT,"
                + "`" + BlackVideo + "`" + "TEXT,"
                + "`" + VideoLink + "`" + "TEXT, "
                + "`" + Thumb + "`" + " TEXT,"
                + "`" + ImageCount + "`" + " INTEGER, "
                + "`" + videoSize + "`" + " INTEGER," +
                "`" + VideoSecond + "`" + "INTEGER, " + "`" + ImageOverlay + "`" + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        onCreate(sqLiteDatabase);
    }

    public void open() {
        db = getReadableDatabase();
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }

    public ArrayList<Tech_TemplateModel> getData() {
        ArrayList<Tech_TemplateModel> arrayList = new ArrayList<>();
        // Takes its own readable handle and stores it in db, so this method works even if open was
        // never called.
        db = getReadableDatabase();
        try {
            // AUTOINCREMENT ids only grow, so sorting by id descending puts the most recently
            // saved template first.
            String qry = "SELECT * FROM templateDB  ORDER BY id DESC";
            Cursor cursor = db.rawQuery(qry, null);
            try {
                cursor.moveToFirst();
                // On an empty table the first read throws, the inner catch swallows the error and
                // moveToNext ends the loop, so the result is an empty list.
                do {
                    try {
                        arrayList.add(new Tech_TemplateModel(cursor.getInt(cursor.getColumnIndex(ID)),
                                cursor.getString(cursor.getColumnIndex(VideoName)), cursor.getString(cursor.getColumnIndex(BlackVideo)),
                                cursor.getString(cursor.getColumnIndex(VideoLink)), cursor.getString(cursor.getColumnIndex(Thumb)),
                                cursor.getInt(cursor.getColumnIndex(ImageCount)), cursor.getInt(cursor.getColumnIndex(videoSize)),
                                cursor.getInt(cursor.getColumnIndex(VideoSecond)),
                                cursor.getString(cursor.getColumnIndex(ImageOverlay))));
                    } catch (Exception e) {
                        // A row that fails to read is skipped, and the loop moves on to the next
                        // one.
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();




        } catch (SQLException mSQLException) {
            Log.e("Database", "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
        return arrayList;
    }

    public void addtoTemplate(String videoname, String blackvideo, String videolink, String thumb, int imagecount, int video_size,
                              int second, String imageOverlay) {
        ContentValues cv = new ContentValues();
        cv.put(VideoName, videoname);
        cv.put(BlackVideo, blackvideo);
        cv.put(VideoLink, videolink);
        cv.put(Thumb, thumb);
        cv.put(ImageCount, imagecount);
        cv.put(videoSize, video_size);
        cv.put(VideoSecond, second);
        cv.put(ImageOverlay, imageOverlay);
        // Nothing here blocks a second row with the same link; checkTemplate reports whether such
        // a row exists.
        db.insert("templateDB", null, cv);
    }

    public boolean checkTemplate(String vl) {
        String qry = "select * from templateDB where " + VideoLink + "=?";
        // The link is bound as a parameter. A null link is bound as the text "null", because
        // String.valueOf turns null into that string.
        Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(vl)});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public void removeTemplate(String vLink) {
        String qry = "delete from templateDB  where " + VideoLink + " = ?";
        // Deletes every row with this link, duplicates included.
        db.execSQL(qry, new Object[]{String.valueOf(vLink)});
    }

    public void deleteData(String blkvideo) {
        String qry = "delete from templateDB  where " + BlackVideo + " = ?";
        // Matches on the black-video value rather than the link and deletes every matching row.
        db.execSQL(qry, new Object[]{String.valueOf(blkvideo)});
    }
}
