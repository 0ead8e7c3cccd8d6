/*
 * A recipe step with an optional countdown timer, persisted in the PASOSRECETA table. Steps are
 * built from backend JSON with the timer stopped and full time left, or from a row. When read from
 * a row, a running timer has the wall-clock time elapsed since resumeTimeStamp subtracted. If no
 * time is left, the timer is reset to its initial time and stopped. The CountDownTimer object is
 * never persisted. The comparator orders steps by position.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CountDownTimer;

import com.sytenex.masterchef.ApplicationUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class PasoReceta {
	
	public static final int STATE_STOPPED = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED  = 2;
	
	public long id = -1;
	public long refReceta = 0;
	public int position = 0;
	public String description = "";
	
	public boolean hasTimer = false;
	public int runningState = STATE_STOPPED;
	/**
	 * Wall-clock milliseconds, compared against System.currentTimeMillis() when the step is
	 * loaded.
	 */
	public long resumeTimeStamp = 0;
	/**
	 * Milliseconds left on the timer as of resumeTimeStamp. It is re-derived on load when the step
	 * was saved as running.
	 */
	public long remainingTime = 0;
	public long initialTime = 0;
	
	// Atencion; uso un CountDownTimer, por lo que no se grabará ese countdowntimer en DB
	public CountDownTimer countDownTimer = null; 
	
	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS PASOSRECETA(ID INTEGER PRIMARY KEY AUTOINCREMENT, REFRECETA INT, POSITION INT, DESCRIPTION TEXT, HASTIMER INT, RUNNINGSTATE INT, RESUMETIMESTAMP TEXT, REMAININGTIME INT, INITIALTIME INT)";
	}
	
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("REFRECETA", refReceta);
		values.put("POSITION", position);
		values.put("DESCRIPTION", description);
		// The boolean is bound as 1 or 0 in the INT column, which is why it is read back with
		// getInt and intToBoolean.
		values.put("HASTIMER", hasTimer);
		values.put("RUNNINGSTATE", runningState);
		// Saved as text in the TEXT column and parsed back with Long.valueOf, so the value never
		// goes through the INT columns.
		values.put("RESUMETIMESTAMP", String.valueOf(resumeTimeStamp));   // ojo grabar un long
		values.put("REMAININGTIME", remainingTime);
		values.put("INITIALTIME", initialTime);	
		
		return values;
	}
	
	public static PasoReceta getPasoRecetaFromCursor(Cursor cursor) {
		PasoReceta paso = new PasoReceta();
		
		paso.id = cursor.getLong(cursor.getColumnIndex("ID"));
		paso.refReceta = cursor.getLong(cursor.getColumnIndex("REFRECETA"));
		paso.position = cursor.getInt(cursor.getColumnIndex("POSITION"));
		paso.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		paso.runningState = cursor.getInt(cursor.getColumnIndex("RUNNINGSTATE"));
		paso.hasTimer = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("HASTIMER")));
		paso.resumeTimeStamp = Long.valueOf(cursor.getString(cursor.getColumnIndex("RESUMETIMESTAMP")));
		paso.initialTime = cursor.getLong(cursor.getColumnIndex("INITIALTIME"));
		paso.remainingTime = cursor.getLong(cursor.getColumnIndex("REMAININGTIME"));
		
		// Example: 60000 ms remaining, saved 10000 ms ago, gives 50000 ms. If 70000 ms have
		// passed, the result is -10000 and the check below resets the step.
		if (paso.runningState == STATE_RUNNING)
			paso.remainingTime = paso.remainingTime - (System.currentTimeMillis() - paso.resumeTimeStamp); 
		
		// This also catches paused or stopped steps saved with 0 remaining, such as steps without
		// a timer. Each comes back stopped with initialTime.
		if (paso.remainingTime <= 0) {
			paso.remainingTime = paso.initialTime;
			paso.runningState = STATE_STOPPED;
		}
		
		return paso;
	}
	
	public static PasoReceta getPasoRecetaFromJson(JSONObject pasoRecetaJson, long refReceta) {
		PasoReceta paso = new PasoReceta();
		paso.refReceta = refReceta;
		paso.position = pasoRecetaJson.optInt("posicion");
		paso.description = pasoRecetaJson.optString("descrip");
		paso.runningState = STATE_STOPPED;
		paso.hasTimer = ApplicationUtils.intToBoolean(pasoRecetaJson.optInt("hastimer"));
		// The backend sends seconds, so defaulttime 90 becomes 90000 ms.
		paso.initialTime = pasoRecetaJson.optLong("defaulttime") * 1000;		// En back viene en segundos, lo almacenamos en milisegundos
		paso.remainingTime = paso.initialTime;
		return paso;
	}
	
	static public class PasoRecetaComparator implements Comparator<PasoReceta> {
		@Override
		public int compare(PasoReceta p1, PasoReceta p2) {
			// Ascending by position. Steps with the same position compare equal, so the sort keeps
			// their input order.
			return p1.position - p2.position;
		}		
	}	
	
}
