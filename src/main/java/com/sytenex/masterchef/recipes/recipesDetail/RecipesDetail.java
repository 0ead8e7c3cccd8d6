package com.sytenex.masterchef.recipes.recipesDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.RecipeMetadata;

import org.parceler.Parcels;

/**
 * Detalle de una receta guardada en local o la API.
 * El detalle puede ser en forma de imagen, url o datos.
 */
public class RecipesDetail extends Module {

    private static final String TAG = RecipesDetail.class.getSimpleName();
    public static final String EXTRA_RECIPE = TAG + "_recipe";

    private RecipeMetadata recipeMetadata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //La actividad contiene un fragmento con el detalle de la receta recibida.
        setContentView(R.layout.activity_recipe_detail);
        setToolbar(getString(R.string.titulo_recetas));

        Intent intentExtras = getIntent();

        // Intent extras are used only on first creation. After recreation, the bundle written by
        // onSaveInstanceState takes precedence.
        if (intentExtras != null && intentExtras.getExtras() != null && savedInstanceState == null) {
            savedInstanceState = intentExtras.getExtras();
        }

        if (savedInstanceState != null) {
            // Intent extras and saved state share the EXTRA_RECIPE key, so this one read covers
            // both.
            recipeMetadata = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_RECIPE));
        }

        //Crea el fragmento pasando al mismo la receta.
        Fragment fragment = new RecipesDetailFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the recipe from its arguments under its own key. replace() removes
        // any fragment restored into the container, so after recreation only this new one remains.
        bundle.putParcelable(RecipesDetailFragment.EXTRA_RECIPE, Parcels.wrap(recipeMetadata));
        fragment.setArguments(bundle);

        //Añade dinamicamente el fragmento al contenedor de la actividad.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recipe_detail_fragment_container, fragment, TAG).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_RECIPE, Parcels.wrap(recipeMetadata));
    }
}
