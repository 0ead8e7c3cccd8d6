/*
 * Keeps the device's users in one SQLite table stored at folder + usersDB.db. submitActiveUser
 * marks every row inactive and then inserts the new user, and activeUser reads back the newest
 * active row. Every public method is synchronized on the helper, so calls from different threads
 * run one at a time.
 */
package com.sytenex.masterchef.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.structures.TWUser;

import java.io.File;

/**
 * The device's users (usersDB.db in the root folder); at most one of them is active.
 */
public class SQLActiveUsersManager extends SQLiteOpenHelper {

	private static final int BD_VERSION = 1;
	public static final String BD_NAME = "usersDB.db";

	public SQLActiveUsersManager(Context context, String folder) {
		// The name is a plain concatenation, so folder must end with a separator: "a/b/" gives
		// a/b/usersDB.db. Java requires super to come first; the helper opens the file only on the
		// first getReadable or getWritable call, after mkdirs has created the folder.
		super(context, folder + BD_NAME, null, BD_VERSION);
		new File(folder).mkdirs();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so later changes to this schema
		// never reach existing installs.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.BD_TABLE_USERS + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "NAME TEXT, USERID TEXT, EMAIL TEXT, PICTURE TEXT, PROFILE TEXT, REGISTERTYPE INT, REGISTERSTATE INT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The active user, or null when none is.
	 */
	public synchronized TWUser activeUser() {
		SQLiteDatabase db = getReadableDatabase();
		// Sorting by ID DESC with limit 1 makes the newest row win if several are ever marked
		// active.
		Cursor cursor = db.query(Constants.BD_TABLE_USERS, null, "REGISTERSTATE = ?",
				new String[]{String.valueOf(Constants.RegisterState.kRegisterStateActive.getValue())}, null, null, "ID DESC", "1");
		TWUser user = null;
		if (cursor.moveToFirst()) {
			// A stored value that matches no RegisterType leaves kRegisterTypeNone; the loop
			// checks every value and keeps the last match.
			Constants.RegisterType type = Constants.RegisterType.kRegisterTypeNone;
			int typeValue = cursor.getInt(cursor.getColumnIndex("REGISTERTYPE"));
			for (Constants.RegisterType t : Constants.RegisterType.values()) {
				if (t.getValue() == typeValue) type = t;
			}
			user = new TWUser(cursor.getString(cursor.getColumnIndex("NAME")), cursor.getString(cursor.getColumnIndex("USERID")),
					cursor.getString(cursor.getColumnIndex("EMAIL")), cursor.getString(cursor.getColumnIndex("PICTURE")),
					type, Constants.RegisterState.kRegisterStateActive);
			user.profile = cursor.getString(cursor.getColumnIndex("PROFILE"));
		}
		cursor.close();
		return user;
	}

	/**
	 * Stores the user as the only active one.
	 */
	public synchronized void submitActiveUser(TWUser user) {
		// Deactivation has to come before the insert, or the earlier active rows would stay
		// active. The new row keeps user.registerState, so inserting a user who is not active
		// leaves activeUser returning null.
		deactivateActiveUsers();
		ContentValues values = new ContentValues();
		values.put("NAME", user.userName);
		values.put("USERID", user.userId);
		values.put("EMAIL", user.email);
		values.put("PICTURE", user.picture);
		values.put("PROFILE", user.profile);
		values.put("REGISTERTYPE", user.registerType.getValue());
		values.put("REGISTERSTATE", user.registerState.getValue());
		getWritableDatabase().insert(Constants.BD_TABLE_USERS, null, values);
	}

	public synchronized void deactivateActiveUsers() {
		ContentValues values = new ContentValues();
		values.put("REGISTERSTATE", Constants.RegisterState.kRegisterStateInactive.getValue());
		// The null where clause marks every row inactive, not only the active ones.
		getWritableDatabase().update(Constants.BD_TABLE_USERS, values, null, null);
	}

	public synchronized void deleteAllEntries() {
		getWritableDatabase().delete(Constants.BD_TABLE_USERS, null, null);
	}

	public synchronized void updateProfileforActiveUser(TWUser user) {
		ContentValues values = new ContentValues();
		values.put("PROFILE", user.profile);
		// Changes only the active row with this userId; for a user who is not active, no row is
		// updated.
		getWritableDatabase().update(Constants.BD_TABLE_USERS, values, "USERID = ? AND REGISTERSTATE = ?",
				new String[]{user.userId, String.valueOf(Constants.RegisterState.kRegisterStateActive.getValue())});
	}
}
