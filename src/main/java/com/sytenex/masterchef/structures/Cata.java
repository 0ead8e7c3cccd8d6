/*
 * Maps a row of the CATAS table to fields and back. The cursor constructor reads every column by
 * name, tableInformation gives the create statement, and getContentValues builds the values for an
 * insert or update. The two enum fields are stored as integers through fromInteger and getValue.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.Constants;

public class Cata {
	
	//--- Local Parameters
	public long id = -1;
	public String title = "";
	public String description = "";
	public int imageId=-1;
	public Constants.SatisfactionType satisfaction = null;
	public Constants.CataType tipo= null;
	public long timestamp=0;
	
	/**
	 * The cursor must already be positioned on a row of a query that includes all seven columns.
	 */
	public Cata (Cursor cursor)
	{
		// --- READ DATA FROM CURSOR
		id = cursor.getLong(cursor.getColumnIndex("ID"));
		title = cursor.getString(cursor.getColumnIndex("TITLE"));
		description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		imageId = cursor.getInt(cursor.getColumnIndex("IMAGEID"));
		satisfaction = Constants.SatisfactionType.fromInteger(cursor.getInt(cursor.getColumnIndex("SATISFACTION")));
		tipo = Constants.CataType.fromInteger(cursor.getInt(cursor.getColumnIndex("TIPOCATA")));
		timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
	}
	
	public Cata()
	{
		
	}
	
	// --- TABLE INFORMATION
	public static String tableInformation ()
	{
		return "CREATE TABLE IF NOT EXISTS CATAS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, DESCRIPTION TEXT, IMAGEID INT, SATISFACTION INT, TIPOCATA INT, TIMESTAMP INT)";
	}
	
	/**
	 * ID is left out so the autoincrement key is assigned on insert and an existing row keeps its
	 * own.
	 */
	public ContentValues getContentValues()
	{		
		ContentValues values = new ContentValues();
		
		values.put("TITLE", this.title);
		values.put("DESCRIPTION", this.description);
		values.put("IMAGEID", this.imageId);
		// A null enum is written as 0, so reading it back depends on what fromInteger(0) returns.
		values.put("SATISFACTION", this.satisfaction == null? 0 : this.satisfaction.getValue());
		values.put("TIPOCATA", this.tipo != null? this.tipo.getValue(): 0);
		values.put("TIMESTAMP", this.timestamp);
		
		return values;
	}
	
}
