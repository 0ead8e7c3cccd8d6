/*
 * A dish record stored in the PLATOS table. The table schema, conversion to a row and rebuilding
 * from a cursor are kept side by side, so their column names must match. Satisfaction and
 * motivation enums are stored as their int values and rebuilt with fromInteger.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.Constants;

public class Plato {
	/**
	 * Stays -1 until the dish is read from a cursor; getContentValues omits ID, so inserts take
	 * the autoincrement value.
	 */
	public long id = -1;
	public String title = "";
	public String description = "";
	public int imageId = -1;	
	public Constants.SatisfactionType satisfaction = null;	
	public Constants.MotivationType motivation = null;
	/**
	 * A long stored in the DATE INT column and read back with getLong.
	 */
	public long date = 0;
	
	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS PLATOS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT," +
				" DESCRIPTION TEXT, " +
				"IMAGEID INT, " +
				"SATISFACTION INT, " +
				"MOTIVATION INT, " +
				"DATE INT)";
	}
	
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("TITLE", this.title);
		values.put("DESCRIPTION", this.description);
		values.put("IMAGEID", this.imageId);
		// A null enum is stored as 0, so reading it back yields whatever fromInteger(0) returns
		// rather than null.
		values.put("SATISFACTION", this.satisfaction == null ? 0 : this.satisfaction.getValue());
		values.put("MOTIVATION", this.motivation == null ? 0 : this.motivation.getValue());
		values.put("DATE", this.date);
		
		return values;
	}	
	
	public static Plato getPlatoFromCursor(Cursor cursor) {
		Plato plato = new Plato();
		
		plato.id = cursor.getLong(cursor.getColumnIndex("ID"));
		plato.title = cursor.getString(cursor.getColumnIndex("TITLE"));
		plato.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		plato.imageId = cursor.getInt(cursor.getColumnIndex("IMAGEID"));
		plato.satisfaction = Constants.SatisfactionType.fromInteger(cursor.getInt(cursor.getColumnIndex("SATISFACTION")));
		plato.motivation = Constants.MotivationType.fromInteger(cursor.getInt(cursor.getColumnIndex("MOTIVATION")));
		plato.date = cursor.getLong(cursor.getColumnIndex("DATE"));
		
		return plato;
	}
	
}
