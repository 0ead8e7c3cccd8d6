/*
 * Recipe model whose public fields Gson maps to JSON through @SerializedName keys, and which
 * Parceler puts into parcels. It converts both ways with MCReceta. The package-private constructor
 * copies an MCReceta in, and toMCReceta builds a new one. Between the two, the date moves from a
 * dd/MM/yyyy string here to a millisecond timestamp there.
 */
package com.sytenex.masterchef.data.structures;

import com.google.gson.annotations.SerializedName;
import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.enums.RecipeType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class Recipe {
	private static final String TAG = Recipe.class.getSimpleName();

	@SerializedName("estimatedTime")
	public String   estimatedTime;
	@SerializedName("date")
	public String   date;
	@SerializedName("optionalImages")
	public String[] images;
	@SerializedName("notes")
	public String notes;
	@SerializedName("tienda")
	public RecipeShop shop;
	
	/**
	 * The no-argument constructor replaces this initial MINE with MASTERCHEF, and the MCReceta
	 * constructor then sets it from isMCOriginal.
	 */
	public CollectionRecipeType collectionType = CollectionRecipeType.MINE;
	public RecipeType type = RecipeType.TIPO_MANUAL;
	
	/**
	 * Formats and parses date; both constructors end up creating it with the device's default
	 * locale.
	 */
	SimpleDateFormat dateFormat;
	
	
	public String imagesDirectoryPath;
	@SerializedName("imageRef")
	public String mainImage;
	@SerializedName("title_in")
	public String internalName;
	@SerializedName("title")
	public String name;
	@SerializedName("descrip")
	public String description;
	@SerializedName("edition")
	public int edition;
	
	@SerializedName("calories")
	public String calories;
	@SerializedName("persons")
	public int dinners;
	@SerializedName("super")
	public String delSuperID;
	@SerializedName("promoimage")
	public String promoImage;
	@SerializedName("authorID")
	public int authorID;
	@SerializedName("authorName")
	public String displayName;
	@SerializedName("categories")
	public List<RecetaCategoria> categories;
	@SerializedName("productos")
	public List<ListaProducto> ingredients;
	public List<JSONProducto> products;
	@SerializedName("Pasos")
	public List<PasoReceta> steps;
	
	public Recipe() {
		collectionType = CollectionRecipeType.MASTERCHEF;
		
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		
		// date has no initializer, so it is always null here and every new recipe starts dated
		// today.
		if (date == null) {
			Calendar calendar = GregorianCalendar.getInstance();
			
			date = dateFormat.format(calendar.getTimeInMillis());
		}
	}
	
	Recipe(MCReceta recipe) {
		this();
		
		this.name = recipe.name;
		this.description = recipe.description;
		this.delSuperID = recipe.delSuperID;
		this.promoImage = recipe.promoImage;
		// Arrays and lists are assigned, not copied, so both objects share the same images,
		// categories, ingredients and steps.
		this.images = recipe.images;
		this.imagesDirectoryPath = recipe.imagesDirectoryPath;
		this.edition = recipe.edition;
		this.mainImage = recipe.mainImage;
		this.estimatedTime = recipe.estimatedTime;
		this.calories = recipe.calories;
		this.dinners = recipe.dinners;
		// Replaces the constructor's today with the MCReceta timestamp formatted as day, month and
		// year.
		this.date = dateFormat.format(recipe.timestamp);
		this.authorID = recipe.authorID;
		this.displayName = recipe.displayName;
		this.categories = recipe.categories;
		this.ingredients = recipe.ingredients;
		this.steps = recipe.steps;
		this.notes = recipe.notes;
		// shop is always a new RecipeShop; products and modules come over only when the source has
		// a shop, otherwise products stays null.
		this.shop = new RecipeShop();
		
		if (recipe.shop != null) {
			this.products = recipe.shop.productos;
			this.shop.modules = recipe.shop.modules;
		}
		
		this.type = recipe.getRecipeType();
		
		if (recipe.isMCOriginal)
			this.collectionType = CollectionRecipeType.MASTERCHEF;
		else
			this.collectionType = CollectionRecipeType.MINE;
	}
	
	public MCReceta toMCReceta() {
		MCReceta recipe = new MCReceta();
		
		recipe.name = this.name;
		recipe.description = this.description;
		recipe.delSuperID = this.delSuperID;
		recipe.promoImage = this.promoImage;
		recipe.images = this.images;
		recipe.imagesDirectoryPath = this.imagesDirectoryPath;
		recipe.edition = this.edition;
		recipe.mainImage = this.mainImage;
		recipe.estimatedTime = this.estimatedTime;
		recipe.calories = this.calories;
		recipe.dinners = this.dinners;
		
		try {
			// Only the calendar day survives the string, so a timestamp taken in through the
			// constructor comes back as midnight of that day in the default time zone; if parsing
			// throws, the timestamp keeps what new MCReceta() gave it.
			recipe.timestamp = dateFormat.parse(this.date).getTime();
		} catch (Exception ex) {}
		
		recipe.authorID = this.authorID;
		recipe.displayName = this.displayName;
		recipe.categories = this.categories;
		recipe.ingredients = this.ingredients;
		// A new JSONShop always receives products, and it receives modules only when this recipe
		// has a shop.
		recipe.shop = new JSONShop();
		recipe.shop.productos = this.products;
		recipe.steps = this.steps;
		recipe.notes = this.notes;
		recipe.shop.modules = this.shop != null ? this.shop.modules : null;
		// Stores the enum's ordinal, so the stored number depends on the declaration order of
		// RecipeType's constants.
		recipe.recipeType = this.type.ordinal();
		
		return recipe;
	}
}
