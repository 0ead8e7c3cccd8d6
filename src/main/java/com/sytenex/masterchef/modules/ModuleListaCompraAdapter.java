/*
 * List adapter over the activity's productos list that adds one trailing "add product" row.
 * Product rows show the name and quantity and a checkbox from the selected flag. Their click, edit
 * and delete listeners call back into ModuleListaCompra with the row position captured when the
 * row was built.
 */
package com.sytenex.masterchef.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;

import java.util.ArrayList;

public class ModuleListaCompraAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<ListaProducto> productos;
	private ModuleListaCompra activity;
	
	public ModuleListaCompraAdapter(ModuleListaCompra activity, ArrayList<ListaProducto> productos) {
		this.activity = activity;
		// Keeps the caller's list instance, so changes made by the activity show up after
		// notifyDataSetChanged.
		this.productos = productos;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setProductos(ArrayList<ListaProducto> productos){
		this.productos = productos;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The extra last row is the "add product" cell
		if(position == productos.size())
		{
			// Views are always inflated fresh and convertView is ignored. takeScreenShot depends
			// on getView working with a null convertView.
			view = inflater.inflate(R.layout.module_lista_celda_add, parent, false);
		}
		else
		{
			view = inflater.inflate(R.layout.module_lista_celda, parent, false);
			TextView productoNombre = (TextView) view.findViewById(R.id.productoNombre);
			TextView productoCantidad = (TextView) view.findViewById(R.id.productoCantidad);
			productoNombre.setText(productos.get(position).nombre);
			productoCantidad.setText(String.valueOf(productos.get(position).cantidad));
			final CheckBox checkbox = ((CheckBox) view.findViewById(R.id.checkBox));
			checkbox.setChecked(productos.get(position).selected);
			// The click passes the checkbox, so the activity can update it in place without a full
			// refresh.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onItemClick(checkbox, position);
				}
			});
			view.findViewById(R.id.productoEditar).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onEditProduct(position);
					
				}
			});
			view.findViewById(R.id.productoBorrar).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.onBorrarProduct(position);
					
				}
			});
		}
		return view;
	}

	@Override
	public int getCount() {
		// The +1 is the add row. An empty list still shows one row.
		return productos.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no product, so it returns null for that position.
		return position<productos.size()?productos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
