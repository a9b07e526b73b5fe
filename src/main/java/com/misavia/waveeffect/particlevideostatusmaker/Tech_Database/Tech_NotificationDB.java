/*
 * Keeps one counter per category id in a local SQLite table. open must run before the other
 * methods, since it sets the database field they all use. addtoTemplate increments the category's
 * row, or inserts one with count 1. ResetCategory sets the counter to zero and
 * getcategorynotifyCount reads it. For example, adding category 5 twice gives 2, a reset gives 0,
 * and adding again gives 1.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Tech_NotificationDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "categoryDB";
    private static final String ID = "id";
    private static final String Table_NAME = "category";
    private static final String Category_id = "category_id";
    private static final String Count = "count";
    private SQLiteDatabase db;

    public Tech_NotificationDB(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + "`" + Table_NAME + "`" + " (" + "`" + ID + "`" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`" + Category_id + "`" + " INTEGER, "
                + "`" + Count + "`" + " INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Table_NAME);
        onCreate(sqLiteDatabase);
    }

    public void open() {
        db = getReadableDatabase();
        // The writable handle replaces the readable one, so later inserts and updates can write.
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }

    public void addtoTemplate(int cat_id) {
        if (checkTemplate(cat_id)) {
            UpdateCount(cat_id);
        } else {
            ContentValues cv = new ContentValues();
            cv.put(Category_id, cat_id);
            cv.put(Count, 1);
            db.insert(Table_NAME, null, cv);
        }
    }

    private boolean checkTemplate(int category_id) {
        // The id is quoted as text, but the INTEGER affinity of the column makes SQLite compare it
        // as a number, so it still matches the stored ids.
        String qry = "select * from " + Table_NAME + " where " + Category_id + "=" + "'" + category_id + "'";
        Cursor cursor = db.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    private void UpdateCount(int category_id) {
        String qry = "update " + Table_NAME + " set " + Count + " = " + Count + "+1 " + " where " + Category_id + " =" + "'" + category_id + "'";
        db.execSQL(qry);
    }

    public void ResetCategory(int category_id) {
        // The row stays in place, so the next addtoTemplate counts up from 0 instead of inserting
        // a new row.
        String qry = "update " + Table_NAME + " set " + Count + " = " + 0 + " where " + Category_id + " =" + "'" + category_id + "'";
        db.execSQL(qry);
    }

    public int getcategorynotifyCount(int category_id) {
        String qry = "select count from " + Table_NAME + " where " + Category_id + "=" + "'" + category_id + "'";
        Cursor cursor = db.rawQuery(qry, null);
        // A category that was never added reports 0, the same as one that was reset.
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            cursor.moveToPosition(0);
            int count = cursor.getInt(cursor.getColumnIndex(Count));
            cursor.close();
            return count;
        }

    }

}
