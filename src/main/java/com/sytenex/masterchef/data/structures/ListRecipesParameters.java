/*
 * Holds the settings for a recipe listing: id, keyword, sort, author, paging, a favorites flag, a
 * collection type and a category list. @Parcel lets ListRecipesParameters$$Parcelable write and
 * read its public fields. copyFrom overwrites every field from another instance, and equals
 * compares every field except categoriesFromBack.
 */
package com.sytenex.masterchef.data.structures;

import android.support.annotation.NonNull;

import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ListRecipesParameters {

	//region VARIABLES
	public String id;
	public String keyword;
	/**
	 * Starts as NONE rather than null; it is null only if assigned or copied that way.
	 */
	public SortRecipeTypes sortType = SortRecipeTypes.NONE;
	public Integer authorID;

	public Integer page;
	public Integer itemsPerPage;
	public boolean justFavorite;
	/**
	 * Defaults to MASTERCHEF, which equals compares like any other field.
	 */
	public CollectionRecipeType collectionType = CollectionRecipeType.MASTERCHEF;
	public boolean hasChanged;
	/**
	 * equals does not look at this list, so two instances that differ only here are equal.
	 */
	public List<RecetaCategoria> categoriesFromBack;

	//endregion

	//region EDIT

	public void copyFrom(@NonNull ListRecipesParameters parameters){
		// Copies are shallow: categoriesFromBack is shared by reference, so changes to that list
		// show through both objects.
		this.id = parameters.id;
		this.keyword = parameters.keyword;
		this.authorID = parameters.authorID;
		this.sortType = parameters.sortType;
		this.page = parameters.page;
		this.itemsPerPage = parameters.itemsPerPage;
		this.justFavorite = parameters.justFavorite;
		this.collectionType = parameters.collectionType;
		this.hasChanged = parameters.hasChanged;
		this.categoriesFromBack = parameters.categoriesFromBack;
	}

	@Override
	public boolean equals(Object obj) {
		// Each nullable field counts as matching when both sides are null or equals holds. The
		// booleans are compared with ==.
		return obj != null &&
				obj instanceof ListRecipesParameters &&
				((this.id == null && ((ListRecipesParameters) obj).id == null) || (this.id != null && this.id.equals(((ListRecipesParameters) obj).id))) &&
				((this.keyword == null && ((ListRecipesParameters) obj).keyword == null) || (this.keyword != null && this.keyword.equals(((ListRecipesParameters) obj).keyword))) &&
				((this.authorID == null && ((ListRecipesParameters) obj).authorID == null) || (this.authorID != null && this.authorID.equals(((ListRecipesParameters) obj).authorID))) &&
				((this.sortType == null && ((ListRecipesParameters) obj).sortType == null) || (this.sortType != null && this.sortType.equals(((ListRecipesParameters) obj).sortType))) &&
				((this.page == null && ((ListRecipesParameters) obj).page == null) || (this.page != null && this.page.equals(((ListRecipesParameters) obj).page))) &&
				((this.itemsPerPage == null && ((ListRecipesParameters) obj).itemsPerPage == null) || (this.itemsPerPage != null && this.itemsPerPage.equals(((ListRecipesParameters) obj).itemsPerPage))) &&
				(this.justFavorite == ((ListRecipesParameters) obj).justFavorite) &&
				((this.collectionType == null && ((ListRecipesParameters) obj).collectionType == null) || (this.collectionType != null && this.collectionType.equals(((ListRecipesParameters) obj).collectionType))) &&
				(this.hasChanged == ((ListRecipesParameters) obj).hasChanged);
	}

	//endregion

}
