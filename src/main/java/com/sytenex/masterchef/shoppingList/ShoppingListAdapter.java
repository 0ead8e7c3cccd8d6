/*
 * Shows each ShoppingList as a row inflated from list_row, tinting its round image with the list's
 * colour, filling in its name and timestamp, and picking one of two type icons from isMCOriginal.
 * ViewHolder finds the row's views once, so binding only sets values. The adapter keeps the
 * caller's list reference rather than a copy, and setList or updateData swap in a new reference
 * and redraw every row.
 */
package com.sytenex.masterchef.shoppingList;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ShoppingList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list itself, so the caller's later changes to it appear after
     * a notify call.
     */
    private List<ShoppingList> shoppingLists;

    public ShoppingListAdapter(List<ShoppingList> listas) {
        shoppingLists = listas;
    }

    public void setList(List<ShoppingList> listas) {
        shoppingLists = listas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ShoppingList item = shoppingLists.get(i);
        // MULTIPLY keeps the image's shading and darkens it toward the list colour, rather than
        // painting over it.
        viewHolder.imagen.setColorFilter(new PorterDuffColorFilter(item.getColor(), PorterDuff.Mode.MULTIPLY));
        viewHolder.titulo.setText(item.nombre);
        viewHolder.fecha.setText(item.timestamp);
        // Rows with isMCOriginal set get the masterchef icon; all others get the manual icon.
        if (item.isMCOriginal) {
            viewHolder.imgTipo.setImageResource(R.drawable.ic_recipe_id_masterchef);
        } else {
            viewHolder.imgTipo.setImageResource(R.drawable.ic_recipe_id_manual);
        }
    }

    @Override
    public int getItemCount() {
        return shoppingLists.size();
    }

    /**
     * Has the same effect as setList: it replaces the reference and rebinds all rows.
     */
    public void updateData(List<ShoppingList> shoppingLists) {
        this.shoppingLists = shoppingLists;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public CircleImageView imagen;
        public TextView titulo;
        public TextView fecha;
        public ImageView imgTipo;

        /**
         * The lookups run once per holder, so recycled rows skip findViewById when they are bound
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.imagen = (CircleImageView)itemView.findViewById(R.id.moduleImage);
            this.titulo = (TextView)itemView.findViewById(R.id.listaNombre);
            this.fecha = (TextView)itemView.findViewById(R.id.listaTimestamp);
            this.imgTipo = (ImageView)itemView.findViewById(R.id.listaMCOriginal);

        }
    }
}
