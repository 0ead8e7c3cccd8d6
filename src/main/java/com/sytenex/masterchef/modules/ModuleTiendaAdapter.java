/*
 * Fills each row of the store's category list with the category's name, its product count and,
 * when the category has a file, an image loaded through ImageLoader. Rows reuse recycled views,
 * and the adapter reads directly from the list passed in, so it reflects that list's current
 * contents.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Categoria;

import java.util.ArrayList;

public class ModuleTiendaAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<Categoria> categorias;
	/**
	 * Each adapter keeps the inflater of its own activity.
	 */
	private LayoutInflater inflater  = null;
	public ImageLoader imageLoader;

	public ModuleTiendaAdapter(Activity actividad, ArrayList<Categoria> categorias) {
		activity = actividad;
		this.categorias = categorias;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath());
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View view = vi;
		
		if (view == null) {
			// A row is inflated only when no recycled view is offered. The fields below are
			// rebound on every call, so recycled rows show the current category.
			view = inflater.inflate(R.layout.module_tienda_row, parent, false);
		}
		
		ImageView imageItem = (ImageView) view.findViewById(R.id.categoriaImagen);
		TextView titleText = (TextView) view.findViewById(R.id.categoriaTitulo);
		TextView numProductsText = (TextView) view.findViewById(R.id.categoriaProductos);
		
		final Categoria categoria = categorias.get(position);
		
		titleText.setText(categoria.nombre);
		
		// The count is the length of the category's product-id array. For example, an array of 3
		// ids shows "3 productos", and an empty one shows "0 productos".
		numProductsText.setText(getNumProductsText(categoria.productos));
		
		Typeface font = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans-Semibold.ttf");
		titleText.setTypeface(font);
		
		Typeface fontItalic = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans-Italic.ttf");
		numProductsText.setTypeface(fontItalic);
		
		// The image is requested only when the category has a file. A category without one keeps
		// whatever the image view already shows.
		if (categoria.file != null){
			imageLoader.DisplayImage(categoria.file.fileTag, imageItem);
		}
		
		return view;
		
	}
	
	private String getNumProductsText(int[] productos2) {
		return String.valueOf(productos2.length) + " productos"; 
	}
	
	@Override
	public int getCount() { return categorias.size(); }
	@Override
	public Object getItem(int position) { return categorias.get(position); }
	@Override
	public long getItemId(int position) { return categorias.get(position).id; }
	
}
