/*
 * Callback for adding an ingredient, either by its id string or as a ListaProducto.
 */
package com.sytenex.masterchef.commonUI;

import com.sytenex.masterchef.data.structures.ListaProducto;

public interface IngredientsSelectorInterface {

    void onAddIngredient(String ingredientId);

    void onAddIngredient(ListaProducto ingredient);
}
