/*
 * Renders each product as a grid cell with its name, price and primary image. getView reuses the
 * view the grid hands in and fills the text fields from the product at that position. It passes
 * the image tag to one ImageLoader that all cells share, built with the app context and the module
 * files path.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Producto;

import java.util.ArrayList;

public class ModuleTiendaProductosAdapter extends ArrayAdapter<Producto> {
    private Activity activity;
    /**
     * The same list is given to the superclass, so getCount and position lookups index the list
     * the activity filled.
     */
    private ArrayList<Producto> productos;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public ModuleTiendaProductosAdapter(Activity a, ArrayList<Producto> productos) {
        super(a, R.layout.module_tienda_productos_element, productos);
        activity = a;
        this.productos = productos;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext(),
                ApplicationUtils.getModuleFilesPath());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Inflates only when the grid has no recycled view; attachToRoot false lets the grid
        // attach the cell itself.
        if (view == null) {
            view = activity.getLayoutInflater()
                    .inflate(R.layout.module_tienda_productos_element, parent, false);
        }

        ImageView imageItem = (ImageView) view.findViewById(R.id.productoImagen);

        TextView nombre = (TextView) view.findViewById(R.id.productoNombre);
        TextView precio = (TextView) view.findViewById(R.id.productoPrecio);

        Producto producto = productos.get(position);
        nombre.setText(producto.nombre);
        // Shows the price value followed directly by the euro sign.
        precio.setText(producto.precio + "€");

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Regular.ttf");
        nombre.setTypeface(font);
        precio.setTypeface(font);

        // Products without a primary image skip the loader call.
        if (producto.imagenPrim != null) {
            imageLoader.DisplayImage(producto.imagenPrim.fileTag, imageItem);
        }

        return view;
    }
}
