package com.sytenex.masterchef.recipes.recipesDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.utils.MCUtils;

import java.util.HashMap;

import org.parceler.Parcels;

/**
 * Detalle de una receta cuyo contenido es una url.
 */
public class RecipesDetailUrl extends Module {
    private static final String TAG = RecipesDetailUrl.class.getSimpleName();

    public Bitmap				bm;
    private WebView 			webView;
    private RecipeMetadata recipeMetadata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recetas_detalle_url);
        setToolbar(getString(R.string.titulo_recetas));

        webView = (WebView) findViewById(R.id.recetas_webview);

        Intent intentExtras = getIntent();

        // When an intent is present, its extras replace any saved state; both sources use the key
        // RecipesDetail.EXTRA_RECIPE.
        if (intentExtras != null) {
            savedInstanceState = intentExtras.getExtras();
        }

        if (savedInstanceState != null) {
            recipeMetadata = Parcels.unwrap(savedInstanceState.getParcelable(RecipesDetail.EXTRA_RECIPE));

            String url = recipeMetadata.recipe.calories; // Url esta en el campo de calorias

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            try {
                // Setting a WebViewClient, even an empty one, makes the WebView load followed
                // links itself instead of passing them to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {}
                });

                webView.loadUrl(url);
                webView.getSettings().setJavaScriptEnabled(true);
            } catch(Exception e) {
                Toast.makeText(this, "No se ha podido cargar la web", Toast.LENGTH_SHORT).show();
            }

            //Envía un suceso a Flurry.
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("Receta", recipeMetadata.recipe.name);
            FlurryAgent.logEvent("FLURRY_VER_RECETA", eventParams);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, so onCreate reads either source the same
        // way.
        outState.putParcelable(RecipesDetail.EXTRA_RECIPE, Parcels.wrap(recipeMetadata));
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recetas_detalle, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Estas funcionalidades no se muestran en el tipo de receta url.
        menu.findItem(R.id.menu_receta_add_lista).setVisible(false);
        menu.findItem(R.id.menu_receta_add_pasos).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;

        switch (item.getItemId()) {
            case R.id.menu_receta_compartir:
                MCUtils.compartirImagen(this, "recetaMasterchef", "Compartir Receta", config);
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }
}
