/*
 * Shop screen that lists categories and filters all products by name as the user types. onCreate
 * reads the module and a JSON configuration from the intent extras and builds the Categoria and
 * Producto lists from its Categorias and Productos arrays. These replace the products ShopBase
 * loaded. A launch index in the extras opens that product's detail screen on first creation only.
 * Both lists feed ShopAdapter, while search results go to ShopSearchAdapter in a second list that
 * is shown only while the search text is non-empty.
 */
package com.sytenex.masterchef.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Categoria;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.shopDetail.ShopDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class Shop extends ShopBase {
    /**
     * Extra holding an index into the parsed product list; -1, or no value at all, means no
     * product is opened.
     */
    public static final String EXTRA_LAUNCH_PRODUCTO_ID = "launchProductoId";
    private static final String tag = Shop.class.getSimpleName();

    /**
     * Raw configuration JSON, kept so it can be saved and parsed again.
     */
    private String configJson;
    private TWModule module;
    private List<Categoria> categories;
    RecyclerView productsList;
    private EditText searchEdit;
    ShopSearchAdapter searchAdapter;
    /**
     * Replaced by a new list on each search rather than filled in place.
     */
    List<Producto> searchResults = new ArrayList<>();
    private int launchProductoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tienda);

        Intent intent = getIntent();
        // Captured before the bundle variable is reused, so it still tells whether the activity is
        // being recreated.
        final boolean restored = savedInstanceState != null;

        if (intent != null) {
            // The intent's extras take the place of the saved state whenever there is an intent,
            // so the saved bundle is read only when getIntent() returns null.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            this.module = (TWModule)Parcels.unwrap(savedInstanceState.getParcelable("module"));
            this.configJson = savedInstanceState.getString("configJson");

            try {
                // Replaces the list ShopBase loaded from EXTRA_PRODUCTOS with the products in the
                // configuration.
                this.productos = new ArrayList<>();
                this.categories = new ArrayList<>();
                // A JSONException is swallowed, leaving in the two lists whatever entries were
                // added before it.
                JSONObject json = new JSONObject(this.configJson);
                JSONArray jsonCategories = json.optJSONArray("Categorias");
                JSONObject category;
                for (int i = 0; i < jsonCategories.length(); i++) {
                    category = jsonCategories.optJSONObject(i);
                    Categoria cat = new Categoria(category);
                    this.categories.add(cat);
                }

                JSONArray jsonProductos = json.optJSONArray("Productos");
                JSONObject product;
                for (int i = 0; i < jsonProductos.length(); i++) {
                    product = jsonProductos.optJSONObject(i);
                    Producto prod = new Producto(product);
                    this.productos.add(prod);
                }

            } catch (JSONException e) {
            }

            // Used as a list index, so a value of 2 opens the third parsed product; the detail
            // screen also gets the full list.
            this.launchProductoId = savedInstanceState.getInt(EXTRA_LAUNCH_PRODUCTO_ID, -1);
            // Skipped on recreation, so recreating the activity does not open the detail screen
            // again.
            if (this.launchProductoId != -1 && !restored)
            {
                Intent productDetailIntent = new Intent(this, ShopDetail.class);
                productDetailIntent.putExtra(ShopDetail.EXTRA_PRODUCTO, Parcels.wrap(productos.get(this.launchProductoId)));
                productDetailIntent.putExtra(ShopBase.EXTRA_PRODUCTOS, Parcels.wrap(this.productos));
                this.startActivity(productDetailIntent);
            }
        }

        // module must have been set above, since it comes only from the bundle.
        this.setToolbar(this.module.name);

        this.productsList = (RecyclerView) this.findViewById(R.id.listProductos);
        this.productsList.setHasFixedSize(true);

        LinearLayoutManager productsLayoutManager = new LinearLayoutManager(this);
        this.productsList.setLayoutManager(productsLayoutManager);
        this.productsList.setItemAnimator(new DefaultItemAnimator());

        // Starts with the empty searchResults; the search watcher toggles whether the list is
        // visible.
        this.searchAdapter = new ShopSearchAdapter(this, this.searchResults);
        this.productsList.setAdapter(this.searchAdapter);

        //RECYCLER VIEW
        RecyclerView categoriesList = (RecyclerView) this.findViewById(R.id.listCategories);

        categoriesList.setHasFixedSize(true);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(this);
        categoriesList.setLayoutManager(categoriesLayoutManager);
        categoriesList.setItemAnimator(new DefaultItemAnimator());
        // The categories adapter gets the parsed lists plus config, which is not declared here and
        // comes from the base class.
        categoriesList.setAdapter(new ShopAdapter(this, this.categories, this.config, this.productos));

        //Search
        this.searchEdit = (EditText) findViewById(R.id.searchEditText);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before,
                                            int count) {
                // before and count are the lengths of the replaced and inserted spans, not of
                // the whole text, so the branches test the length of the resulting text.
                if (s.length() > 0)
                {
                    // Change visibility when appears result
                    if (before == 0) { productsList.setVisibility(View.VISIBLE);}

                    //Search
                    String searchString = s.toString();
                    // Case-sensitive substring match on the name of every product; typing ari
                    // matches Harina, but Ari does not.
                    List<Producto> results = new ArrayList<>();
                    int productosCount = productos.size();
                    for (int i = 0; i < productosCount; i++) {
                        Producto producto = productos.get(i);
                        if (producto.nombre.contains(searchString))
                        {
                            results.add(producto);
                        }
                    }

                    searchResults = results;
                    searchAdapter.setProductos(searchResults);
                    searchAdapter.notifyDataSetChanged();
                }
                else
                if (s.length() == 0)
                {
                    // Change visibility if disappears results
                    productsList.setVisibility(View.GONE);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public final void afterTextChanged(Editable s) {}
        });
        // Keeps the soft keyboard hidden when the screen opens, so the search field does not raise
        // it by itself.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The base call also saves the product list under EXTRA_PRODUCTOS.
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(this.module));
        outState.putString("configJson", this.configJson);
        outState.putInt(EXTRA_LAUNCH_PRODUCTO_ID, this.launchProductoId);
    }

    public void onCancelar(){
        // Clearing the text fires the watcher, which hides the results list.
        this.searchEdit.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back first clears a non-empty search; only when the search text is empty does it leave
        // the screen.
        if(this.searchEdit.getText().toString().compareTo("") != 0)
        {
            onCancelar();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_tienda, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.menu_tienda:
            {
                // The cart receives every product, not only the search results.
                openShopCart(this.productos);
                result = true;
            } break;

            default:
            {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
