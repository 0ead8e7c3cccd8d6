/*
 * Lists the recipes that sdk returns for the author id given in the "authorId" extra. The list is
 * held in the static field recetas, which is also handed to ModuleProgramaPerfilesRecetasAdapter.
 * The adapter calls back into launchReceta, onBorrar and actualizarCeldasRecetas. A deletion first
 * asks for confirmation, then removes the recipe through sdk and from the list, and then refreshes
 * the rows.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.MCReceta;

import java.util.ArrayList;

public class ModuleProgramaPerfilesRecetas extends Module {

	private ListView listView;
	private ModuleProgramaPerfilesRecetasAdapter adapter;
	/**
	 * It is public and static, so it outlives this screen, and getData replaces it each time the
	 * activity is created.
	 */
	public static ArrayList<MCReceta> recetas = new ArrayList<MCReceta>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa_perfiles_recetas);
		getWindow().getDecorView().setBackgroundResource(
				R.drawable.generic_background);
		// getData must run before setViews because the adapter is built on the list that getData
		// assigns.
		getData();
		setViews();
	}

	
	private void getData() {
		Intent data = getIntent();
		// -1 is what reaches sdk when the extra is missing.
		int authorId = data.getIntExtra("authorId", -1);
		recetas = sdk.getRecetasModule(authorId);
	}

	private void setViews() {
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new ModuleProgramaPerfilesRecetasAdapter(this, recetas);
		listView.setAdapter(adapter);
	}
	
	public void launchReceta(MCReceta receta){
		// indexOf matches with equals and returns -1 for a recipe that is not in the list. That
		// index is what ModuleRecetasShowReceta receives as "indexOfReceta2".
		int indexOfReceta = recetas.indexOf(receta);
		Intent intent = new Intent(this, ModuleRecetasShowReceta.class);
		intent.putExtra("indexOfReceta2", indexOfReceta);
		launchActivity(intent);
	}
	

	public void actualizarCeldasRecetas() {
		// The same list is passed back in, so this mainly triggers notifyDataSetChanged to redraw
		// the rows.
		adapter.updateData(recetas);
	}
	
	public void onBorrar(final MCReceta receta) {
		// Nothing is deleted here; deletion happens only if the user taps "Sí" in the dialog.
		showDialog(receta);
	}
	
	private void showDialog(final MCReceta receta) {
		new AlertDialog.Builder(this)
				.setTitle("Atención")
				.setMessage("¿Desea borrar esta receta?")
				.setPositiveButton("Sí",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								borrarReceta(receta);
								dialog.dismiss();
							}

						})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).setIcon(R.drawable.launcher_icon).show();
	}
	
	private void borrarReceta(MCReceta receta) {
		// The recipe is deleted in sdk first, then removed from memory, and then the rows are
		// redrawn so they match the new list.
		sdk.deleteReceta(receta);
		recetas.remove(receta);
		actualizarCeldasRecetas();
	}
}
