/*
 * Shows the shopping cart. It joins the stored cart rows with the store's in-memory catalog and
 * lists them with swipe-to-delete. It shows the running total and, on purchase, opens an external
 * store page with the cart encoded into the URL. The list is shared by reference with
 * ModuleTiendaCarritoAdapter, so removals and unit changes made there are what onComprar sends.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Producto;
import com.sytenex.masterchef.utils.ListViewSwipeGesture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTiendaCarrito extends Module {

	private ModuleTiendaCarritoAdapter adapter;
	private ListView listViewProductos;
	private ArrayList<Producto> productos = new ArrayList<Producto>();
	private static final String URL_BASE_COMPRA = "http://www.elcorteingles.es/tienda/commons/externalProducts/addExternalProductsOcio.jsp?cart=";
	private TextView precioTotalTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_tienda_carrito);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		
		setViews();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	private void setViews() {
		// Stored rows supply only an id and a unit count. Product details come from
		// ModuleTienda.productos, so an id that is missing from the loaded catalog is dropped from
		// the cart view.
		ArrayList<Producto> productosFromBD = sdk.getProductosCarrito();
		for (int i = 0; i < productosFromBD.size(); i++) {
			Producto productoFromBD = productosFromBD.get(i);
			
			int id = productoFromBD.id;
			Producto producto = ModuleTienda.productos.get(id);
			
			if (producto != null){
				// This writes the stored units onto the shared catalog object, so other screens
				// that hold the same Producto see the new count.
				producto.unidades = productoFromBD.unidades;
				productos.add(producto);
			}
		}
		
		listViewProductos = (ListView) findViewById(R.id.listViewProductos);
		adapter = new ModuleTiendaCarritoAdapter(this, productos);
		listViewProductos.setAdapter(adapter);
		
		// Aqui sirve el touchListener para que al hacer swipe a izquierda o derecha se borre el objeto
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(listViewProductos, swipeListener, this);
	    touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
	    listViewProductos.setOnTouchListener(touchListener);
		
		// The total label is assigned here, after the adapter is set. The rows, which call
		// setTotalPrice, are drawn later during layout, so the label is ready by then.
		precioTotalTV = (TextView)findViewById(R.id.totalPrice);
	}

	/**
	 * Builds {"line_items": [...]} with one entry per cart product, in list order, and appends its
	 * text to the base URL.
	 */
	public void onComprar(View view){
		JSONArray jsonArray = new JSONArray();
		
		for (Producto producto : productos) {
			jsonArray.put(producto.getJsonToBuy());
		}
		
		JSONObject finalJson = new JSONObject();
		try {
			finalJson.put("line_items", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String urlExtension = convertToUTF8(finalJson.toString());
		
		final String finalUrl = URL_BASE_COMPRA + urlExtension;
		
		openURL(finalUrl);
	}
	
	/**
	 * Reinterprets the UTF-8 bytes as ISO-8859-1, one character per byte. ASCII text comes through
	 * unchanged, while each non-ASCII character turns into two to four characters. Returns null if
	 * the encoding is unavailable.
	 */
	public static String convertToUTF8(String s) {
		
		String out = null;
	    try {
	        out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
	    } catch (java.io.UnsupportedEncodingException e) {
	        return null;
	    }
	    return out;
	}
	
	public void openURL(String url ){
        // ACTION_VIEW hands the URL to whatever app handles it, usually the browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
	
	
	public void setTotalPrice(String totalPriceString) {
		precioTotalTV.setText(totalPriceString + " €");
	}
	

	
	/**
	 * Of these callbacks only onDismiss acts. The other swipe and click callbacks are left empty.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void OnClickListView(int position) { }
		@Override
		public void LoadDataForScroll(int count) { }
		@Override
		public void HalfSwipeListView(int position) { }
		@Override
		public void FullSwipeListView(int position) { }

		@Override
		public void onDismiss(ListView listView, int[] pos) {

			Toast.makeText(ModuleTiendaCarrito.this, "Se ha borrado correctamente", Toast.LENGTH_SHORT).show();
			// Each dismissed position goes to the adapter's remove, which deletes the row from
			// storage, from the list and from the total.
			for (int i : pos) {
				adapter.remove(i);
			}

		}

	};
}
