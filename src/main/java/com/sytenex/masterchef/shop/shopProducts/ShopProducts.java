/*
 * Shows a grid of the products whose ids arrive in an int array extra. The products are picked
 * from the productos list inherited from ShopBase and handed to ShopProductsAdapter. A text view
 * shows how many were selected, and the toolbar menu opens the shopping cart with the full
 * inherited list. Instance state saves the id array, not the product objects.
 */
package com.sytenex.masterchef.shop.shopProducts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.ShopBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShopProducts extends ShopBase {

    private static final String simpleName = ShopProducts.class.getSimpleName();
    public static final String EXTRA_ID_PRODUCTOS = simpleName + "id_productos";

    private int[] productIds;
    private List<Producto> productosSeleccionados;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tienda_productos);

        // Recogemos extras del Intent
        Intent intent = getIntent();
        // As in ShopDetail, intent extras win over savedInstanceState whenever an Intent is
        // present.
        Bundle b = savedInstanceState;
        if (intent != null) {
            b = intent.getExtras();
        }
        if (b != null) {
            productIds = b.getIntArray(EXTRA_ID_PRODUCTOS);
            this.productosSeleccionados = new ArrayList<>();
            if (productIds != null) {
                // Keeps the order of the ids. For each id the first product with that id is added,
                // ids without a match are skipped and a repeated id adds its product again.
                // Example: ids {7, 3, 9} against products with ids 3 and 7 give [product 7,
                // product 3].
                for (int pid : productIds) {
                    for (Producto p : this.productos) {
                        if (p.id == pid) {
                            this.productosSeleccionados.add(p);
                            break;
                        }
                    }
                }
            }
        }

        setToolbar(getString(R.string.shop));

        // Obtenemos el layout GridView
        GridView productosGrid = (GridView) findViewById(R.id.productosGrid);
        // Assign adapter
        ShopProductsAdapter productosAdapter = new ShopProductsAdapter(this, this.productosSeleccionados, this.config);
        productosGrid.setAdapter(productosAdapter);

        // Mostramos número de productos
        TextView numProductos = (TextView) findViewById(R.id.numProductos);
        // Formatted with the default locale, e.g. "2 productos" for two selected products.
        numProductos.setText(String.format(Locale.getDefault(), "%d productos", this.productosSeleccionados.size()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(EXTRA_ID_PRODUCTOS, productIds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tienda, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_tienda:
                openShopCart(this.productos);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
