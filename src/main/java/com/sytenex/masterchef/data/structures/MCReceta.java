/*
 * Models a recipe that is read from JSON through the serialized names on its fields, passed
 * between components as a parcel, and stored in the MCRECETA SQLite table. getContentValues
 * flattens a recipe into one row, turning categories, ingredients and steps into comma-separated
 * id strings. getRecetaFromCursor reverses this by looking each id up through SQLAppManager.
 * Categories are split by the source of their id: those with idBack -1 are saved by idPropio, the
 * rest by idBack. Recipes compare and hash by id alone, and two comparators sort lists by title or
 * by timestamp.
 */
package com.sytenex.masterchef.data.structures;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.apis.SQLUtils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.RecipeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MCReceta extends EventBaseConfig {
    /**
     * -1 marks a recipe with no id yet; equals and hashCode use only this field.
     */
    public long id = -1;
    @SerializedName("tipo") public int recipeType;
    @SerializedName("title") public String name = "";
    @SerializedName("descrip") public String description = "";
    @SerializedName("estimatedTime") public String estimatedTime = "";
    @SerializedName("calories") public String calories = "";
    @SerializedName("persons") public int dinners;
    /**
     * Starts with five empty slots, and getContentValues puts mainImage in the last one.
     */
    @SerializedName("optionalImages") public String[] images = new String[5];
    @SerializedName("authorID") public int authorID;
    @SerializedName("displayName") public String displayName = "";
    @SerializedName("categories") public List<RecetaCategoria> categories = new ArrayList<>();
    @SerializedName("productos") public List<ListaProducto> ingredients = new ArrayList<>();
    @SerializedName("Pasos") public List<PasoReceta> steps = new ArrayList<>();
    @SerializedName("notes") public String notes = "";
    @SerializedName("favorito") public boolean favorito;
    public String imagesDirectoryPath;
    public long timestamp;
    @SerializedName("super") public String delSuperID = "";
    @SerializedName("promoimage") public String promoImage = "";
    @SerializedName("edition") public Integer edition;
    @SerializedName("tienda") public JSONShop shop;
    @SerializedName("imageRef") public String mainImage;
    public boolean isMCOriginal;

    /**
     * Column names must match the keys used by getContentValues and getRecetaFromCursor. ID is
     * never put by getContentValues, so SQLite assigns it on insert.
     */
    public static String tableInformation() {
        return "CREATE TABLE IF NOT EXISTS MCRECETA(ID INTEGER PRIMARY KEY AUTOINCREMENT, TIPO INT, TITLE TEXT, DESCRIPTION TEXT, " +
                "TIEMPO TEXT, CALORIAS TEXT, PERSONAS INT, IMAGES TEXT, AUTHORID INT, " +
                "DISPLAYNAME TEXT, CATEGORIASPROPIAS TEXT, CATEGORIASBACK TEXT, INGREDIENTES TEXT, " +
                "PASOS TEXT, NOTAS TEXT, FAVORITO INT, TIMESTAMP INT, SUPER TEXT, PROMOIMAGE TEXT, EDITION INT)";
    }

    /**
     * Builds a recipe from the cursor's current row, resolving the stored id lists through the
     * SQLAppManager instance.
     */
    public static MCReceta getRecetaFromCursor(Context context, Cursor cursor, SQLUniqueUserManager sqlUserManager, TWSyncroEngine syncroEngine, Config config) {
        SQLAppManager manager = SQLAppManager.getInstance(context, sqlUserManager, syncroEngine, config);
        String auxString;
        String[] auxArray;
        RecetaCategoria recetaCategoria;
        MCReceta receta = new MCReceta();
        receta.recipeType = cursor.getInt(cursor.getColumnIndex("TIPO"));
        receta.id = cursor.getLong(cursor.getColumnIndex("ID"));

        receta.name = cursor.getString(cursor.getColumnIndex("TITLE"));
        receta.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
        receta.estimatedTime = cursor.getString(cursor.getColumnIndex("TIEMPO"));
        receta.calories = cursor.getString(cursor.getColumnIndex("CALORIAS"));
        receta.dinners = cursor.getInt(cursor.getColumnIndex("PERSONAS"));
        // IMAGES was written with mainImage in its last slot; mainImage itself is not set here.
        receta.images = SQLUtils.stringToArray(cursor.getString(cursor.getColumnIndex("IMAGES")));
        receta.authorID = cursor.getInt(cursor.getColumnIndex("AUTHORID"));
        receta.displayName = cursor.getString(cursor.getColumnIndex("DISPLAYNAME"));

        // Id lists are stored as text such as "4,9,". split drops the trailing empty piece, giving
        // ["4","9"], and an empty string means the list is empty.
        auxString = cursor.getString(cursor.getColumnIndex("CATEGORIASPROPIAS"));
        if (auxString.compareTo("") != 0) {
            auxArray = auxString.split(",");
            for (String s : auxArray) {
                long aux = Long.valueOf(s);
                recetaCategoria = manager.getRecetaCategoria(aux);
                if (recetaCategoria != null) {
                    receta.categories.add(recetaCategoria);
                }
            }
        }

        auxString = cursor.getString(cursor.getColumnIndex("CATEGORIASBACK"));
        if (auxString.compareTo("") != 0) {
            auxArray = auxString.split(",");
            for (String s : auxArray) {
                long aux = Long.valueOf(s);
                // Backend categories are not looked up; each one becomes a RecetaCategoria
                // carrying only idBack.
                recetaCategoria = new RecetaCategoria();
                recetaCategoria.idBack = aux;
                receta.categories.add(recetaCategoria);
            }
        }

        auxString = cursor.getString(cursor.getColumnIndex("INGREDIENTES"));
        if (auxString.compareTo("") != 0) {
            auxArray = auxString.split(",");
            for (String anAuxArray : auxArray) {
                long aux = Long.valueOf(anAuxArray);
                // Ingredients, steps and own categories whose id no longer resolves are skipped.
                ListaProducto producto = manager.getProducto(aux);
                if (producto != null) {
                    receta.ingredients.add(producto);
                }
            }
        }

        auxString = cursor.getString(cursor.getColumnIndex("PASOS"));
        if (auxString.compareTo("") != 0) {
            auxArray = auxString.split(",");
            for (String anAuxArray : auxArray) {
                long aux = Long.valueOf(anAuxArray);
                // Step ids are narrowed to int for the lookup.
                PasoReceta pasoReceta = manager.getPasoReceta((int) aux);
                if (pasoReceta != null) {
                    receta.steps.add(pasoReceta);
                }
            }
        }
        receta.notes = cursor.getString(cursor.getColumnIndex("NOTAS"));
        // getColumnIndex returns -1 when the column is missing, and in that case favorito keeps
        // its default of false.
        if (cursor.getColumnIndex("FAVORITO") != -1) {
            receta.favorito = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("FAVORITO")));
        }
        receta.timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
        receta.delSuperID = cursor.getString(cursor.getColumnIndex("SUPER"));
        receta.promoImage = cursor.getString(cursor.getColumnIndex("PROMOIMAGE"));
        receta.edition = cursor.getInt(cursor.getColumnIndex("EDITION"));

        return receta;
    }

    /**
     * Puts every column except ID. Ids are joined in list order, so reading the row back restores
     * that order.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("TIPO", recipeType);
        cv.put("TITLE", name);
        cv.put("DESCRIPTION", description);
        cv.put("TIEMPO", estimatedTime);
        cv.put("CALORIAS", calories);
        cv.put("PERSONAS", dinners);
        // The main image is stored in the last slot of IMAGES
        String[] recImages = Arrays.copyOf(images, images.length);
        recImages[recImages.length - 1] = mainImage;
        cv.put("IMAGES", SQLUtils.arrayToString(recImages));
        cv.put("AUTHORID", authorID);
        cv.put("DISPLAYNAME", displayName);

        String categoriasPropias = "";
        String categoriasBack = "";
        for (int i = 0; i < categories.size(); i++) {
            RecetaCategoria categoria = categories.get(i);
            // An idBack of -1 marks a category known only locally, and it is saved by idPropio.
            // For example, a local category 4 and a backend category 12 give "4," and "12,".
            if (categoria.idBack == -1) {
                categoriasPropias = categoriasPropias.concat(categoria.idPropio + ",");
            } else {
                categoriasBack = categoriasBack.concat(categoria.idBack + ",");
            }
        }
        cv.put("CATEGORIASPROPIAS", categoriasPropias);
        cv.put("CATEGORIASBACK", categoriasBack);

        String ingredientesString = "";
        for (int i = 0; i < ingredients.size(); i++) {
            ListaProducto ingrediente = ingredients.get(i);
            // Ingredients are saved by internalID, which getProducto looks up when the row is read
            // back.
            ingredientesString = ingredientesString.concat(ingrediente.internalID + ",");
        }
        cv.put("INGREDIENTES", ingredientesString);

        String pasosString = "";
        for (int i = 0; i < steps.size(); i++) {
            PasoReceta paso = steps.get(i);
            pasosString = pasosString.concat(paso.id + ",");
        }
        cv.put("PASOS", pasosString);
        cv.put("NOTAS", notes);
        cv.put("FAVORITO", ApplicationUtils.booleanToInt(favorito));
        cv.put("TIMESTAMP", timestamp);
        cv.put("SUPER", delSuperID);
        cv.put("PROMOIMAGE", promoImage);
        cv.put("EDITION", edition);

        return cv;
    }

    /**
     * Uses an exact, case-sensitive name match and stops at the first hit.
     */
    public boolean hasCategory(String categoryName) {
        boolean hasCategory = false;

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).name.compareTo(categoryName) == 0) {
                hasCategory = true;
                break;
            }
        }

        return hasCategory;
    }

    /**
     * Returns a new list holding the images entries, nulls included, followed by mainImage when it
     * is set. The default five-null array with mainImage m gives five nulls and then m.
     */
    public List<String> getAllImages() {
        List<String> images = new ArrayList<>();
        if (this.images != null) {
            images = new ArrayList<>(Arrays.asList(this.images));
        }

        if (mainImage != null) {
            images.add(mainImage);
        }

        return images;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone, so two unsaved recipes, both with id -1, are equal.
        if (o == null || !(o instanceof MCReceta)) {
            return false;
        } else {
            MCReceta recetaAux = (MCReceta)o;
            return recetaAux.id == this.id;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public RecipeType getRecipeType() {
        // recipeType is used as an index into RecipeType.values(), so 0 maps to the first
        // constant.
        return RecipeType.values()[recipeType];
    }

    /**
     * Orders recipes by name, ignoring case through toLowerCase; descendent swaps the operands to
     * reverse the order.
     */
    public static class RecetaComparatorTitle implements Comparator<MCReceta> {
        private boolean descendent;

        public RecetaComparatorTitle(boolean descendent) {
            this.descendent = descendent;
        }

        @Override
        public int compare(MCReceta lhs, MCReceta rhs) {
            int compare;

            if (descendent) {
                compare = rhs.name.toLowerCase().compareTo(lhs.name.toLowerCase());
            } else {
                compare = lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
            }

            return compare;
        }
    }

    public static class RecetaComparatorTimestamp implements Comparator<MCReceta> {
        private boolean descendent;

        public RecetaComparatorTimestamp(boolean descendent) {
            this.descendent = descendent;
        }

        @Override
        public int compare(MCReceta lhs, MCReceta rhs) {
            int compare;

            // Explicit comparisons are used instead of subtraction, so long timestamps cannot
            // overflow an int result. When descending, the comparator returns 1 if rhs is newer,
            // for example 200 against 100.
            if (descendent) {
                if (rhs.timestamp > lhs.timestamp) {
                    compare = 1;
                } else {
                    compare = lhs.timestamp > rhs.timestamp ? -1 : 0;
                }
            } else if (rhs.timestamp > lhs.timestamp) {
                compare = -1;
            } else {
                compare = lhs.timestamp > rhs.timestamp ? 1 : 0;
            }

            return compare;
        }
    }
}
