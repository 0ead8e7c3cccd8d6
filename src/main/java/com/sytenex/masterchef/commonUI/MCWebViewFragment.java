/*
 * Adds two custom URL schemes to the base web view handling, which runs first for every scheme.
 * For "listacompra", the payload is split on dots into image, title, detail and small-image path,
 * and SQLAppManager stores it as a shopping list. For "openliverecipe", the payload is used as a
 * recipe id for a repository request, which is kept in pendingRecipesRequest. onEvent waits for
 * the matching RecipesResponse on the event bus and opens its first recipe.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Intent;

import com.zalsanor.baseprojectui.browser.WebViewSchemeFragment;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.recipes.recipesDetail.RecipesDetail;

import org.parceler.Parcels;

public class MCWebViewFragment extends WebViewSchemeFragment {

    /**
     * Holds the latest recipe request; a newer request replaces it, so onEvent ignores responses
     * to earlier ones.
     */
    private ListRecipesParameters pendingRecipesRequest;

    @Override
    public void processUncommonSchema(String schemeName, String info, String infoType){

        super.processUncommonSchema(schemeName, info, infoType);

        // compareTo returning 0 means the strings are equal.
        if (schemeName.compareTo("listacompra") == 0){

            // Guarda la imagen inicial de la receta

            String[] datosLista = info.split("\\.");

            // Any other field count is dropped silently. For example, "img.Pan_casero.Facil.small"
            // gives four fields, but a title containing a dot gives five and nothing is stored.
            if (datosLista.length == 4) {
                String imagen = datosLista[0];
                // Underscores in the payload stand for spaces, so "Pan_casero" becomes "Pan
                // casero".
                String titulo = datosLista[1].replaceAll("_"," ");
                String detalle = datosLista[2].replaceAll("_"," ");
                String pathSmallImageCaro = datosLista[3];

                SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
                sqlAppManager.storeListaWithInitialImage(imagen,  titulo, detalle,  pathSmallImageCaro);
            }
        } else if (schemeName.equals("openliverecipe")) {
            pendingRecipesRequest = new ListRecipesParameters();
            pendingRecipesRequest.id = info;

            SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
            MasterchefServicesRepository masterchefServicesRepository = MasterchefServicesRepository.getInstance(getContext(), config, sqlAppManager, backOfficeRepository, eventBus);
            // The result comes back as a RecipesResponse event, handled in onEvent below.
            masterchefServicesRepository.listRecipes(pendingRecipesRequest);
        }
    }

    /**
     * Acts only on the response matching the pending request. Removing the sticky event stops it
     * being delivered again. The first recipe, if any, is opened in RecipesDetail.
     */
    public void onEvent(RecipesResponse recipesResponse) {

        if (recipesResponse.listRecipesParameters.equals(pendingRecipesRequest)) {
            eventBus.removeStickyEvent(recipesResponse);
            if (recipesResponse.recipeMetadatas.isEmpty()) {
                return;
            }

            RecipeMetadata recipeMetadata = recipesResponse.recipeMetadatas.get(0);

            Intent intent = new Intent(getContext(), RecipesDetail.class);
            intent.putExtra(RecipesDetail.EXTRA_RECIPE, Parcels.wrap(recipeMetadata));

            OpenIntent openIntent = new OpenIntent(intent);
            eventBus.post(openIntent);
        }
    }
}
