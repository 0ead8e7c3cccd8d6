package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

/**
 * Interface between the GeneralSectionFragment and the activity
 */
public interface GeneralSectionInterface {

    /**
     * On Text changed callback
     * @param changedText the new text
     */
    void onGeneralTextChanged(CharSequence changedText);
}
