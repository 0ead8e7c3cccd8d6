/*
 * Holds a recipe step as parsed by Gson, passed by Parceler and stored in SQLite. tableInformation
 * gives the schema and getContentValues builds a row. getPasoRecetaFromCursor reads a row back and
 * recomputes the timer from the clock. PasoRecetaComparator sorts steps by position.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.utils.ApplicationUtils;

import org.parceler.Parcel;

import java.util.Comparator;

/**
 * One step of a recipe, with an optional countdown timer whose state is kept in PASOSRECETA. Times
 * are in milliseconds (the back office sends "defaulttime" in seconds, see RecipeStepDeserializer).
 */
@Parcel
public class PasoReceta {
    /**
     * runningState holds one of these two values; getPasoRecetaFromCursor advances the timer only
     * for STATE_RUNNING.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_RUNNING = 1;

    /**
     * -1 marks a step not read from the database; getContentValues leaves ID out, so an insert
     * gets the AUTOINCREMENT key.
     */
    public long id = -1;
    public long refReceta;
    @SerializedName("posicion")
    public int position;
    @SerializedName("descrip")
    public String description = "";
    /**
     * hasTimer is what HASTIMER stores and returns. hastimerAsInt takes the JSON "hastimer" value
     * and is recomputed from hasTimer when a row is read.
     */
    public boolean hasTimer;
    @SerializedName("hastimer")
    public int hastimerAsInt;
    public int runningState = STATE_STOPPED;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis. Saved as TEXT and parsed back
     * with Long.parseLong, which throws if the column is not a decimal number.
     */
    public long resumeTimeStamp;
    public long remainingTime;
    @SerializedName("defaulttime")
    public long initialTime;

    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS PASOSRECETA(ID INTEGER PRIMARY KEY AUTOINCREMENT, REFRECETA INT, POSITION INT, DESCRIPTION TEXT, HASTIMER INT, RUNNINGSTATE INT, RESUMETIMESTAMP TEXT, REMAININGTIME INT, INITIALTIME INT)";
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("REFRECETA", refReceta);
        values.put("POSITION", position);
        values.put("DESCRIPTION", description);
        values.put("HASTIMER", ApplicationUtils.booleanToInt(hasTimer));
        values.put("RUNNINGSTATE", runningState);
        values.put("RESUMETIMESTAMP", String.valueOf(resumeTimeStamp));
        values.put("REMAININGTIME", remainingTime);
        values.put("INITIALTIME", initialTime);
        return values;
    }

    /**
     * A running timer is advanced by the time passed since resumeTimeStamp; an expired timer is
     * stopped and reset to its initial time.
     */
    public static PasoReceta getPasoRecetaFromCursor(Cursor cursor) {
        PasoReceta paso = new PasoReceta();
        paso.id = cursor.getLong(cursor.getColumnIndex("ID"));
        paso.refReceta = cursor.getLong(cursor.getColumnIndex("REFRECETA"));
        paso.position = cursor.getInt(cursor.getColumnIndex("POSITION"));
        paso.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        paso.hasTimer = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("HASTIMER")));
        paso.hastimerAsInt = ApplicationUtils.booleanToInt(paso.hasTimer);
        paso.runningState = cursor.getInt(cursor.getColumnIndex("RUNNINGSTATE"));
        paso.resumeTimeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("RESUMETIMESTAMP")));
        paso.remainingTime = cursor.getLong(cursor.getColumnIndex("REMAININGTIME"));
        paso.initialTime = cursor.getLong(cursor.getColumnIndex("INITIALTIME"));
        // For example, remainingTime 60000 with resumeTimeStamp 20000 ms ago leaves 40000; had
        // 70000 ms passed, it would be -10000 and the next check resets it.
        if (paso.runningState == STATE_RUNNING) {
            paso.remainingTime -= System.currentTimeMillis() - paso.resumeTimeStamp;
        }
        // This check also applies to a stopped step saved with zero or less remaining, which gets
        // initialTime again.
        if (paso.remainingTime <= 0) {
            paso.remainingTime = paso.initialTime;
            paso.runningState = STATE_STOPPED;
        }
        return paso;
    }

    /** Orders steps by position. */
    public static class PasoRecetaComparator implements Comparator<PasoReceta> {
        @Override
        public int compare(PasoReceta first, PasoReceta second) {
            // Ascending by position: positions 2 and 5 give -3, putting the first step ahead;
            // equal positions give 0.
            return first.position - second.position;
        }
    }
}
