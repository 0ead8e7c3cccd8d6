/*
 * Shows a list of recipe categories as checkboxes in a RecyclerView. Each checkbox writes its
 * state straight into the selected flag of the RecetaCategoria it shows. The list is held by
 * reference and not copied, so whoever passed it in sees every change. The adapter itself never
 * reads the flags back.
 */
package com.sytenex.masterchef.recipes.recipesEdit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.RecetaCategoria;

import java.util.List;

public class RecipesCategoriesAdapter extends RecyclerView.Adapter<RecipesCategoriesAdapter.CategoryHolder> {

    /**
     * The list given by the caller; rows read from it and write their checked state into its
     * items.
     */
    private List<RecetaCategoria> categories;


    public RecipesCategoriesAdapter( @NonNull List<RecetaCategoria> categorias) {

        categories = categorias;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.recetas_dialog_categ_row, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {

        final RecetaCategoria categoria = categories.get(position);
        // The checked state comes from the item's selected flag, so recycled rows show the right
        // state.
        holder.checkBox.setChecked(categories.get(position).selected);
        holder.checkBox.setText(categoria.name);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton arg0, boolean isCheked) {
                // The position is read when the box is toggled rather than when it was bound, so
                // the flag goes to the item the row shows at that moment.
                categories.get( holder.getAdapterPosition() ).selected = isCheked;
            }
        });
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;

        public CategoryHolder(View itemView) {

            super(itemView);

            // Looked up once per holder, so binding a row does not search the view again.
            checkBox = (CheckBox) itemView.findViewById( R.id.checkBox1 );

        }
    }
}
