package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The recipes answering a request; listRecipesParameters is the request itself, not a copy. */
public class RecipesResponse {
    @SerializedName("data")
    public List<RecipeMetadata> recipeMetadatas = new ArrayList<>();
    public ListRecipesParameters listRecipesParameters;
}
