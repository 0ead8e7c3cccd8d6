/*
 * Lists products in a RecyclerView, one row per entry, and each row shows only the product's name.
 * Each row's background is made clickable and starts ShopDetail. The click passes the tapped
 * product and the adapter's whole current list as Parceler-wrapped extras. The list can be swapped
 * through setProductos, and binding and item count read whichever list is held at that moment.
 */
package com.sytenex.masterchef.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.shopDetail.ShopDetail;

import java.util.List;

import org.parceler.Parcels;

public class ShopSearchAdapter extends RecyclerView.Adapter<ShopSearchAdapter.ViewHolder> {

    private Context context;
    private List<Producto> productos;

    public ShopSearchAdapter(final Context context, final List<Producto> productos) {
        this.context = context;
        this.productos = productos;
    }

    /**
     * Only replaces the reference. Rows already bound keep their text until they are bound again,
     * and later binds, counts and clicks use this list.
     */
    public void setProductos(final List<Producto> productos) {
        this.productos = productos;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tienda_search_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes straight into the held list, so it must be below the size
        // getItemCount reported.
        final Producto producto = this.productos.get(position);

        holder.titulo.setText(producto.nombre);
        holder.fondo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, ShopDetail.class);
                intent.putExtra(ShopDetail.EXTRA_PRODUCTO, Parcels.wrap(producto));
                // The list is read when the row is clicked, not when it was bound, so a list set
                // later through setProductos is the one sent.
                intent.putExtra("productos", Parcels.wrap(ShopSearchAdapter.this.productos));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public TextView titulo;
        public RelativeLayout fondo;

        public ViewHolder(View v) {
            super(v);
            view = v;
            titulo = (TextView) view.findViewById(R.id.productoTitulo);
            fondo = (RelativeLayout) view.findViewById(R.id.tienda_row_fondo);
        }
    }

}
