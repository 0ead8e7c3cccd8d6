/*
 * Maps a plato to the PLATOS table of the local SQLite database. tableInformation builds the
 * CREATE statement, getContentValues turns fields into columns for writes, and getPlatoFromCursor
 * rebuilds an instance from a query row. All three must agree on the column names. Satisfaction
 * and motivation are stored as their integer values, with 0 written for null.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.data.enums.MotivationType;
import com.sytenex.masterchef.data.enums.SatisfactionType;

import org.parceler.Parcel;

@Parcel
public class Plato {
    public long             id;
    public String           title;
    public String           description;
    public String           imageId;
    public SatisfactionType satisfaction;
    public MotivationType   motivation;
    public long             date;

    /**
     * An id of -1 cannot match a stored row, since AUTOINCREMENT keys are positive. imageId is
     * left null here.
     */
    public Plato() {
        this.id = -1;
        this.title = "";
        this.description = "";
        this.satisfaction = null;
        this.motivation = null;
        this.date = 0;
    }

    /**
     * IF NOT EXISTS turns a repeat run against an existing database into a no-op. Adding a column
     * here does not alter a table that already exists.
     */
    public static String tableInformation() {
        StringBuilder resultado = new StringBuilder();
        resultado.append("CREATE TABLE IF NOT EXISTS ");
        resultado.append("PLATOS");
        resultado.append("(");
        resultado.append("ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        resultado.append("TITLE TEXT, ");
        resultado.append("DESCRIPTION TEXT, ");
        resultado.append("IMAGEID TEXT, ");
        resultado.append("SATISFACTION INT, ");
        resultado.append("MOTIVATION INT, ");
        resultado.append("DATE INT");
        resultado.append(")");

        return resultado.toString();
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, so the query must select all seven
     * columns. The 0 stored for a null enum is passed to fromInteger like any other value.
     */
    public static Plato getPlatoFromCursor(Cursor cursor) {
        Plato plato = new Plato();
        //_id
        plato.id = cursor.getLong(cursor.getColumnIndex("ID"));
        //_title
        plato.title = cursor.getString(cursor.getColumnIndex("TITLE"));
        //_description
        plato.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        //_imageID
        plato.imageId = cursor.getString(cursor.getColumnIndex("IMAGEID"));
        //_SATISFACTION
        plato.satisfaction = SatisfactionType.fromInteger(cursor.getInt(cursor.getColumnIndex("SATISFACTION")));
        //_MOTIVATION
        plato.motivation = MotivationType.fromInteger(cursor.getInt(cursor.getColumnIndex("MOTIVATION")));
        //_DATE
        plato.date = cursor.getLong(cursor.getColumnIndex("DATE"));

        return plato;
    }

    /**
     * ID is omitted, so an insert gets a key from AUTOINCREMENT and an update leaves the key
     * alone. A null satisfaction or motivation is stored as 0.
     */
    public ContentValues getContentValues() {
        ContentValues valores = new ContentValues();
        valores.put("TITLE", this.title);
        valores.put("DESCRIPTION", this.description);
        valores.put("IMAGEID", this.imageId);
        valores.put("SATISFACTION", this.satisfaction == null ? 0 : this.satisfaction.getValue());
        valores.put("MOTIVATION", this.motivation == null ? 0 : this.motivation.getValue());
        valores.put("DATE", this.date);

        return valores;
    }
}
