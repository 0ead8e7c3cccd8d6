/*
 * Shows a grid of shop products chosen by an id array in the launching intent's "idProductos"
 * extra, looking each id up in the shared ModuleTienda.productos map. onCreate builds the list
 * before setViews, so the adapter and the count label both see the final list. A tap on a grid
 * cell passes that product's id to the detail screen, and onCarrito opens the cart.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Producto;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTiendaProductos extends Module {

    private ModuleTiendaProductosAdapter adapter;
    GridView gridView;
    /**
     * Replaced in onCreate by the looked-up list; the adapter and the click handler both read this
     * same list, so a grid position is an index into it.
     */
    private ArrayList<Producto> productos = new ArrayList<Producto>();

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_tienda_productos);
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

        int[] idProductos = getIntent().getIntArrayExtra("idProductos");
        productos = getProductos(idProductos);

        setViews();
    }

    /**
     * Keeps the order and any duplicates of the id array, so {7, 7} yields two entries of the same
     * product. SparseArray.get gives null for an id not in the map, and a null array yields an
     * empty list.
     */
    private ArrayList<Producto> getProductos(int[] idProductos) {
        ArrayList<Producto> productos = new ArrayList<Producto>();
        if (idProductos != null) {
            SparseArray<Producto> allProducts = ModuleTienda.productos;
            for (int i = 0; i < idProductos.length; i++) {
                productos.add(allProducts.get(idProductos[i]));
            }

            return productos;
        } else {
            return productos;
        }
    }

    private void setViews() {
        gridView = (GridView) findViewById(R.id.productosGrid);
        adapter = new ModuleTiendaProductosAdapter(this, productos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                launchProductoActivity(position);
            }
        });

        TextView numProductos = (TextView) findViewById(R.id.numProductos);
        // Counts list entries, not distinct ids, so three ids give "3 productos".
        numProductos.setText(productos.size() + " productos");

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        numProductos.setTypeface(font);
    }

    private void launchProductoActivity(int position) {
        Intent intent = new Intent(this, ModuleTiendaProducto.class);
        intent.putExtra("productoId", productos.get(position).id);

        launchActivity(intent);
    }

    public void onCarrito(View v) {
        launchActivity(ModuleTiendaCarrito.class);
    }

}
