/*
 * Recipe category that Gson maps to JSON, that is stored in a SQLite table through Cursor and
 * ContentValues, and that goes into parcels via Parceler. Equality rests on the remote or local
 * id, not the name.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import org.parceler.Parcel;

@Parcel
public class RecetaCategoria {
	
	/**
	 * Gson reads this from either "displayName" or "nombre" and writes it as "displayName".
	 */
	@SerializedName(value = "displayName", alternate = "nombre")
	public String name;
	/**
	 * Local row id from column ID; -1 until it is loaded from the table.
	 */
	public long idPropio;
	@SerializedName("id")
	public long idBack;
	/**
	 * Kept out of the table and the ContentValues, but carried in parcels.
	 */
	public boolean selected;
	
	
	public RecetaCategoria() {
		this.idPropio = -1;
		this.idBack = -1;
	}
	
	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS RECETACATEGORIA(" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"NOMBRE TEXT, " +
				"IDBACK INT)";
	}
	
	public static RecetaCategoria getCategoriaFromCursor(Cursor cursor) {
		RecetaCategoria categoria = new RecetaCategoria();
		categoria.name = cursor.getString(cursor.getColumnIndex("NOMBRE"));
		categoria.idBack = cursor.getLong(cursor.getColumnIndex("IDBACK"));
		categoria.idPropio = cursor.getLong(cursor.getColumnIndex("ID"));
		
		return categoria;
	}
	
	/**
	 * ID is left out so the AUTOINCREMENT column assigns it on insert.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("NOMBRE", this.name);
		values.put("IDBACK", this.idBack);
		
		return values;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof RecetaCategoria))
			return false;
		
		// The remote id decides when it is non-negative, e.g. idBack 7 matches any category with
		// idBack 7 whatever its idPropio; with both ids at -1 the result is false.
		if (this.idBack >= 0 && ((RecetaCategoria)o).idBack == this.idBack)
			return true;
		if (this.idPropio >= 0 && ((RecetaCategoria)o).idPropio == this.idPropio)
			return true;
		
		return false;
	}
	
	
	public static class CategoriaComparatorNombre implements Comparator<RecetaCategoria> {
		private boolean descendent;
		
		public CategoriaComparatorNombre(boolean descendent) {
			this.descendent = descendent;
		}
		
		@Override
		public int compare(RecetaCategoria p1, RecetaCategoria p2) {
			// Names are lowercased first, so "arroz" sorts before "Pasta" in ascending order;
			// descendent only swaps the operands.
			if (this.descendent)
				return p2.name.toLowerCase().compareTo(p1.name.toLowerCase());
			else
				return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
		}
	}
}
