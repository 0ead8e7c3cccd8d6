/*
 * Lists the recipes of one author that CompetitorDetail passes in, showing them in a RecyclerView
 * through CompetitorsRecipesAdapter. The repository is created once in onCreate and shared with
 * the adapter, which sends the like toggles. When a LikeResponse for a recipe arrives, the
 * activity asks again for the author's recipes sorted by name, and when the response carrying that
 * same request object arrives it swaps the adapter's list and redraws.
 */
package com.sytenex.masterchef.competitors.competitorsRecipes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;

import java.util.List;

import org.parceler.Parcels;

public class CompetitorsRecipes extends com.zalsanor.baseprojectui.activities.Module {

    private static final String TAG = CompetitorsRecipes.class.getSimpleName();
    public static final String EXTRA_RECIPES = TAG + "_recipes";
    public static final String EXTRA_AUTHOR_ID = TAG + "_author_id";

    private List<RecipeMetadata> recipes;
    private ListRecipesParameters recipesParameters;
    /**
     * Filled from the extras with getInt, so it becomes 0 when the key is absent.
     */
    private Integer authorId;
    private CompetitorsRecipesAdapter adapter;
	private MasterchefServicesRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_perfiles_recetas);

        // The launching intent's extras take precedence over the saved state.
        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent's extras replace any saved bundle, as in CompetitorDetail.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            // Restore any previous state. Whether we are coming in from an
            // external intent or an internal UX, we should restore all the state that
            // holds between the screens.
            recipes = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_RECIPES));
            // onSaveInstanceState does not write this key, so it comes only from the launching
            // intent.
            authorId = savedInstanceState.getInt(EXTRA_AUTHOR_ID);
        }

        setToolbar(getString(R.string.titulo_recetas_autor));
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(getApplicationContext(), uniqueUserManager, syncroEngine, config);
        repository = MasterchefServicesRepository.getInstance(this, config, sqlAppManager, backOfficeRepository, eventBus);

		final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.perfiles_recetas_listview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares this list reference, and its getItemCount calls size on it, so the
        // list must not be null.
        adapter = new CompetitorsRecipesAdapter(this, recipes, repository, config);
		recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the recipe list is saved; the author id is not.
        outState.putParcelable(EXTRA_RECIPES, Parcels.wrap(recipes));
    }

    public void onEvent(LikeResponse event) {

        // Likes of other types do not trigger a reload.
        if (event.type.equals("recipe")) {
            // Request the recipes
            recipesParameters = new ListRecipesParameters();
            // The sort property is hardcoded to this type.
            recipesParameters.sortType = SortRecipeTypes.NAME_ASCENDENT;
            recipesParameters.authorID = authorId;

            // The new parameters object is the reference that onEvent(RecipesResponse) waits for.
            repository.listRecipes(recipesParameters);
            startDialog(getString(R.string.wait_please));
        }

    }

    public void onEvent(RecipesResponse event) {
        // Compared by reference, so only a response carrying this exact object closes the dialog;
        // any other response leaves the dialog open.
        if (event.listRecipesParameters == recipesParameters) {
            stopDialog();
            eventBus.removeStickyEvent(event);
            recipes = event.recipeMetadatas;
            // The adapter field is replaced directly, then every row is rebound so the favourite
            // icons reflect the new vote state.
            adapter.recipes =  recipes;
            adapter.notifyDataSetChanged();
        }
    }
}
