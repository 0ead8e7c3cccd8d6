/*
 * Models a product that comes from a JSON response and is also kept in the local PRODUCTOSCARRO
 * table. Only the product id and units are stored locally. The JSON constructor fills the full
 * details, getJsonToBuy builds the store_id, reference and units object, and getContentValues and
 * getProductoFromCursor round-trip the stored pair. A product read from the cursor therefore
 * carries only id and unidades.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class Producto {

    private static final String TAG = Producto.class.getSimpleName();
    public int      id;
    public String   storeId;
    public String   nombre;
    public String   descripcion;
    public String   precio;
    public TWFile   imagenPrim;
    public int      unidades;
    public String   refReceta;
    // No estan en la local db
    public String   nombreLar;
    public String   referencia;
    public List<TWFile> imagensSecund;


    /**
     * unidades starts at 1 and imagensSecund at an empty list, so the JSON constructor can add
     * images without a null check.
     */
    public Producto() {
        this.unidades = 1;
        this.imagensSecund = new ArrayList<TWFile>();
    }

    /**
     * optString returns an empty string for a missing key, so absent text fields become "" rather
     * than null.
     */
    public Producto(JSONObject productoJson) {
        this();
        this.id = ApplicationUtils.stringToInt(productoJson.optString("id"));
        this.nombre = productoJson.optString("nombre");
        this.nombreLar = productoJson.optString("nombreLar");
        this.descripcion = productoJson.optString("descripcion");
        this.precio = productoJson.optString("precio");
        this.storeId = productoJson.optString("storeId");
        this.referencia = productoJson.optString("refrencia"); //La clave viene sin la i en el JSON
        this.imagenPrim = TWFile.getFileFromJson(productoJson.optJSONObject("imagenPrim"));
        JSONArray imagenesSecundJsonArray = productoJson.optJSONArray("imagensSecund");
        if (imagenesSecundJsonArray != null) {
            for (int i = 0; i < imagenesSecundJsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and that null is
                // passed on to getFileFromJson.
                this.imagensSecund.add(TWFile.getFileFromJson(imagenesSecundJsonArray.optJSONObject(i)));
            }
        }
    }

    /**
     * The product id goes in the TEXT column _ID, separate from the local AUTOINCREMENT ID, which
     * is never read back.
     */
    public static String tableInformation() {
        StringBuilder resultado = new StringBuilder();
        resultado.append("CREATE TABLE IF NOT EXISTS ");
        resultado.append("PRODUCTOSCARRO");
        resultado.append("(");
        resultado.append("ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        resultado.append("_ID TEXT, ");
        resultado.append("UNIDADES INT");
        resultado.append(")");

        return resultado.toString();
    }

    /**
     * Only _ID and UNIDADES are read, and the cursor must include both, since getColumnIndex
     * returns -1 for a missing column. All other fields stay at their constructor defaults.
     */
    public static Producto getProductoFromCursor(Cursor cursor) {
        Producto producto = new Producto();
        //_ID
        producto.id = cursor.getInt(cursor.getColumnIndex("_ID"));
        //_UNIDADES
        producto.unidades = cursor.getInt(cursor.getColumnIndex("UNIDADES"));

        return producto;
    }

    /**
     * units is sent as a string, for example unidades 3 becomes "3". A null storeId or referencia
     * leaves its key out, and any JSONException is swallowed, giving a partial object.
     */
    public JSONObject getJsonToBuy() {
        JSONObject res = new JSONObject();
        try {
            res.put("store_id", this.storeId);
            res.put("reference", this.referencia);
            res.put("units", String.valueOf(this.unidades));
        } catch (JSONException e) {
        }
        return res;
    }

    /**
     * Writes the same two columns getProductoFromCursor reads. ID is omitted, so an insert gets a
     * new AUTOINCREMENT key.
     */
    public ContentValues getContentValues() {
        ContentValues valores = new ContentValues();
        valores.put("_ID", this.id);
        valores.put("UNIDADES", this.unidades);

        return valores;
    }

}
