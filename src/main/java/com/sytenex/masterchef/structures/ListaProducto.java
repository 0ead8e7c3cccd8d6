/*
 * Product entry in a shopping list, built three ways: from a catalogue JSON object, from a recipe
 * JSON object with only name, position and quantity, or from a LISTAPRODUCTO row. getContentValues
 * writes it back without ID, linking it to its list through LISTAREF. The nested comparator orders
 * products by position. The two file fields are set only by the JSON constructor and are not
 * stored in the table.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.models.TWFile;

import java.util.Comparator;

import org.json.JSONObject;

public class ListaProducto 
{
	public long id = -1;
	public String nombre = "";
	public int cantidad = 1;
	public boolean destacado = false;
	public String descripcion = "";
	/**
	 * Holds the owning list's id, stored as LISTAREF.
	 */
	public long listaCompraRef = -1;
	public int posicion = 0;
	public boolean selected = false;
	public int refId = -1;
	
	public TWFile contentFile;
	public TWFile imagenFile;
	
	public ListaProducto(){}
	
	public ListaProducto(JSONObject json)
	{		
		this.nombre = json.optString("nombre");
		this.descripcion = json.optString("descrip");
		// The id arrives as a string; a missing or non-numeric value makes valueOf throw.
		this.refId = Integer.valueOf(json.optString("id"));
		this.cantidad = json.optInt("cantidad");
		
		TWFile cont = TWFile.getFileFromJson(json.optJSONObject("cont"));
		cont.saveAsModuleFile = true;
		this.contentFile = cont;
		
		String urlImagen = json.optString("img");

		// The image file id is the file name without extension
		String filename = urlImagen.substring(urlImagen.lastIndexOf('/') + 1, urlImagen.lastIndexOf('.'));
		int fileId = Integer.valueOf(filename);
		
		TWFile image = new TWFile(fileId, urlImagen, Constants.FileType.kFileTypeImagen);
		image.saveAsModuleFile = true;
		this.imagenFile = image;
		
		// Products built from catalogue JSON are always marked as featured.
		this.destacado = true;
	}
	
	/**
	 * Other fields keep their defaults, so refId stays -1 and listaCompraRef must be set before
	 * saving.
	 */
	public static ListaProducto getProductForReceta (JSONObject jsonObject)
	{
		ListaProducto listaProducto = new ListaProducto();
		listaProducto.nombre = jsonObject.optString("nombre");
		listaProducto.posicion = jsonObject.optInt("posicion");
		listaProducto.cantidad = jsonObject.optInt("cantidad");
		
		return listaProducto;
	}
	
	// --- DATABASE INFORMATION
	public static String tableInformation()
	{
		return "CREATE TABLE IF NOT EXISTS LISTAPRODUCTO(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, CANTIDAD INT, DESTACADO INT, DESCRIPCION TEXT, LISTAREF INT, POSICION INT, SELECTED INT, REFID INT)";
	}
	
	// --- DATABASE FUNCTIONS
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("NOMBRE", this.nombre);
		values.put("CANTIDAD", this.cantidad);
		values.put("DESTACADO", ApplicationUtils.booleanToInt(this.destacado));
		values.put("DESCRIPCION", this.descripcion);
		values.put("LISTAREF", this.listaCompraRef);
		values.put("POSICION", this.posicion);
		values.put("SELECTED", ApplicationUtils.booleanToInt(this.selected));
		values.put("REFID", this.refId);
		return values;
	}
	
	/**
	 * Reads the cursor's current row; contentFile and imagenFile stay null because the table has
	 * no columns for them.
	 */
	public static ListaProducto getProductoFromCursor(Cursor cursor)
	{
		ListaProducto producto = new ListaProducto();
		
		producto.id = cursor.getLong(cursor.getColumnIndex("ID"));
		producto.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
		producto.cantidad = cursor.getInt(cursor.getColumnIndex("CANTIDAD"));
		producto.destacado = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("DESTACADO")));
		producto.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
		producto.listaCompraRef = cursor.getLong(cursor.getColumnIndex("LISTAREF"));
		producto.posicion = cursor.getInt(cursor.getColumnIndex("POSICION" ));
		producto.selected = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("SELECTED")));
		producto.refId = cursor.getInt(cursor.getColumnIndex("REFID"));
		
		return producto;
	}
	
	@Override
	public String toString() {
		
		return this.nombre;
	}
	
	public static class ListaProductoComparator implements Comparator<ListaProducto>
	{
		@Override
		public int compare(ListaProducto producto1, ListaProducto producto2) {
			// Subtraction gives a negative, zero or positive result as posicion is lower, equal or
			// higher; for example 2 and 5 give -3.
			return producto1.posicion - producto2.posicion;
		}
	}
}
