/*
 * Supplies the category page list: each row is a swipe container whose first child holds a
 * category name and an image. setCategorias and updateCategorias both swap the list and notify the
 * view, and remove deletes one entry from that same list object.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.util.ArrayList;

public class ModuleRecetasCategoriasPageAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	private Activity actividad;
	private ArrayList<RecetaCategoria> categorias;

	public ModuleRecetasCategoriasPageAdapter(Activity actividad,
			ArrayList<RecetaCategoria> categorias) {
		this.actividad = actividad;
		this.categorias = categorias;
		this.inflater = actividad.getLayoutInflater();
	}

	public void setCategorias(ArrayList<RecetaCategoria> categorias) {
		this.categorias = categorias;
		notifyDataSetChanged();
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		RecetaCategoria categoria = categorias.get(position);

		TextView categoriaNombreTV;
		ImageView categoriaImageIV;

		// Only a new row gets the wrapper inflated and the page layout added inside it. A recycled
		// row already contains both and only has its text and image reset.
		if (vi == null) {
			vi = inflater.inflate(R.layout.swipe_container, parent, false);

			// The page layout goes into the wrapper's first child, so swipe_container must have a
			// ViewGroup at index 0.
			ViewGroup layout = (ViewGroup) ((ViewGroup) vi).getChildAt(0);
			
			inflater.inflate(R.layout.module_recetas_categoria_page, layout, true);
		}

		categoriaNombreTV = (TextView) vi.findViewById(R.id.categoriaNombre);
		categoriaImageIV = (ImageView) vi.findViewById(R.id.categoriaImagen);

		categoriaNombreTV.setText(categoria.nombre);
		// An idBack of -1 gets the manual image, and any other value gets the other image.
		if (categoria.idBack != -1) {
			categoriaImageIV
					.setImageResource(R.drawable.module_recetas_mc);
		} else {
			categoriaImageIV.setImageResource(R.drawable.module_recetas_manual);
		}
		return vi;
	}

	@Override
	public int getCount() {
		return categorias.size();
	}

	@Override
	public Object getItem(int position) {
		return categorias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return categorias.get(position).idBack;
	}
	
	public void updateCategorias(ArrayList<RecetaCategoria> newCategorias){
		categorias = newCategorias;
		this.notifyDataSetChanged();
	}
	
	public void remove(int position){
		// This removes the entry from the list object passed in by the caller, which the caller
		// still shares.
		categorias.remove(position);
		notifyDataSetChanged();		
	}
}
