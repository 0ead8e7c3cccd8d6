/*
 * Builds a category from a JSON object. It reads an id parsed from a string field, a name, an
 * attached file, and a product id list split from one comma-separated string.
 */
package com.sytenex.masterchef.data.structures;

import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;

import org.json.JSONObject;

public class Categoria {
    public String nombre;
    public int id;
    public TWFile file;
    /**
     * Starts as an empty array, so the field is non-null when the JSON has no products.
     */
    public int[] productos = new int[]{};

    public Categoria(JSONObject categoriaJson) {
        id = ApplicationUtils.stringToInt(categoriaJson.optString("id"));
        nombre = categoriaJson.optString("nombre");
        file = TWFile.getFileFromJson(categoriaJson.optJSONObject("file"));

        // Comma-separated product ids
        String productosString = categoriaJson.optString("productos");
        // A missing key gives "" and a JSON null may give the text "null", and both leave
        // productos empty; "3,7,12" becomes {3, 7, 12}.
        if (productosString != null && !productosString.isEmpty() && productosString.compareTo("null") != 0) {
            String[] prodStringArray = productosString.split(",");
            productos = new int[prodStringArray.length];
            for (int i = 0; i < prodStringArray.length; i++) {
                // Throws NumberFormatException on a blank or padded entry, as in "3, 7".
                int productoId = Integer.valueOf(prodStringArray[i]);
                productos[i] = productoId;
            }
        }
    }
}
