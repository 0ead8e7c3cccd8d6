/*
 * Adapts the cart's product list for the list view. Each row shows the product's name, image, unit
 * count and line price, with plus and minus buttons. Each change writes the product back to cart
 * storage and recomputes the screen's total through setTotalPrice. Prices are strings with a
 * decimal comma, parsed to floats and formatted back with a comma.
 */
package com.sytenex.masterchef.modules;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Producto;

import java.util.ArrayList;

public class ModuleTiendaCarritoAdapter extends ArrayAdapter<Producto> {

	private LayoutInflater inflater  = null;
	private ModuleTiendaCarrito activity;
	private ArrayList<Producto> productos;

	public ImageLoader imageLoader;
	

	public ModuleTiendaCarritoAdapter(ModuleTiendaCarrito activity, ArrayList<Producto> productos) {
		// The superclass is given the same list that the activity holds, so the activity and this
		// adapter share one list.
		super(activity, R.layout.module_tienda_productos_element, productos);

		this.activity = activity;
		this.productos = productos;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 80);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// New rows are a swipe container whose first child receives the cart row layout, so the
		// swipe gesture can move the row content.
		if (view == null) {
			LayoutInflater inflater2 = activity.getLayoutInflater();
			view = inflater2.inflate(R.layout.swipe_container, parent, false);
	        ViewGroup viewGroup = ((ViewGroup) ((ViewGroup) view).getChildAt(0));
			inflater2.inflate(R.layout.module_tienda_carrito_row, viewGroup, true);
		}
	
		
		ImageView imageItem = (ImageView) view.findViewById(R.id.actualidadPreviewImage);
		TextView nombre = (TextView) view.findViewById(R.id.actualidadTitleLabel);
		final TextView precio = (TextView) view.findViewById(R.id.precio);
		View plusButton  = view.findViewById(R.id.buttonPlus);
		View minusButton = view.findViewById(R.id.buttonMinus);
		final TextView unidades = (TextView) view.findViewById(R.id.unidades);
		
		
		final Producto producto = productos.get(position);

		nombre.setText(producto.nombre);

		Typeface font = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans-Regular.ttf");
		nombre.setTypeface(font);
		precio.setTypeface(font);

		if (producto.imagenPrim != null)
			imageLoader.DisplayImage(producto.imagenPrim.fileTag, imageItem);
		
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The increment is saved straight away, so the stored cart matches the on-screen
				// count before the line and total prices are redrawn.
				producto.unidades ++;
				
				InterAppTionSDK.writeProductoCarrito(producto);
				
				unidades.setText(producto.unidades+"");
				
				String newPrice = multiplyPrice(producto.precio, producto.unidades);
				precio.setText(newPrice + " €");
				
				refreshTotalPrice();
			}
		});
		
		
		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The minus button stops at 1. Removing an item is done by swiping, not by
				// decrementing to zero.
				if (producto.unidades > 1) {
					producto.unidades --;
					
					InterAppTionSDK.writeProductoCarrito(producto);
					
					unidades.setText(producto.unidades+"");
					
					String newPrice = multiplyPrice(producto.precio, producto.unidades);
					precio.setText(newPrice + " €");
					
					refreshTotalPrice();
				}
			}
		});
		

		unidades.setText(producto.unidades+"");
		
		String newPrice = multiplyPrice(producto.precio, producto.unidades);
		precio.setText(newPrice + " €");
		
		// The total is recomputed over the whole list each time a row is bound, so it reflects any
		// unit changes.
		refreshTotalPrice();
		
		return view;
	}
	
	/**
	 * Example: "12,50" with 3 units becomes "12.50", then 12.5, then 37.5, then "37.50", then
	 * "37,50". "12" with 2 units gives "24".
	 */
	private String multiplyPrice(String priceString, int unidades){
		priceString = priceString.replace(',', '.');
		float price = Float.valueOf(priceString);
		price = price * unidades;
		String priceString2 = fmt(price);
		priceString2 = priceString2.replace('.', ',');
		return priceString2;
	}
	
	/**
	 * Whole values print with no decimals. Others print with two decimals in the default locale,
	 * so a locale that already uses a comma passes through the caller's '.'-to-',' replace
	 * unchanged.
	 */
	private String fmt(float d){
		if(d == (long) d)
			return String.format("%d",(int)d);
		else
			return String.format("%.2f",d);
	}
	
	/**
	 * Example: "2,50" times 2 plus "10" times 1 gives 15, shown as "15". A total of 15.5 would be
	 * shown as "15,50".
	 */
	private void refreshTotalPrice(){
		float totalPrice = 0;
		for (Producto producto : productos) {
			String priceString = producto.precio.replace(',', '.');
			float price = Float.valueOf(priceString);
			price = price * producto.unidades;
			totalPrice += price;
		}
		String totalPriceString = fmt(totalPrice);
		totalPriceString = totalPriceString.replace('.', ',');

		activity.setTotalPrice(totalPriceString);
	}
	

	/**
	 * The stored cart entry is deleted first, while the index still points at the product. Then
	 * the row is dropped from the shared list and the view and total are refreshed.
	 */
	public void remove(int index) {
		InterAppTionSDK.deleteProductoCarrito(productos.get(index));
		productos.remove(index);
		notifyDataSetChanged();
		refreshTotalPrice();

	}

}
