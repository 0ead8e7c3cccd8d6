package com.sytenex.masterchef.recipes.recipesEdit.urlRecipe;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.RecipeType;
import com.sytenex.masterchef.recipes.recipesEdit.photoRecipe.EditPhotoRecipe;

/**
 * A recipe kept as a link to a web page, with its photos, name and categories. The page's URL is
 * kept in the recipe's calories, where the link recipe's screen reads it.
 */
public class EditUrlRecipe extends EditPhotoRecipe {
    private EditText editUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editUrl = (EditText) findViewById(R.id.recetas_add_edit_url);
        editUrl.setVisibility(View.VISIBLE);
        editUrl.setText(receta.calories);
    }

    @Override
    protected RecipeType recipeType() {
        return RecipeType.TIPO_LINK;
    }

    @Override
    public boolean checkDataCorrect() {
        if (!super.checkDataCorrect()) {
            return false;
        }
        String url = editUrl.getText().toString().trim();
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            showAlert(getString(R.string.url_receta_valida));
            return false;
        }
        receta.calories = url;
        return true;
    }
}
