/*
 * Adapter for the shop's category list, where each row shows a category's name, its product count
 * and its image. Tapping a row opens ShopProducts with that category's product array and the full
 * product list, and logs the section name with Flurry. The context, lists and config all come from
 * the constructor.
 */
package com.sytenex.masterchef.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Categoria;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.shopProducts.ShopProducts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

//Classes needed to initialize the recycler view
final class ShopAdapter extends RecyclerView.Adapter {
    Context context;
    List<Categoria> categories;
    List<Producto> products;
    private com.zalsanor.core.utils.Config config;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public ImageView imagen;
        public TextView titulo;
        public TextView categoria;
        public RelativeLayout fondo;

        public ViewHolder(View v) {
            super(v);
            view = v;
            imagen = (ImageView) view.findViewById(R.id.categoriaImagen);
            titulo = (TextView) view.findViewById(R.id.categoriaTitulo);
            categoria = (TextView) view.findViewById(R.id.categoriaProductos);
            fondo = (RelativeLayout) view.findViewById(R.id.tienda_row_fondo);
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tienda_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds this ViewHolder.
        ViewHolder myHolder = (ViewHolder) holder;
        // Position captured when the row is bound; the click handler looks up the category with
        // it.
        final int i = position;
        final Categoria categoria = this.categories.get(position);

        myHolder.titulo.setText(categoria.nombre);
        // Counts the category's productos array; for example, 12 entries show 12 productos.
        myHolder.categoria.setText(categoria.productos.length + " productos");

        // With no file, the placeholder is shown.
        Utils.displayImage(categoria.file != null ? categoria.file.url : null, myHolder.imagen, R.drawable.int_thumb_img_xl_center, null, this.config);

        myHolder.fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent shopProductsActivity = new Intent(context, ShopProducts.class);
                // Only the category's product array is passed here; ShopProducts gets the whole
                // product list alongside it.
                shopProductsActivity.putExtra(ShopProducts.EXTRA_ID_PRODUCTOS, categories.get(i).productos);
                // Shop.EXTRA_PRODUCTOS is the constant declared in ShopBase.
                shopProductsActivity.putExtra(Shop.EXTRA_PRODUCTOS, Parcels.wrap(products));
                context.startActivity(shopProductsActivity);

                // The event carries the section name under the Seccion key.
                Map<String, String> map = new HashMap<>();
                map.put("Seccion", categoria.nombre);
                FlurryAgent.logEvent("FLURRYVERSECCIONTIENDA", map);
            }
        });

    }

    ShopAdapter(Context c, List<Categoria> categorias, Config config, List<Producto> products) {
        this.context = c;
        this.categories = categorias;
        this.config = config;
        this.products = products;
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }
}
