/*
 * Describes a recipe with ordered steps, stored in the RECETAS table and created either from a
 * cursor row or from a JSON description. getRecetaFromJson does the whole import: it registers a
 * user image, copies the picture file, and writes the recipe and then each step to the database
 * through the SDK. The table assigns ID, which getContentValues leaves out and getRecetaFromCursor
 * reads back.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Receta {
    
    public long id = -1;
    public String title = "";
    public String description = "";
    public boolean isMCOriginal = false;
    public int imageId = -1;
    
    public ArrayList<PasoReceta> pasos = new ArrayList<PasoReceta>();
    
    public int refReceta = 0; // referencia ID JSON
    
    public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS RECETAS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, DESCRIPTION TEXT, ISMCORIGINAL INT, IMAGEID INT, REFRECETA INT)";
    }
    
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        
        values.put("TITLE", this.title);
        values.put("DESCRIPTION", this.description);
        values.put("ISMCORIGINAL", this.isMCOriginal);
        values.put("IMAGEID", this.imageId);
        values.put("REFRECETA", this.refReceta);
        
        return values;
    }
    
    public static Receta getRecetaFromCursor(Cursor _cursor){
        Receta _receta = new Receta();
        
        _receta.id = _cursor.getLong(_cursor.getColumnIndex("ID"));
        _receta.title = _cursor.getString(_cursor.getColumnIndex("TITLE"));
        _receta.description = _cursor.getString(_cursor.getColumnIndex("DESCRIPTION"));
        // The flag was written as a boolean and is read back as an integer, then converted.
        _receta.isMCOriginal = ApplicationUtils.intToBoolean(_cursor.getInt(_cursor.getColumnIndex("ISMCORIGINAL")));
        _receta.imageId = _cursor.getInt(_cursor.getColumnIndex("IMAGEID"));
        _receta.refReceta = _cursor.getInt(_cursor.getColumnIndex("REFRECETA"));
        
        return _receta;
    }
    
    public static Receta getRecetaFromJson(JSONObject _json, String _path, int _id){
    	Receta _receta = new Receta();
    	_receta.title = _json.optString("title");
    	_receta.description = _json.optString("descrip");
    	_receta.isMCOriginal = true;
    	String _imagePath  = _json.optString("imageRef");
    	_receta.refReceta = _id;
    	
    	// The new image id also gives the destination path where the picture file is copied.
    	_receta.imageId = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageElaboracion);
        String _destImgPath = ApplicationUtils.getUserImagesPath(_receta.imageId);
        // The source path is _path and imageRef joined with no separator added, so any separator
        // must already be in one of them.
        ApplicationUtils.copy(new File(_path + _imagePath), new File(_destImgPath));    	
        
        // The recipe is written before its steps because each step is built with _receta.id as it
        // stands after this write.
        InterAppTionSDK.getInstance(null).writeRecetaOnDB(_receta);
        
        
        // A Pasos array is required, because optJSONArray returns null when it is absent.
        JSONArray _pasosJSON = _json.optJSONArray("Pasos");
        for(int i = 0; i < _pasosJSON.length(); i++){
        	PasoReceta _paso = PasoReceta.getPasoRecetaFromJson(_pasosJSON.optJSONObject(i), _receta.id);
        	_receta.pasos.add(_paso);
        	InterAppTionSDK.getInstance(null).writePasoRecetaOnDB(_paso);
        }
        
    	return _receta;
    }
}
