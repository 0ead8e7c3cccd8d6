/*
 * Feeds the category picker list. Each row is a checkbox named after one category and is ticked
 * according to the edit-recipe activity's categoriasSelecionadas entry at the same position. Each
 * toggle is reported back through onCategoriaClicked, so the selection lives in the activity, and
 * that array needs at least as many entries as the list.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.util.ArrayList;

public class ModuleRecetasCategoriasAdapter extends BaseAdapter {
	LayoutInflater inflater = null;

	private ModuleRecetasEditReceta actividad;
	private ArrayList<RecetaCategoria> categorias;

	public ModuleRecetasCategoriasAdapter(ModuleRecetasEditReceta actividad,
			ArrayList<RecetaCategoria> categorias) {
		this.actividad = actividad;
		this.categorias = categorias;
		this.inflater=actividad.getLayoutInflater();
	}

	public void setCategorias(ArrayList<RecetaCategoria> categorias) {
		this.categorias = categorias;
		notifyDataSetChanged();
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		RecetaCategoria categoria = categorias.get(position);

		// A fresh row is inflated on every call and the recycled view is ignored, so no earlier
		// checkbox state or listener carries over.
		vi = inflater.inflate(R.layout.module_recetas_categoria, null,
				true);

		CheckBox checkbox = (CheckBox) vi
				.findViewById(R.id.checkBox1);
		// The state is set before the listener is attached, so restoring a ticked box does not
		// report a change back to the activity.
		if (actividad.categoriasSelecionadas[position]) {
			checkbox.setChecked(true);
		}
		checkbox.setText(categoria.nombre);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				actividad.onCategoriaClicked(position, isChecked);
			}
		});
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
}
