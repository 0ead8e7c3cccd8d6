/*
 * RecyclerView adapter that shows one row per ListaProducto, displaying only its name. It keeps
 * the list it is given by reference; setIngredientes and updateData both replace that list and
 * redraw every row.
 */
package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;

import java.util.List;

public class RecipesIngredientAdapter extends RecyclerView.Adapter<RecipesIngredientAdapter.ViewHolder>{

    /**
     * Must not be null, because getItemCount and onBindViewHolder use it directly.
     */
    private List<ListaProducto> ingredients;
    /**
     * Constructor
     * @param ingredients list of ingredients to show
     */
    public RecipesIngredientAdapter(List<ListaProducto> ingredients) {
        super();
        this.ingredients = ingredients;
    }

    /**
     * Same effect as updateData.
     */
    public void setIngredientes(List<ListaProducto> ingredientes){
        this.ingredients = ingredientes;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recetas_add_ing_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListaProducto ingredient = this.ingredients.get(position);

        holder.nameText.setText(ingredient.nombre);
    }

    @Override
    public int getItemCount() {
        return this.ingredients.size();
    }


    public void updateData(List<ListaProducto> ingredientes) {
        this.ingredients = ingredientes;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final View view;
        TextView nameText;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // Looked up once per holder, so binding only has to set the text.
            this.nameText = (TextView) this.view.findViewById(R.id.ingredientText);
        }
    }
}
