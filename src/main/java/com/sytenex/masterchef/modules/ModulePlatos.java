/*
 * Lists the user's dishes in a portrait-locked grid and lets the user add a new one by photo.
 * setViews attaches a ModulePlatosAdapter over an empty list. onResume runs after onCreate and on
 * every return to the screen; it reloads the dishes from sdk and pushes them into the adapter.
 * When there are none, a dialog offers to go straight to ModulePlatosNew.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.GridView;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.structures.Plato;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ModulePlatos extends Module {
	GridView gridView;
	private ModulePlatosAdapter adapter;
	private ArrayList<Plato> platos = new ArrayList<Plato>();
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_platos);
		ActionBar ab = getSupportActionBar();
		ActionBarUtils.setActionBar(this, ab, true);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setViews();
	}
	
		
	private void setViews() {
		gridView = (GridView) findViewById(R.id.platosGrid);
		adapter = new ModulePlatosAdapter(ModulePlatos.this,
				R.layout.module_platos_element, this.platos);
		gridView.setAdapter(adapter);			
	}

	public void onHacerFoto(View view) {
		Intent intent = new Intent(this, ModulePlatosNew.class);
		InterAppTionSDK.shouldPauseInteraction = false;
		startActivity(intent);
	}

	
	@Override
	protected void onResume() {
		// The field is replaced, but the adapter keeps its own list and receives the new items
		// only through updateData below.
		this.platos = sdk.getPlatos();
		if(this.platos.size() == 0) {		
			// Shown on every resume while the collection is empty.
			showAlertDialog();
		}
		this.adapter.updateData(platos);
		super.onResume();
	}

	private void showAlertDialog() {
		new AlertDialog.Builder(this)
		.setTitle("Atención")
		.setMessage("Aún no ha añadido ninguna fotografía a Mis Platos, ¿Desea empezar agregando una?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// onHacerFoto does not use its view argument, so null is passed.
				onHacerFoto(null);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(R.drawable.launcher_icon).show();
	}
}
