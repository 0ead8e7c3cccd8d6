/*
 * Handles custom URL schemes raised by a web view inside an event. "openliverecipe" sends a recipe
 * request and remembers it, and onEvent opens the first recipe in the matching response.
 * "openelajson" reads a JSON file named by the payload from the event's content folder and stores
 * it as a recipe whose id is the event id. "openlistajson" does the same with a fixed "lista.json"
 * and stores a shopping list. After either save, the Timers or ShoppingLists screen opens. Any
 * other scheme goes to the base class; unlike the sibling fragment, the base is not called for the
 * three handled here.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Intent;
import android.widget.Toast;

import com.zalsanor.baseprojectui.browser.WebViewSchemeFragment;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipeStep;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.recipes.recipesDetail.RecipesDetail;
import com.sytenex.masterchef.shoppingList.ShoppingLists;
import com.sytenex.masterchef.timer.Timers;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;

public class MCWebViewSchemeFragment extends WebViewSchemeFragment {

    private static final String logTag2 = MCWebViewSchemeFragment.class.getSimpleName();

    /**
     * Holds the latest recipe request; onEvent acts only on the response that equals it.
     */
    private ListRecipesParameters pendingRecipesRequest;

    @Override
    public void processUncommonSchema(String schemeName, String info, String infoType){

        // Stays null unless the file is inside the folder and parses, and null is the failure
        // signal checked below.
        JSONObject theObject = null;

        // Fetched on every call, including schemes passed on to the base class.
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);

        if (schemeName.equals("openliverecipe")) {
            pendingRecipesRequest = new ListRecipesParameters();
            pendingRecipesRequest.id = info;

            MasterchefServicesRepository masterchefServicesRepository = MasterchefServicesRepository.getInstance(getContext(), config, sqlAppManager, backOfficeRepository, eventBus);
            masterchefServicesRepository.listRecipes(pendingRecipesRequest);
        } else if (schemeName.compareTo("openelajson") == 0){

            // Si el objeto event listener no es null
            if (eventListener != null) {

                // Recuperar carpeta de los recursos
                String folderPath = eventListener.getEvent().eventContentFile.getFolderContentForFile(config);

                // Obtener el id del evento que estamos visualizando para luego usarlo como id de la receta
                int idReceta = eventListener.getEvent().id;

                // Recuperar y parsear el contenido del archivo json a un jsonObject
                if (isInsideFolder(folderPath, info)) {
                    // The payload is appended directly to the folder path, the same way
                    // isInsideFolder builds its target.
                    String json = ApplicationUtils.readFile(folderPath + info);

                    try{
                        // Malformed JSON is treated like a missing file: theObject stays null and
                        // the failure toast appears.
                        theObject = new JSONObject(json);
                    } catch (JSONException e){
                        theObject = null;
                    }
                }

                // Si el objeto es null,
                if (theObject == null) {
                    Toast.makeText(getActivity(), "No se han podido guardar los pasos de elaboración de esta receta", Toast.LENGTH_LONG).show();
                } else if (sqlAppManager.recetaExists(idReceta) != null) {
                    Toast.makeText(getActivity(), "Ya ha guardado previamente los pasos de elaboración de esta receta", Toast.LENGTH_LONG).show();
                } else {
                    // The recipe is built with the event id as its id and the folder for resolving
                    // its resources.
                    sqlAppManager.writeReceta(RecipeStep.getRecetaFromJson(theObject, folderPath, idReceta, sqlAppManager, config));
                    Toast.makeText(getActivity(), "Los pasos de la elaboración de esta receta se han guardado correctamente", Toast.LENGTH_LONG).show();

                    // Navegar al listado de temporizadores
                    startActivity(new Intent(getActivity(), Timers.class));

                }
            }
        } else if (schemeName.compareTo("openlistajson") == 0){
            // Si el objeto event listener no es null
            if (eventListener != null) {
                // Recuperar carpeta de los recursos
                String folderPath = eventListener.getEvent().eventContentFile.getFolderContentForFile(config);

                // Obtener el id del evento que estamos visualizando para luego usarlo como id de la lista
                int idListaCompra = eventListener.getEvent().id;

                // The file name is fixed here; the payload is passed to getListaFromJson instead
                // of naming the file.
                String json = ApplicationUtils.readFile(folderPath + "lista.json");

                // Recuperar y parsear el contenido del archivo json a un jsonObject
                JSONObject theObject2 = null;
                try{
                    theObject2 = new JSONObject(json);
                } catch (JSONException e){
                    theObject2 = null;
                }

                // Si el objeto es null,
                if (theObject2 == null) {
                    Toast.makeText(getActivity(), "No se ha podido guardar la lista de la compra de esta receta", Toast.LENGTH_LONG).show();
                } else if (sqlAppManager.listaExists(idListaCompra) != null) {
                    Toast.makeText(getActivity(), "Ya ha guardado previamente la lista de la compra de esta receta", Toast.LENGTH_LONG).show();
                } else {
                    // The list is built with the event id as its id and the scheme payload as a
                    // further argument.
                    ShoppingList listaCompra = ShoppingList.getListaFromJson(theObject2, info, idListaCompra, sqlAppManager);
                    sqlAppManager.writeListaCompra(listaCompra);
                    Toast.makeText(getActivity(), "La lista de la compra de esta receta se ha guardado correctamente", Toast.LENGTH_LONG).show();

                    // Navegar al listado de listas de la compra
                    startActivity(new Intent(getActivity(), ShoppingLists.class));

                }
            }
        } else {
            // Only schemes not matched above reach the base handler.
            super.processUncommonSchema(schemeName, info, infoType);
        }

    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. For example, folder
     * "/data/ev/" and name "../x.json" resolve to "/data/x.json", which does not start with
     * "/data/ev/", so the result is false. Adding a trailing separator to the prefix keeps
     * "/data/ev2/x" from matching "/data/ev". An IOException during resolution also returns false.
     */
    private static boolean isInsideFolder(String folderPath, String fileName) {
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(folderPath + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the response to the pending request is handled. Removing the sticky event stops
     * redelivery. The first recipe, if any, is opened.
     */
    public void onEvent(RecipesResponse recipesResponse) {

        // Depends on ListRecipesParameters equality; a response to any other request is left on
        // the bus untouched.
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
