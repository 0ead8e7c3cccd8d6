/*
 * Shows the store's main screen. It parses the store's JSON config from the launching intent into
 * two static collections, categories in a list and products keyed by id, which the product and
 * cart screens later read. The category list opens a category's products. The search field filters
 * products by name into a second list, and tapping a result opens that product's detail screen.
 * Back and the cancel button clear the search before leaving.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Categoria;
import com.sytenex.masterchef.structures.Producto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTienda extends Module {
	
	/**
	 * These collections are shared with ModuleTiendaProducto and ModuleTiendaCarrito, which look
	 * products up here by id, so those screens see whatever the most recent parseConfig call
	 * loaded.
	 */
	public static ArrayList<Categoria> categorias = new ArrayList<Categoria>();
	public static SparseArray<Producto> productos = new SparseArray<Producto>();
	
	private ModuleTiendaAdapter adapter;
	private ModuleTiendaAdapter2 adapter2;
	private ListView listView;
	private ListView listViewProductos;
	private TextView cancelarButton;
	
	private EditText editText;
	/**
	 * Holds the current search results. The result list's click handler indexes into this field,
	 * so it has to be replaced at the same time as adapter2's list.
	 */
	private ArrayList<Producto> searchProducts = new ArrayList<Producto>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_tienda);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		
		// Parsing has to run before setViews, because the category adapter is built over the
		// categorias list filled here.
		parseConfig(this.getIntent().getStringExtra("configJson"));
		
		setViews();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// -1 means no product was requested. Any other id opens that product's screen on top of
		// the store as soon as the store is created.
		int launchProductoId = getIntent().getIntExtra("launchProductoId", -1);
		if (launchProductoId != -1){
			launchProducto(launchProductoId); // Se abre el producto si el intent tiene un launchProductoId
		}
		
		
	}

	
	private void parseConfig(String configString){
		try {
			// Clearing first means reopening the store does not pile up entries from an earlier
			// config.
			productos.clear();
			categorias.clear();
			JSONObject configJson = new JSONObject(configString);
			JSONArray categoriasJsonArray = configJson.optJSONArray("Categorias");
			for (int i = 0; categoriasJsonArray != null && i < categoriasJsonArray.length(); i++) {
				JSONObject categoriaJson = categoriasJsonArray.optJSONObject(i);
				categorias.add(new Categoria(categoriaJson));
			}
			JSONArray productosJsonArray = configJson.optJSONArray("Productos");
			for (int i = 0; productosJsonArray != null && i < productosJsonArray.length(); i++) {
				JSONObject productoJson = productosJsonArray.optJSONObject(i);
				Producto producto = new Producto(productoJson);
				
				// Keys are product ids. SparseArray.append falls back to put when a key is not
				// larger than the last one, so a repeated id keeps the later product.
				productos.append(producto.id, producto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setViews() {
		
		listViewProductos = (ListView) findViewById(R.id.listProductos);
		adapter2 = new ModuleTiendaAdapter2(this, searchProducts);
		listViewProductos.setAdapter(adapter2);
		cancelarButton = (TextView) findViewById(R.id.seccion1Text); 

		listViewProductos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				launchProducto(searchProducts.get(position).id);
			}
		});

		listView = (ListView) findViewById(R.id.listCategories);
		adapter = new ModuleTiendaAdapter(this, categorias);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				launchProductos(position);
			}
		});

		editText = (EditText) findViewById(R.id.searchEditText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted. An edit that types or pastes
				// text refreshes the results. An edit that only deletes text hides the list and
				// the cancel button.
				if (count > 0) {
					if (before == 0) {
						listViewProductos.setVisibility(View.VISIBLE);
						cancelarButton.setVisibility(View.VISIBLE); 
					}
					
					// Reassigning the field keeps the click handler and adapter2 pointing at the
					// same result list.
					searchProducts = searchProducts(s.toString());
					adapter2.setProductos(searchProducts);
					adapter2.notifyDataSetChanged();
				} else if (count == 0) {
					listViewProductos.setVisibility(View.GONE);
					cancelarButton.setVisibility(View.GONE); 
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
	}

	/**
	 * Does a case-sensitive substring match against each product name, in ascending id order. For
	 * example, "Sal" matches "Salsa" but not "salsa". An empty string matches every product.
	 */
	private ArrayList<Producto> searchProducts(String containingString) {
		
		ArrayList<Producto> productosEncontrados = new ArrayList<Producto>();

		int nsize = productos.size();
		for (int i = 0; i < nsize; i++) {
			
			Producto producto = productos.valueAt(i);
			if (producto.nombre.contains(containingString))
				productosEncontrados.add(producto);
		}

		return productosEncontrados;
	}

	public void onCancelar(View view){
		// Setting empty text fires onTextChanged with count 0, which hides the results list and
		// the cancel button.
		editText.setText("");
	}
	
	public void onBackPressed() {
		// While a search is active, Back clears it. Only an empty search field lets Back close the
		// screen.
		if(editText.getText().toString().compareTo("") != 0){
			onCancelar (null);
		}else
			super.onBackPressed();
	}
	
	private void launchProductos(int position) {
		Intent intent = new Intent(this, ModuleTiendaProductos.class);
		// Positions line up with categorias because the category adapter is backed by that same
		// list. The extra is the category's array of product ids.
		intent.putExtra("idProductos", categorias.get(position).productos);
		launchActivity(intent);
	}
	
	private void launchProducto(int productoId) {
		Intent intent = new Intent(this, ModuleTiendaProducto.class);
		intent.putExtra("productoId", productoId);
		launchActivity(intent);
	}
	
	public void onCarrito(View view){
		launchActivity(ModuleTiendaCarrito.class);
	}
	
	
}
