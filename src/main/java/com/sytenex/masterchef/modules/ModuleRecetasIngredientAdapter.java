/*
 * Adapter that shows a list of ingredients as numbered rows. It keeps a reference to the list it
 * is given; setIngredientes and refreshData both swap that reference and notify the list view to
 * redraw.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;

import java.util.ArrayList;

public class ModuleRecetasIngredientAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	
	private Activity actividad;
	
	private ArrayList<ListaProducto> ingredientes;
	
	public ModuleRecetasIngredientAdapter(Activity actividad, ArrayList<ListaProducto> ingredientes) {
		this.actividad = actividad;
		this.ingredientes = ingredientes;
		inflater = actividad.getLayoutInflater();
	}

	public void setIngredientes(ArrayList<ListaProducto> ingredientes) {
		this.ingredientes = ingredientes;
		notifyDataSetChanged();
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView. The number is position plus
		// one, so position 0 shows "1.".
		View vi = inflater.inflate(R.layout.module_recetas_ingredient, null, true);
		TextView ingredienteNumero = (TextView) vi.findViewById(R.id.ingredientNumber);
		TextView ingredienteNombre = (TextView) vi.findViewById(R.id.ingredientText);

		ListaProducto ingrediente = ingredientes.get(position);

		ingredienteNumero.setText(String.valueOf(position+1) + ".");
		ingredienteNombre.setText(ingrediente.nombre);
		
		return vi;
	}
	
	@Override
	public int getCount() {
		return ingredientes.size();
	}

	@Override
	public Object getItem(int position) {
		return ingredientes.get(position);	
	}

	@Override
	public long getItemId(int position) {
		// The ingredient's own id is used as the item id.
		return ingredientes.get(position).id;
	}
	
	public void refreshData(ArrayList<ListaProducto> nuevosIngredientes) {
		ingredientes = nuevosIngredientes;
		notifyDataSetChanged();
	}

}
