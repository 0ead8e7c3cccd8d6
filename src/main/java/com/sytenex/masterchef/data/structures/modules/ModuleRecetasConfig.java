/*
 * Holds the module's recipe category list, which Gson fills from the JSON key "categorias" into
 * the categories field.
 */
package com.sytenex.masterchef.data.structures.modules;

import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.data.structures.RecetaCategoria;

import java.util.List;

/**
 * Configuración de las categorias del modulo.
 */
public class ModuleRecetasConfig {
    @SerializedName("categorias") public List<RecetaCategoria> categories;
}
