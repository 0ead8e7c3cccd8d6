/*
 * Base activity for shop screens that keeps a product list across launches and recreation.
 * onCreate loads productos from the intent extras, and onSaveInstanceState writes it back.
 * openShopCart passes a list to ShoppingCart under the same EXTRA_PRODUCTOS key.
 */
package com.sytenex.masterchef.shop;

import android.content.Intent;
import android.os.Bundle;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.shoppingCart.ShoppingCart;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ShopBase extends Module {
    public static final String EXTRA_PRODUCTOS = "productos";
    protected List<Producto> productos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getProductos(savedInstanceState);
    }

    protected void openShopCart(List<Producto> products)
    {
        Intent shopDetailIntent = new Intent(this, ShoppingCart.class);
        shopDetailIntent.putExtra(EXTRA_PRODUCTOS, Parcels.wrap(products));
        this.startActivity(shopDetailIntent);
    }


    /**
     * Starts from an empty list, then takes the wrapped list from the intent extras, or from the
     * saved bundle only when there is no intent.
     */
    protected void getProductos(Bundle savedInstanceState)
    {
        this.productos = new ArrayList<>();
        Intent intent = this.getIntent();

        if (intent != null) {
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            productos = (List<Producto>) Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_PRODUCTOS));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list, including any list a subclass put in its place.
        outState.putParcelable(EXTRA_PRODUCTOS, Parcels.wrap(productos));
    }
}
