/*
 * Shows one recipe, received as the event's configuration, inside a RecipesDetailFragment and
 * keeps sharing turned off. updateWithConfig casts its argument to MCReceta, the class
 * getConfigClass reports, so the two must stay in step. It replaces null text fields with empty
 * strings and sorts the ingredients and steps in place. It then marks the recipe as original,
 * wraps it in RecipeMetadata and swaps the fragment into the layout's container. The menu
 * callbacks clear the canShare flag and hide the share item.
 */
package com.sytenex.masterchef.commonUI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsanor.baseprojectui.eventViewControllers.ShareableEvent;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.recipes.recipesDetail.RecipesDetailFragment;

import java.util.Collections;

import org.parceler.Parcels;

public class MCRecipeEvent extends ShareableEvent {

    /**
     * The tag is fixed to the MCReceta simple name, so every replacement registers the detail
     * fragment under the same tag.
     */
    private static final String recipeFragmentTag = MCReceta.class.getSimpleName();

    public MCRecipeEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain recipe_event_fragment_container, which updateWithConfig later
        // fills.
        setContentView(R.layout.recipes_event);

        setToolbar(null, true);

        shareEventProviderTitle = getString(R.string.share_recipe);
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventBaseConfig) {
        // Throws ClassCastException if the configuration is any class other than MCReceta.
        MCReceta receta = (MCReceta) eventBaseConfig;

        // Sustituir los campos nulos por valores por defecto
        if (receta.name == null){
            receta.name = "";
        }
        if (receta.description == null){
            receta.description = "";
        }
        if (receta.estimatedTime == null){
            receta.estimatedTime = "";
        }
        if (receta.calories == null){
            receta.calories = "";
        }
        if (receta.displayName == null){
            receta.displayName = "";
        }
        if (receta.notes == null){
            receta.notes = "";
        }
        if (receta.delSuperID == null){
            receta.delSuperID = "";
        }
        if (receta.promoImage == null){
            receta.promoImage = "";
        }
        // A missing edition becomes -1; the text fields above become empty strings.
        if (receta.edition == null){
            receta.edition = -1;
        }

        // Collections.sort reorders the recipe's own lists in place and throws
        // NullPointerException on a null list, so ingredients and steps must both be set.
        Collections.sort(receta.ingredients, new ListaProducto.ListaProductoComparator());
        Collections.sort(receta.steps, new PasoReceta.PasoRecetaComparator());
        receta.isMCOriginal = true;

        Fragment recipeFragment = new RecipesDetailFragment();

        Bundle args = new Bundle();
        // Parcels.wrap turns the metadata into a Parcelable so it can travel in the fragment's
        // argument Bundle.
        args.putParcelable(RecipesDetailFragment.EXTRA_RECIPE, Parcels.wrap(new RecipeMetadata(receta)));
        recipeFragment.setArguments(args);

        // replace drops any fragment already in the container, so a later call shows only the
        // newest recipe; commit runs the transaction asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.recipe_event_fragment_container, recipeFragment, recipeFragmentTag).commit();
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return MCReceta.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The flag is cleared before the base class builds the menu.
        invokeEvent.canShare = false;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the inflated menu has no share entry, so the item is hidden
        // only if it exists.
        MenuItem shareItem = menu.findItem(R.id.share_menu);
        if (shareItem != null) {
            shareItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
