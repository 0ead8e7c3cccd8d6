/*
 * Binds a list of RecipeMetadata to rows showing a fixed type icon, a title, a round main image
 * and a favourite icon. Pressing the favourite icon asks the shared repository to toggle the like.
 * The hosting CompetitorsRecipes then reloads the list and writes it back into the recipes field.
 * Tapping a row opens RecipesDetail with that recipe wrapped by Parcels.
 */
package com.sytenex.masterchef.competitors.competitorsRecipes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.recipes.recipesDetail.RecipesDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.parceler.Parcels;

final class CompetitorsRecipesAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Package-private so that CompetitorsRecipes can swap in a reloaded list; it must be non-null
     * because getItemCount and binding read it directly.
     */
    List<RecipeMetadata> recipes;
    MasterchefServicesRepository repository;

    private Config config;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // This metadata is captured at bind time by the like listener below.
        final RecipeMetadata metadata = recipes.get(position);
        // Recipe type icon
        viewHolder.typeImage.setImageResource(R.drawable.ic_recipe_id_masterchef);

        viewHolder.titulo.setText(metadata.recipe.name);
        Utils.displayImage(metadata.recipe.mainImage, viewHolder.imagen, R.drawable.ic_thumb_modules, null, config);

        // Favourite icon depends on whether the recipe was voted
        if (metadata.voted == 1) {
            viewHolder.favouriteImage.setImageResource(R.drawable.ic_favourite_b);
        } else {
            viewHolder.favouriteImage.setImageResource(R.drawable.ic_favourite_a);
        }

        // Toggle the like when pressing the favourite icon.
        viewHolder.favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing on screen changes here; the icon updates only after the host reloads the
                // list and calls notifyDataSetChanged.
                repository.toggleLike(metadata);
            }
        });

        viewHolder.fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, RecipesDetail.class);
                // The position is read at click time rather than taken from bind time, so it
                // matches the row's current place in the list.
                int adapterPosition = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder has no current adapter position, so the tap is
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                RecipeMetadata metadata = recipes.get(adapterPosition);
                i.putExtra(RecipesDetail.EXTRA_RECIPE, Parcels.wrap(metadata));
                // The context is the one given to the constructor, here the hosting activity, so
                // the detail screen is started from it.
                context.startActivity(i);

            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programa_perfiles_recetas_row, parent, false);
        // Each inflated row gets one holder that looks up its views once.
        return new ViewHolder(v);
    }

    CompetitorsRecipesAdapter(Context context, List<RecipeMetadata> recetas,
                                     MasterchefServicesRepository masterchefServicesRepository, Config config) {
        this.context = context;
        this.recipes = recetas;
        this.repository = masterchefServicesRepository;
        this.config = config;
    }

    @Override
    public final int getItemCount() {
        return recipes.size();
    }

    /**
     * Holds direct references to one row's views so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public RelativeLayout fondo;
        public CircleImageView imagen;
        public TextView titulo;
        ImageView favouriteImage;
        ImageView typeImage;

        public ViewHolder(View v) {
            super(v);
            view = v;
            fondo = (RelativeLayout) v.findViewById(R.id.listview_row_fondo);
            imagen = (CircleImageView) v.findViewById(R.id.listview_row_imagen);
            titulo = (TextView) v.findViewById(R.id.listview_row_titulo);
            favouriteImage = (ImageView) v.findViewById(R.id.recetas_img_fav);
            typeImage = (ImageView) v.findViewById(R.id.recetas_img_tipo);
        }

    }

}
