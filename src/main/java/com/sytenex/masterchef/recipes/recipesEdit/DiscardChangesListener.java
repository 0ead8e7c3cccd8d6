/*
 * Handles the negative button of EditRecipe's unsaved-changes dialog by calling discardChanges,
 * which closes the editor without saving.
 */
package com.sytenex.masterchef.recipes.recipesEdit;

import android.content.DialogInterface;

final class DiscardChangesListener implements DialogInterface.OnClickListener {
    final EditRecipe editRecipe;

    DiscardChangesListener(EditRecipe editRecipe) {
        this.editRecipe = editRecipe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editRecipe.discardChanges();
    }

}
