/*
 * Stores one registered user in a single SQLite table. setActiveUser empties the table and then
 * inserts the new row, and getActiveUser reads the first row back into a TWUser, or returns null
 * when the table is empty. Both methods are synchronized on the helper, so a read made through
 * this instance never falls between the delete and the insert.
 */
package com.zalsanor.core.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.models.TWUser;

/** Keeps the user registered on this device; a new registration replaces the previous one. */
public class SQLActiveUsersManager extends SQLiteOpenHelper {
    private static final String TABLE = "ACTIVEUSER";

    public SQLActiveUsersManager(Context context) {
        // Raising this version runs onUpgrade, which does nothing, so the existing table is kept
        // as it is.
        super(context, "activeUsersDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + "(USERID TEXT, USERNAME TEXT, PICTURE TEXT, SOCIALID TEXT, REGISTERTYPE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void setActiveUser(TWUser user) {
        SQLiteDatabase db = getWritableDatabase();
        // Emptying the table first keeps it to a single row, and getActiveUser depends on that
        // because it reads only the first row.
        db.delete(TABLE, null, null);
        ContentValues values = new ContentValues();
        values.put("USERID", user.userId);
        values.put("USERNAME", user.userName);
        values.put("PICTURE", user.picture);
        values.put("SOCIALID", user.socialId);
        // The enum is stored by its name and read back with valueOf, so renaming a RegisterType
        // constant makes rows stored earlier fail to load. A null registerType throws here.
        values.put("REGISTERTYPE", user.registerType.name());
        db.insert(TABLE, null, values);
    }

    /** Null before any registration. */
    public synchronized TWUser getActiveUser() {
        TWUser user = null;
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            user = new TWUser();
            user.userId = cursor.getString(cursor.getColumnIndex("USERID"));
            user.userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
            user.picture = cursor.getString(cursor.getColumnIndex("PICTURE"));
            user.socialId = cursor.getString(cursor.getColumnIndex("SOCIALID"));
            user.registerType = RegisterType.valueOf(cursor.getString(cursor.getColumnIndex("REGISTERTYPE")));
        }
        cursor.close();
        return user;
    }
}
