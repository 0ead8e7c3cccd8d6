/*
 * Models a recipe that is built either from a backend JSON object or from a row of the MCRECETA
 * table, and that turns itself back into a row through getContentValues. The JSON constructor
 * fills the plain fields, images, categories, ingredients and steps, sorts ingredients and steps
 * with their comparators, and then reads the store block into productos and modules. In the table,
 * categories, ingredients and steps are kept as comma-terminated id lists. getRecetaFromCursor
 * resolves those ids back into objects through lookups in other classes. Two comparators order
 * recipes by title ignoring case, or by timestamp.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.apis.SQLUtils;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.modules.ModuleRecetas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCReceta {

	// Tipos de recetas propias
	public static final int TIPO_MANUAL = 0;	
	public static final int TIPO_FOTO = 1;
	public static final int TIPO_LINK = 2;
	
	/**
	 * The JSON constructor overwrites this with optInt("tipo"), which yields 0 (TIPO_MANUAL) when
	 * the key is absent.
	 */
	public int tipo = TIPO_MANUAL;	
	/**
	 * Stays -1 for recipes built from JSON; it is set when a recipe is read from a cursor.
	 * getContentValues never writes ID, so inserted rows take the table's autoincrement value.
	 */
	public long id = -1;
	public String titulo = "";
	public String descripcion = "";
	public String tiempo = "";
	public String calorias = "";
	public int    personas = 0;
	/**
	 * Five slots: the JSON constructor puts up to four optional images in slots 0–3 and imageRef
	 * in slot 4. Slots it does not fill stay null. The whole array is stored in the single IMAGES
	 * column via SQLUtils.arrayToString.
	 */
	public String[] images = new String[5];
	
	public int authorID = 0;
	public String displayName = "";
	
	public ArrayList<RecetaCategoria> categorias = new ArrayList<RecetaCategoria>();
	
	public ArrayList<ListaProducto> ingredientes = new ArrayList<ListaProducto>();
	public ArrayList<PasoReceta> pasos = new ArrayList<PasoReceta>();
	public String notas = "";
	public String imagesPath = null;
	/**
	 * Saved to the TIMESTAMP column and used by RecetaComparatorTimestamp; the JSON constructor
	 * leaves it at 0.
	 */
	public long timestamp = 0;
	
	public boolean favorito = false;  
	
	// Estas estructuras se usan para identificar los campos extra de MasterChef que nos suministra el back
	public TWEvent event = null;   			// Evento del que proviene la receta
	public ArrayList<JSONModule> modules = new ArrayList<JSONModule>();			// Lista de módulos en los que se usa la receta
	public ArrayList<JSONProducto> productos = new ArrayList<JSONProducto>();  // Lista con todos los productos de la tienda 
	
	// Constructores por defecto
	public MCReceta () {}
	
	/**
	 * Missing keys fall back to org.json defaults: optString gives "" and optInt gives 0, so a
	 * sparse object still yields a usable recipe.
	 */
	public MCReceta (JSONObject recetaItemJson) {
		this.titulo = recetaItemJson.optString("title");
		this.descripcion = recetaItemJson.optString("descrip");
		this.tiempo = recetaItemJson.optString("estimatedTime");
		this.calorias = recetaItemJson.optString("calories");
		this.personas = recetaItemJson.optInt("persons");
		// Imagenes
		JSONArray imagenesOpArray = recetaItemJson.optJSONArray("optionalImages");
		if (imagenesOpArray != null && imagenesOpArray.length() > 0) {
			// The i < 4 bound keeps optional images out of slot 4, which is reserved for imageRef.
			// With six optional images, only the first four are kept.
			for (int i = 0; i < imagenesOpArray.length() && i < 4; i++)
				this.images[i] = imagenesOpArray.optString(i);
		}
		this.images[4] = recetaItemJson.optString("imageRef");
		// Author
		this.authorID = recetaItemJson.optInt("authorID");
		this.displayName = recetaItemJson.optString("displayName");
	
		// Categorias
		JSONArray categoriasArrayJson = recetaItemJson.optJSONArray("categories");
		if (categoriasArrayJson != null && categoriasArrayJson.length() > 0)
			for (int i = 0; i < categoriasArrayJson.length(); i++) {
				RecetaCategoria categoria = new RecetaCategoria(categoriasArrayJson.optJSONObject(i));
				this.categorias.add(categoria);
			}
		
		// Ingredientes
		JSONArray productos = recetaItemJson.optJSONArray("productos");
		if (productos != null && productos.length() > 0) {
			for (int i = 0; i < productos.length(); i++) {
				ListaProducto producto = ListaProducto.getProductForReceta(productos.optJSONObject(i));
				this.ingredientes.add(producto);
			}
		}
		
		// Los productos deben estar en el orden en el que se reciben del back, el campo order
		Collections.sort(this.ingredientes, new ListaProducto.ListaProductoComparator());
		
		// Pasos de la receta
		JSONArray pasosJsonArray = recetaItemJson.optJSONArray("Pasos");
		if (pasosJsonArray != null && pasosJsonArray.length() > 0) {
			for (int i = 0; i < pasosJsonArray.length(); i++) {
				// Steps get refReceta 0 here because this recipe's id is still -1 at this point.
				PasoReceta paso = PasoReceta.getPasoRecetaFromJson(pasosJsonArray.optJSONObject(i), 0);
				this.pasos.add(paso);
			}
		}
		
		// Los pasos deben estar en el orden en el que se reciben del back, el campo order
		Collections.sort(this.pasos, new PasoReceta.PasoRecetaComparator());
		
		// Otros campos
		this.notas  = recetaItemJson.optString("notes");
		this.favorito = recetaItemJson.optBoolean("favorito");
		this.tipo = recetaItemJson.optInt("tipo");
		// The "tienda" object carries both the store product list and the module list.
		this.setProductos(recetaItemJson.optJSONObject("tienda"));
	}
	
	/**
	 * A missing "tienda" object or a missing "productos" array returns early. In that case
	 * "modulos" is not read either, even if it is present.
	 */
	private void setProductos (JSONObject productosJson) {
		if (productosJson == null)
			return;
		
		JSONArray productosJsonArray = productosJson.optJSONArray("productos");
		if (productosJsonArray == null)
			return;
		
		// Productos
		for (int i = 0; i < productosJsonArray.length(); i++) {
			JSONObject productoJson = productosJsonArray.optJSONObject(i);
			JSONProducto producto = new JSONProducto(productoJson);
			this.productos.add(producto);
		}
		
		// Modulos
		JSONArray modulesJsonArray = productosJson.optJSONArray("modulos");
		if (modulesJsonArray == null)
			return;
		for (int i = 0; i < modulesJsonArray.length(); i++) {
			JSONObject moduleJson = modulesJsonArray.optJSONObject(i);
			JSONModule modulo = new JSONModule(moduleJson);
			this.modules.add(modulo);
		}
	}
	
	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS MCRECETA(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"TIPO INT, " + 
				"TITLE TEXT, DESCRIPTION TEXT, TIEMPO TEXT, CALORIAS TEXT, PERSONAS INT, IMAGES TEXT, " +
				"AUTHORID INT, DISPLAYNAME TEXT, " +
				"CATEGORIASPROPIAS TEXT, CATEGORIASBACK TEXT, " +
				"INGREDIENTES TEXT, " +
				"PASOS TEXT, " + 
				"NOTAS TEXT, FAVORITO INT, " + 
				"TIMESTAMP INT)";
	}
	
	/**
	 * Categories, ingredients and steps are flattened to id strings, which getRecetaFromCursor
	 * parses back. Their objects must be retrievable by those ids for the recipe to be rebuilt in
	 * full.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("TIPO", tipo);
		values.put("TITLE", titulo);
		values.put("DESCRIPTION", descripcion);
		values.put("TIEMPO", tiempo);
		values.put("CALORIAS", calorias);
		values.put("PERSONAS", personas);
		values.put("IMAGES", SQLUtils.arrayToString(images));
		
		values.put("AUTHORID", authorID);
		values.put("DISPLAYNAME", displayName);
		
		String categoriasPropias = "";
		String categoriasBack = "";
		// A category whose idBack is -1 is stored by idPropio in CATEGORIASPROPIAS; any other
		// category is stored by idBack in CATEGORIASBACK. For example, (idBack -1, idPropio 3) and
		// (idBack 7) give "3," and "7,".
		for (int i = 0; i < categorias.size(); i++) {
			RecetaCategoria categoria = categorias.get(i);
			if (categoria.idBack == -1)
				categoriasPropias = categoriasPropias.concat(categoria.idPropio + ",");
			else
				categoriasBack = categoriasBack.concat(categoria.idBack + ",");
		}
		values.put("CATEGORIASPROPIAS", categoriasPropias);
		values.put("CATEGORIASBACK", categoriasBack);
		
		String ingredientesString = "";
		for (int i = 0; i < ingredientes.size(); i++) 
			ingredientesString = ingredientesString.concat(ingredientes.get(i).id + ",");

		values.put("INGREDIENTES", ingredientesString);
		
		String pasosString = "";
		for (int i = 0; i < pasos.size(); i++) 
			pasosString = pasosString.concat(pasos.get(i).id + ",");
		
		values.put("PASOS", pasosString);
		
		values.put("NOTAS", notas);		
		// Stored as an int, because the FAVORITO column is declared INT.
		values.put("FAVORITO", ApplicationUtils.booleanToInt(favorito));
		values.put("TIMESTAMP", timestamp);
		
		return values;
	}
	
	/**
	 * Reads the row the cursor currently points at. FAVORITO is the one column checked for
	 * presence; every other column must be in the cursor's projection.
	 */
	public static MCReceta getRecetaFromCursor(Cursor cursor) {
		MCReceta receta = new MCReceta();
		
		receta.tipo = cursor.getInt(cursor.getColumnIndex("TIPO"));
		receta.id = cursor.getLong(cursor.getColumnIndex("ID"));
		receta.titulo = cursor.getString(cursor.getColumnIndex("TITLE"));
		receta.descripcion = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
		receta.tiempo = cursor.getString(cursor.getColumnIndex("TIEMPO"));
		receta.calorias = cursor.getString(cursor.getColumnIndex("CALORIAS"));
		receta.personas = cursor.getInt(cursor.getColumnIndex("PERSONAS"));
		receta.images   = SQLUtils.stringToArray(cursor.getString(cursor.getColumnIndex("IMAGES")));	
		receta.authorID = cursor.getInt(cursor.getColumnIndex("AUTHORID"));
		receta.displayName = cursor.getString(cursor.getColumnIndex("DISPLAYNAME"));
		
		// Categorias
		String categoriasPropiasString = cursor.getString(cursor.getColumnIndex("CATEGORIASPROPIAS"));
		// The empty check matters because "".split(",") returns [""], which Long.valueOf would
		// reject. The trailing comma is harmless: split drops trailing empty strings, so "3,7,"
		// gives ["3","7"].
		if (categoriasPropiasString.compareTo("") != 0) {
			String[] categoriasPropiasIds = categoriasPropiasString.split(","); 
			for (int i = 0; i < categoriasPropiasIds.length; i++) {
				long categoriaId = Long.valueOf(categoriasPropiasIds[i]);
				RecetaCategoria categoria = InterAppTionSDK.getRecetaCategoria(categoriaId);
				receta.categorias.add(categoria);
			}
		}
			
		String categoriasBackString = cursor.getString(cursor.getColumnIndex("CATEGORIASBACK"));
		if (categoriasBackString.compareTo("") != 0) {
			String[] categoriasBackIds = categoriasBackString.split(","); 
			for (int i = 0; i < categoriasBackIds.length; i++) {
				long categoriaId = Long.valueOf(categoriasBackIds[i]);
				// Backend categories are resolved through ModuleRecetas rather than
				// InterAppTionSDK, matching the split made in getContentValues.
				RecetaCategoria categoria = ModuleRecetas.getCategoria(categoriaId, true);
				receta.categorias.add(categoria);
			}		
		}
			
		String ingredientesIdsString = cursor.getString(cursor.getColumnIndex("INGREDIENTES"));
		if (ingredientesIdsString.compareTo("") != 0) {			
			String[] ingredientesIds = ingredientesIdsString.split(","); 
			for (int i = 0; i < ingredientesIds.length; i++) {
				long ingredienteId = Long.valueOf(ingredientesIds[i]);
				ListaProducto ingrediente = InterAppTionSDK.getListaProductoDB(ingredienteId);
				// Ingredients whose lookup returns null are dropped. Those found keep the stored
				// id order, and no sort is applied here.
				if (ingrediente != null)
					receta.ingredientes.add(ingrediente);
			}
		}
		
		String pasosIdsString = cursor.getString(cursor.getColumnIndex("PASOS"));
		if (pasosIdsString.compareTo("") != 0) {
			String[] pasosIds = pasosIdsString.split(","); 
			for (int i = 0; i < pasosIds.length; i++) {
				long pasoId = Long.valueOf(pasosIds[i]);
				// Step ids are stored as long but are cast to int for this lookup.
				PasoReceta paso = InterAppTionSDK.getPasoReceta((int)pasoId);
				if (paso != null)
					receta.pasos.add(paso); 
			}
		}
		
		receta.notas = cursor.getString(cursor.getColumnIndex("NOTAS"));
		// If the column is absent from the cursor, favorito keeps its default of false.
		if (cursor.getColumnIndex("FAVORITO") != -1)
			receta.favorito = ApplicationUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("FAVORITO")));
		receta.timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
		
		return receta;
	}
	
	/**
	 * Exact, case-sensitive name match; returns false when the recipe has no categories.
	 */
	public boolean hasCategory (String categoriaNombre) {
		for (int i = 0; i < this.categorias.size(); i++) 
			if (this.categorias.get(i).nombre.compareTo(categoriaNombre) == 0)
				return true;
		return false;
	}	
	
	// Estructuras para obtener información de back
	public class JSONModule {
		public String perfil;
		public int id;
		
		public JSONModule(JSONObject moduleJson)  {
			perfil = moduleJson.optString("perfil");
			id = moduleJson.optInt("id");
		}
	}
	
	/**
	 * Inner, non-static class filled by setProductos from one store product object; missing keys
	 * give "" and 0.
	 */
	public class JSONProducto {
		public int id;
		public String nombre;
		public String imgUrl;
		public JSONProducto(JSONObject productoJson) {
			id = productoJson.optInt("id");
			nombre = productoJson.optString("nombre");
			imgUrl = productoJson.optString("img");
		}
		
	}	
	
	
	/**
	 * Lowercases both titles so the order ignores case, e.g. "arroz" sorts before "Bizcocho".
	 */
	static public class RecetaComparatorTitle implements Comparator<MCReceta> {
		@Override
		public int compare(MCReceta o1, MCReceta o2) {
			return o1.titulo.toLowerCase().compareTo(o2.titulo.toLowerCase());
		}		
	}
	
	static public class RecetaComparatorTimestamp implements Comparator<MCReceta> {
		@Override
		public int compare(MCReceta o1, MCReceta o2) {
			// Ascending by timestamp. Explicit comparisons are used instead of subtraction, which
			// could overflow when the long difference is narrowed to int.
			return o1.timestamp < o2.timestamp ? -1 : (o1.timestamp == o2.timestamp ? 0 : 1);
		}		
	} 
}
