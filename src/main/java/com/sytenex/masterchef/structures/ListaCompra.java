/*
 * Shopping list record stored in LISTACOMPRA. getContentValues and getListaFromCursor map fields
 * to and from columns of the same names, with booleans stored as ints through ApplicationUtils.
 * getColor maps the category number to a hex color string. ID is read from the cursor but never
 * written, so the table's autoincrement assigns it.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;

public class ListaCompra {

	/**
	 * -1 marks a list that has not been read from the table; getListaFromCursor replaces it with
	 * the row ID.
	 */
	public long id = -1;
	public String nombre = "";
	public int categoria = -1;
	public String timestamp = "";
	public boolean mcOriginal = false;
	public int refReceta = -1;
	public boolean manual = true;
	public int totalchecked = 0;
	public long imageRef = -1;
	
	// --- DATABASE INFORMATION
	public static String tableInformation()
	{
		return "CREATE TABLE IF NOT EXISTS LISTACOMPRA(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, CATEGORIA INT, TIMESTAMP TEXT, MCORIGINAL INT, REFRECETA INT, MANUAL INT, TOTALCHECKED INT, IMAGEREF INT)";
	}
	
	// --- DATABASE FUNCTIONS
	public ContentValues getContentValues ()
	{
		ContentValues values = new ContentValues();
		
		values.put("NOMBRE", this.nombre);
		values.put("CATEGORIA", this.categoria);
		values.put("TIMESTAMP", this.timestamp);
		// Stored as an int since the column is INT; intToBoolean reverses it when the row is read
		// back.
		values.put("MCORIGINAL",  ApplicationUtils.booleanToInt(this.mcOriginal));
		values.put("REFRECETA", this.refReceta);
		values.put("MANUAL", ApplicationUtils.booleanToInt(this.manual));
		values.put("TOTALCHECKED", this.totalchecked);
		values.put("IMAGEREF", this.imageRef);
		
		return values;
	}
	
	/**
	 * Reads only the cursor's current row; the caller moves the cursor and closes it.
	 */
	public static ListaCompra getListaFromCursor (Cursor cursor)
	{
		ListaCompra listaCompra = new ListaCompra();
		
		listaCompra.id = cursor.getLong(cursor.getColumnIndex("ID"));
		listaCompra.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
		listaCompra.categoria = cursor.getInt(cursor.getColumnIndex("CATEGORIA"));
		listaCompra.timestamp = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
		listaCompra.mcOriginal = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("MCORIGINAL")));
		listaCompra.refReceta = cursor.getInt(cursor.getColumnIndex("REFRECETA"));
		listaCompra.manual = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("MANUAL")));
		listaCompra.totalchecked = cursor.getInt(cursor.getColumnIndex("TOTALCHECKED"));
		listaCompra.imageRef = cursor.getLong(cursor.getColumnIndex("IMAGEREF"));
		
		return listaCompra;
	}
	
	// Hex color for the list's category
	public String getColor ()
	{
		String color = "";
		
		// Categories 1 to 8 each have their own color. Any other value, such as the default -1,
		// falls back to the category 1 color.
		switch (this.categoria)
		{
		case 1:
			color = "E90613";
			break;
		case 2:
			color="009640";
			break;
		case 3:
			color = "2DAAE1";
			break;
		case 4:
			color = "F9B233";
			break;
		case 5:
			color = "575656";
			break;
		case 6:
			color = "2FAC66";
			break;
		case 7:
			color = "2B2E83";
			break;
		case 8:
			color = "662483";
			break;
		default:
			color = "E90613";
			break;
		}
		
		return color;
	}
}
