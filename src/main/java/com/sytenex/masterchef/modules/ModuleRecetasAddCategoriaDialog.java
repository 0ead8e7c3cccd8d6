/*
 * Shows the categories in a checkable list and, on Add, asks the edit-recipe activity to apply
 * them before closing. The adapter is built on the same activity and category list passed in, and
 * each checkbox change goes straight to the activity. The dialog keeps no selection of its own, so
 * the activity must hold the selection before Add is pressed.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.util.ArrayList;

public class ModuleRecetasAddCategoriaDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ModuleRecetasEditReceta activity;
	private ArrayList<RecetaCategoria> categorias;

	public ModuleRecetasAddCategoriaDialog(ModuleRecetasEditReceta a,
			ArrayList<RecetaCategoria> categorias) {
		super(a);
		this.activity = a;
		this.categorias = categorias;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, since Android refuses
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_recetas_add_categorias_dialog);

		setButtons();
	}

	private void setButtons() {

		findViewById(R.id.buttonAdd).setOnClickListener(this);
		ListView listaCategoriasLV = (ListView) findViewById(R.id.listView1);
		ModuleRecetasCategoriasAdapter adapter = new ModuleRecetasCategoriasAdapter(
				activity, categorias);
		listaCategoriasLV.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAdd:
			addCategorias();
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void addCategorias() {

		activity.addCategorias();
		dismiss();
	}
}
