package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;

import com.google.gson.Gson;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.zalsanor.core.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A shopping list (table LISTACOMPRA): its products are in LISTAPRODUCTO, a photo list keeps its
 * photo as the user image imageRef, and refReceta names the recipe it was made from.
 */
@Parcel
public class ShoppingList {
    private static final String[] COLORS = {"E90613", "009640", "2DAAE1", "F9B233", "575656", "2FAC66", "2B2E83", "662483"};

    public long id = -1;
    public String nombre = "";
    public int categoria = -1;
    public String timestamp = "";
    public boolean isMCOriginal;
    public int refReceta = -1;
    public boolean manual = true;
    public int totalchecked;
    public String imageRef;
    public List<ListaProducto> ingredientes = new ArrayList<>();

    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS LISTACOMPRA(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, CATEGORIA INT, TIMESTAMP TEXT, MCORIGINAL INT, REFRECETA INT, MANUAL INT, TOTALCHECKED INT, IMAGEREF TEXT)";
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("NOMBRE", nombre);
        values.put("CATEGORIA", categoria);
        values.put("TIMESTAMP", timestamp);
        values.put("MCORIGINAL", ApplicationUtils.booleanToInt(isMCOriginal));
        values.put("REFRECETA", refReceta);
        values.put("MANUAL", ApplicationUtils.booleanToInt(manual));
        values.put("TOTALCHECKED", totalchecked);
        values.put("IMAGEREF", imageRef);
        return values;
    }

    /** The row with its products, read through the manager. */
    public static ShoppingList getListaFromCursor(Cursor cursor, SQLAppManager manager) {
        ShoppingList lista = new ShoppingList();
        lista.id = cursor.getLong(cursor.getColumnIndex("ID"));
        lista.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
        lista.categoria = cursor.getInt(cursor.getColumnIndex("CATEGORIA"));
        lista.timestamp = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
        lista.isMCOriginal = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("MCORIGINAL")));
        lista.refReceta = cursor.getInt(cursor.getColumnIndex("REFRECETA"));
        lista.manual = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("MANUAL")));
        lista.totalchecked = cursor.getInt(cursor.getColumnIndex("TOTALCHECKED"));
        lista.imageRef = cursor.getString(cursor.getColumnIndex("IMAGEREF"));
        lista.ingredientes = manager.getProductos(lista.id);
        return lista;
    }

    /**
     * The shopping list of a recipe event: named by its "nombre", else by info, with the products of
     * its "productos" array, and refReceta the event's id. It is not stored yet.
     */
    public static ShoppingList getListaFromJson(JSONObject json, String info, int refReceta, SQLAppManager manager) {
        ShoppingList lista = new ShoppingList();
        lista.nombre = json.optString("nombre", info);
        lista.refReceta = refReceta;
        lista.isMCOriginal = true;
        lista.categoria = 1;
        JSONArray productos = json.optJSONArray("productos");
        for (int i = 0; productos != null && i < productos.length(); i++) {
            lista.ingredientes.add(new Gson().fromJson(productos.optJSONObject(i).toString(), ListaProducto.class));
        }
        return lista;
    }

    /** The colour of the list's category, 1 to 8; any other category has the first colour. */
    public int getColor() {
        return Color.parseColor("#" + (categoria >= 1 && categoria <= COLORS.length ? COLORS[categoria - 1] : COLORS[0]));
    }
}
