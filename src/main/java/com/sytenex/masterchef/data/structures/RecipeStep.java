/*
 * Maps a recipe's timer steps to and from the RECETAS table and builds them from an original
 * recipe given as JSON. getContentValues writes the same columns that getRecetaFromCursor reads,
 * except ID, which the table assigns on insert. getRecetaFromJson writes the recipe through the
 * manager before building its steps, and copies recipeStep.id into each step's refReceta after
 * that write, so the steps get whatever id the write leaves there.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.UserImageType;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A recipe's steps kept for the cooking timers (table RECETAS); refReceta is the recipe's id. */
public class RecipeStep {
    /**
     * -1 means not read from a row; getContentValues never puts ID, so an insert gets an
     * autoincremented one.
     */
    public long id = -1;
    public String title = "";
    public String description = "";
    public boolean isMCOriginal;
    public String imageId;
    public int refReceta;
    /**
     * Filled only by getRecetaFromJson; getRecetaFromCursor leaves it as an empty list.
     */
    public List<PasoReceta> pasos = new ArrayList<>();

    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS RECETAS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, DESCRIPTION TEXT, ISMCORIGINAL INT, IMAGEID TEXT, REFRECETA INT)";
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("DESCRIPTION", description);
        values.put("ISMCORIGINAL", ApplicationUtils.booleanToInt(isMCOriginal));
        values.put("IMAGEID", imageId);
        values.put("REFRECETA", refReceta);
        return values;
    }

    /** The steps themselves are not in the row; SQLAppManager reads them. */
    public static RecipeStep getRecetaFromCursor(Cursor cursor) {
        RecipeStep recipeStep = new RecipeStep();
        recipeStep.id = cursor.getLong(cursor.getColumnIndex("ID"));
        recipeStep.title = cursor.getString(cursor.getColumnIndex("TITLE"));
        recipeStep.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        recipeStep.isMCOriginal = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("ISMCORIGINAL")));
        recipeStep.imageId = cursor.getString(cursor.getColumnIndex("IMAGEID"));
        recipeStep.refReceta = cursor.getInt(cursor.getColumnIndex("REFRECETA"));
        return recipeStep;
    }

    /**
     * Stores the steps of an original recipe given as JSON ("title", "descrip", "imageRef" in the
     * folder, "Pasos" with "posicion", "descrip", "hastimer" and "defaulttime" in seconds): the
     * image becomes a new user image, and the recipe and its steps are written.
     */
    public static RecipeStep getRecetaFromJson(JSONObject json, String folder, int id, SQLAppManager manager, Config config) {
        RecipeStep recipeStep = new RecipeStep();
        recipeStep.title = json.optString("title");
        recipeStep.description = json.optString("descrip");
        recipeStep.isMCOriginal = true;
        recipeStep.refReceta = id;
        // The user image is added before the file copy; if the copy throws IOException, imageId is
        // set to null and the recipe is stored without an image.
        recipeStep.imageId = manager.addUserImage(UserImageType.kUserImageElaboracion);
        try {
            ApplicationUtils.copy(new File(folder + json.optString("imageRef")), new File(config.getUserImagesPath(recipeStep.imageId)));
        } catch (IOException e) {
            recipeStep.imageId = null;
        }
        manager.writeReceta(recipeStep);
        JSONArray pasos = json.optJSONArray("Pasos");
        // A missing "Pasos" array leaves the recipe with no steps; the null check is part of the
        // loop condition.
        for (int i = 0; pasos != null && i < pasos.length(); i++) {
            JSONObject pasoJson = pasos.optJSONObject(i);
            PasoReceta paso = new PasoReceta();
            paso.refReceta = recipeStep.id;
            paso.position = pasoJson.optInt("posicion");
            paso.description = pasoJson.optString("descrip");
            paso.hasTimer = ApplicationUtils.intToBoolean(pasoJson.optInt("hastimer"));
            // defaulttime is in seconds and initialTime in milliseconds: 90 becomes 90000, and the
            // timer starts full.
            paso.initialTime = pasoJson.optLong("defaulttime") * 1000;
            paso.remainingTime = paso.initialTime;
            // Each step is stored as it is built, in the order of the JSON array rather than by
            // posicion.
            manager.writePasoReceta(paso);
            recipeStep.pasos.add(paso);
        }
        return recipeStep;
    }
}
