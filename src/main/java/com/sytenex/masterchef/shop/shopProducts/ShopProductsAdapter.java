/*
 * Supplies GridView cells for a list of products, each showing an image, a name and a price, and
 * uses each position as its item id. Cells are recycled through convertView with a ViewHolder kept
 * in the view's tag, so getView refills every field on each call. Tapping a cell opens ShopDetail
 * with that product and the whole list, both wrapped by Parceler.
 */
package com.sytenex.masterchef.shop.shopProducts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.shopDetail.ShopDetail;

import java.util.List;

import org.parceler.Parcels;

final class ShopProductsAdapter extends BaseAdapter {

    private Context context;
    private List<Producto> productos;

    private LayoutInflater inflater;
    private int imageWidth;
    private Config config;

    ShopProductsAdapter(Context context, List<Producto> productos, Config config) {
        this.context = context;
        this.productos = productos;
        this.inflater = LayoutInflater.from(context);
        // The image height is half of what Utils.anchoPantalla returns for this context; e.g. 1080
        // gives images 540 tall that fill the cell's width.
        this.imageWidth = Utils.anchoPantalla(context) / 2;
        this.config = config;
    }

    @Override
    public int getCount() {
        return productos.size();
    }

    @Override
    public Object getItem(int position) {
        return productos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell inflates the row layout and caches its view lookups in a ViewHolder tag. A
        // recycled cell reuses that holder instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflamos el layout primero
            convertView = inflater.inflate(R.layout.tienda_productos_row, null);

            holder.fondo = (RelativeLayout) convertView.findViewById(R.id.producto_fondo);
            holder.imagen = (ImageView) convertView.findViewById(R.id.producto_imagen);
            holder.nombre = (TextView) convertView.findViewById(R.id.producto_nombre);
            holder.precio = (TextView) convertView.findViewById(R.id.producto_precio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Obtenemos el objeto
        final Producto producto = productos.get(position);

        // Cargamos los datos
        holder.nombre.setText(producto.nombre);
        // The price is the string form of precio with a euro sign appended.
        holder.precio.setText(producto.precio + "€");
        if (producto.imagenPrim != null) {
            Utils.displayImage(producto.imagenPrim.url, holder.imagen, R.drawable.int_thumb_img_xl_center, null, this.config);
        } else {
            holder.imagen.setImageResource(R.drawable.int_thumb_img_xl_center);
        }
        // Layout params are rebuilt on every call, which fixes the image height at imageWidth and
        // matches the parent's width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageWidth);
        holder.imagen.setLayoutParams(params);

        // The listener is replaced on every call, so a recycled cell opens its current position
        // and not the one it showed before.
        holder.fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, ShopDetail.class);
                // The product is looked up by position when the cell is clicked, in the list this
                // adapter holds.
                intent.putExtra(ShopDetail.EXTRA_PRODUCTO, Parcels.wrap(productos.get(position)));
                intent.putExtra("productos", Parcels.wrap(productos));
                context.startActivity(intent);
            }
        });

        // Devuelve la vista
        return convertView;
    }

    /**
     * Holds the four view references of one cell, found once when the cell is inflated and reused
     * for every later fill.
     */
    public class ViewHolder {
        public RelativeLayout fondo;
        public ImageView imagen;
        public TextView nombre;
        public TextView precio;
    }
}
