package com.sytenex.masterchef.data.structures;

import org.parceler.Parcel;

/** A recipe as the lists show it: its id, whether the user liked it (voted 1) and the recipe. */
@Parcel
public class RecipeMetadata {
    public String id;
    public int voted;
    public Recipe recipe;

    public RecipeMetadata() {
    }

    public RecipeMetadata(MCReceta receta) {
        id = String.valueOf(receta.id);
        voted = receta.favorito ? 1 : 0;
        recipe = new Recipe(receta);
    }

    public int getId() {
        return Integer.parseInt(id);
    }

    public MCReceta toMCReceta() {
        MCReceta receta = recipe.toMCReceta();
        receta.id = Long.parseLong(id);
        receta.favorito = voted == 1;
        return receta;
    }
}
