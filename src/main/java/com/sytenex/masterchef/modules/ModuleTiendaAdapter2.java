package com.sytenex.masterchef.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytenex.masterchef.structures.Producto;

import java.util.ArrayList;

/**
 * The shop's search results, drawn as the product rows of ModuleTiendaProductosAdapter; the list
 * shown is replaced with setProductos.
 */
public class ModuleTiendaAdapter2 extends BaseAdapter {

	private final ModuleTienda activity;
	private ModuleTiendaProductosAdapter rows;

	public ModuleTiendaAdapter2(ModuleTienda activity, ArrayList<Producto> productos) {
		this.activity = activity;
		setProductos(productos);
	}

	public void setProductos(ArrayList<Producto> productos) {
		rows = new ModuleTiendaProductosAdapter(activity, productos);
	}

	@Override
	public int getCount() {
		return rows.getCount();
	}

	@Override
	public Producto getItem(int position) {
		return rows.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.getView(position, convertView, parent);
	}
}
