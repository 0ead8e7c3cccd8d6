/*
 * Lets a category selector tell its host to apply the categories now marked selected.
 */
package com.sytenex.masterchef.recipes.recipesEdit;

public interface CategoriesSelectorInterface {
    void addCategorias();

}
