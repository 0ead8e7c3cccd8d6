/*
 * Handles the positive button of EditRecipe's unsaved-changes dialog by running onSave, which
 * validates and then stores the recipe.
 */
package com.sytenex.masterchef.recipes.recipesEdit;

import android.content.DialogInterface;

final class SaveRecipeListener implements DialogInterface.OnClickListener {
    final EditRecipe editRecipe;

    SaveRecipeListener(EditRecipe editRecipe) {

        this.editRecipe = editRecipe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editRecipe.onSave();
    }
}
