/*
 * Represents one product entry in a list. Gson fills it from JSON through the SerializedName keys,
 * a SQLite table LISTAPRODUCTO stores it, and ListaProducto$$Parcelable carries it between
 * components. tableInformation, getContentValues and getProductoFromCursor must agree on column
 * names. promo and imgUrl have no column, so they are lost after a database round trip. Equality
 * is by database id, and the comparator orders entries by posicion.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;

import java.util.Comparator;

import org.parceler.Parcel;

@Parcel
public class ListaProducto {

    //region VARIABLES
    public long internalID = -1;
    @SerializedName(value="nombre") public String nombre = "";
    @SerializedName(value="cantidad") public int cantidad = 1;
    @SerializedName(value="descrip") public String descripcion = "";
    @SerializedName(value="posicion") public int posicion = 0;
    /**
     * Holds the JSON "id" key and is stored as REFID, separate from the database row id
     * internalID.
     */
    @SerializedName(value="id") public int refId = -1;
    public boolean destacado = false;
    public boolean selected = false;
    public long listaCompraRef = -1;
    @SerializedName(value="promo") public String promo = "";
    /**
     * Has no default, so it is null unless JSON or a parcel sets it; getImagenFile needs it
     * non-null.
     */
    @SerializedName(value="img") public String imgUrl;
    //endregion

    //region GETTERS Y SETTERS

    public TWFile getImagenFile(){
        // Uses the file name between the last '/' and the last '.' as the id. For example,
        // ".../img/1234.jpg" gives 1234. A non-numeric name throws NumberFormatException, and a
        // '.' missing or placed before the last '/' makes substring throw.
        int fileUniversalID = Integer.valueOf(imgUrl.substring(imgUrl.lastIndexOf('/')+1,imgUrl.lastIndexOf('.')));
        TWFile imagenPreviewFile = new TWFile(fileUniversalID, imgUrl, EventType.IMAGE);
        imagenPreviewFile.saveAsModuleFile = true;
        return imagenPreviewFile;
    }

    //endregion


    //region BASEDATOS
    public static String tableInformation(){
        // ID autoincrements, so the database sets internalID. Boolean columns hold ints converted
        // through ApplicationUtils.
        return "CREATE TABLE IF NOT EXISTS LISTAPRODUCTO(ID INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, CANTIDAD INT, DESTACADO INT, DESCRIPCION TEXT, LISTAREF INT, POSICION INT, SELECTED INT, REFID INT)";
    }

    /**
     * The cursor must already sit on a row that has every column named here.
     */
    public static ListaProducto getProductoFromCursor(Cursor cursor){
        ListaProducto productoLista = new ListaProducto();
        productoLista.internalID = cursor.getLong(cursor.getColumnIndex("ID"));
        productoLista.nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
        productoLista.cantidad = cursor.getInt(cursor.getColumnIndex("CANTIDAD"));
        productoLista.destacado = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("DESTACADO")));
        productoLista.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
        productoLista.listaCompraRef = cursor.getLong(cursor.getColumnIndex("LISTAREF"));
        productoLista.posicion = cursor.getInt(cursor.getColumnIndex("POSICION"));
        productoLista.selected = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("SELECTED")));
        productoLista.refId = cursor.getInt(cursor.getColumnIndex("REFID"));

        return productoLista;
    }

    public ContentValues getContentValues(){
        // ID is left out, so an insert lets SQLite assign it, and an update does not change the
        // key.
        ContentValues contentValues = new ContentValues();
        contentValues.put("NOMBRE", nombre);
        contentValues.put("CANTIDAD", cantidad);
        contentValues.put("DESTACADO", ApplicationUtils.booleanToInt(destacado));
        contentValues.put("DESCRIPCION", descripcion);
        contentValues.put("LISTAREF", listaCompraRef);
        contentValues.put("POSICION", posicion);
        contentValues.put("SELECTED", ApplicationUtils.booleanToInt(selected));
        contentValues.put("REFID", refId);
        return contentValues;
    }
    //endregion

    //region TO STRING

    @Override
    public String toString() {
        return nombre;
    }

    //endregion

    //region EQUALS

    @Override
    public boolean equals(Object other) {
        if(other == null || !(other instanceof ListaProducto)){
            return false;
        } else {
            // Only internalID is compared. Two rows with different names but the same id are
            // equal, and an entry equals its edited copy.
            return ((ListaProducto) other).internalID == this.internalID;
        }
    }

    //endregion


    //region COMPARATOR
    public static class ListaProductoComparator implements Comparator<ListaProducto>{

        @Override
        public int compare(ListaProducto object1, ListaProducto object2) {
            // Sorts in ascending posicion. For example, positions 2 and 5 give -3, so the entry at
            // 2 comes first.
            return object1.posicion - object2.posicion;
        }
    }
    //endregion
}
