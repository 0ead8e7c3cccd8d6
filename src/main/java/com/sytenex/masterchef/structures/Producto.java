/*
 * Represents a product that is built from JSON, turned into a purchase JSON and kept in a cart
 * table that stores only its id and unit count. The JSON constructor fills every descriptive
 * field. getContentValues and getProductoFromCursor round-trip only id and unidades, so a product
 * read back from the table has null text fields and no images.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.models.TWFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Producto {

	public int id;
	public String nombre;
	public String descripcion;
	public String nombreLar;
	public String precio;
	public String storeId;
	public String referencia;
	public TWFile imagenPrim;
	public ArrayList<TWFile> imagensSecund = new ArrayList<TWFile>();
	
	public String refReceta;
	/**
	 * Defaults to 1. getJsonToBuy sends it as the units value, and the cart table stores it.
	 */
	public int unidades = 1;
	
	public Producto() {

	}
	
	public Producto(JSONObject _producto){
		this.id = ApplicationUtils.stringToInt(_producto.optString("id"));
		this.nombre = _producto.optString("nombre");
		this.nombreLar = _producto.optString("nombreLar");
		this.descripcion = _producto.optString("descripcion");
		this.precio = _producto.optString("precio");
		this.storeId = _producto.optString("storeId");
		this.referencia = _producto.optString("refrencia");
		this.imagenPrim = TWFile.getFileFromJson(_producto.optJSONObject("imagenPrim"));
		// If imagensSecund is absent the list stays empty; otherwise each element is converted in
		// order.
		JSONArray _imagensSec = _producto.optJSONArray("imagensSecund");
		if (_imagensSec != null){
			for (int i = 0; i < _imagensSec.length(); i++) {
				this.imagensSecund.add(TWFile.getFileFromJson(_imagensSec.optJSONObject(i)));
			}
		}
	}

	/** Obtiene un objeto JSONObject con los datos para comprar el producto
	 * 
	 * @return Json Creado
	 */
	public JSONObject getJsonToBuy() {
		JSONObject _json = new JSONObject();
		try {
			_json.put("store_id", this.storeId);
			_json.put("reference", this.referencia);
			// Units are sent as a string, so unidades 3 becomes "3". If a put throws, the keys
			// already added are still returned.
			_json.put("units", String.valueOf(this.unidades));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		return _json;
	}
	
	public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS PRODUCTOSCARRO(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID TEXT, UNIDADES INT)";
    }
	
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		
        values.put("_ID", this.id);
        values.put("UNIDADES", this.unidades);
        
        return values;
    }
	
	public static Producto getProductoFromCursor(Cursor _cursor){
		Producto _producto = new Producto();
		
		_producto.id = _cursor.getInt(_cursor.getColumnIndex("_ID"));
		_producto.unidades = _cursor.getInt(_cursor.getColumnIndex("UNIDADES"));
		
		return _producto;
	}
	
}
