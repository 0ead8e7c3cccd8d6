/*
 * Models a recipe category that can come from two JSON shapes or from a RECETACATEGORIA row, with
 * a comparator for case-insensitive ordering by name.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Comparator;

import org.json.JSONObject;

public class RecetaCategoria{
    
    public static class CategoriaComparatorNombre implements Comparator<RecetaCategoria>{
        
        @Override
		public int compare(RecetaCategoria _item1, RecetaCategoria _item2) {
			// Both names are lowercased before comparing, so "pasta" and "Pasta" compare equal. A
			// null nombre throws.
			return _item1.nombre.toLowerCase().compareTo(_item2.nombre.toLowerCase());
		}
    }
    
    /**
     * Stays -1 until set. The JSON constructor and the cursor fill idPropio, and
     * getCategoriaFromJson fills idBack.
     */
    public long idPropio = -1;
    public long idBack = -1;
    public String nombre;
    
    public RecetaCategoria(){
    	
    }
    
    /**
     * Reads id into idPropio and takes the name from displayName, unlike getCategoriaFromJson.
     */
    public RecetaCategoria(JSONObject _json){
    	this.idPropio = _json.optInt("id");
		this.nombre = _json.optString("displayName");
    }
    
    /**
     * Reads id into idBack and takes the name from nombre, leaving idPropio at -1.
     */
    public static RecetaCategoria getCategoriaFromJson(JSONObject _json){
    	RecetaCategoria _categoria = new RecetaCategoria();
    	_categoria.idBack = _json.optInt("id");
		_categoria.nombre = _json.optString("nombre");
		
		return _categoria;
    }
    
    public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS RECETACATEGORIA(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, IDBACK INT)";
    }
    
    /**
     * ID is not written, so the table assigns it, and getCategoriaFromCursor later reads it into
     * idPropio.
     */
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        
        values.put("NOMBRE", this.nombre);
        values.put("IDBACK", this.idBack);
        
        return values;
    }
    
    public static RecetaCategoria getCategoriaFromCursor(Cursor _cursor){
        RecetaCategoria _categoria = new RecetaCategoria();
        
        _categoria.nombre = _cursor.getString(_cursor.getColumnIndex("NOMBRE"));
        _categoria.idBack = _cursor.getLong(_cursor.getColumnIndex("IDBACK"));
        _categoria.idPropio = _cursor.getLong(_cursor.getColumnIndex("ID"));
        
        return _categoria;
    }
    
    @Override
    public String toString() {
        return this.nombre;
    }
}
