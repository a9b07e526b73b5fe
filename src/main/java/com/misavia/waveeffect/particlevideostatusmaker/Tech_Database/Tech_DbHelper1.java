/*
 * Opens a prebuilt SQLite database, bundled as an asset, through SQLiteAssetHelper and reads whole
 * tables from it. getTestData returns a cursor already moved to the first row, so callers read
 * that row before calling moveToNext.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class Tech_DbHelper1 extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "abcd.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db =getWritableDatabase();

    public Tech_DbHelper1(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public Cursor getTestData(String table) {
        db = getReadableDatabase();
        try {
            // The table name is spliced into the SQL as given. A failing query is logged and then
            // rethrown.
            String sql = "SELECT * FROM " + table;
            Cursor mCur = db.rawQuery(sql, null);
            if (mCur != null) {

                mCur.moveToNext();
            }
            return mCur;
        } catch (SQLException mSQLException) {
            Log.e("Database", "getTestData >>" + mSQLException.toString());
            throw mSQLException;
        }
    }
}
