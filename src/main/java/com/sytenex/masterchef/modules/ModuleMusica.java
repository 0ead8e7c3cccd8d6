/*
 * Shows a grid of music playlists parsed from a JSON string passed in the launching intent's
 * "configJson" extra. onCreate sets the layout and calls setViews, which fills the static listas,
 * canciones and userId fields before building the grid adapter over listas. Tapping a cell starts
 * ModuleMusicaLista with the cell position as "index"; that screen reads these same static fields,
 * so they must be filled before it opens.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Cancion;
import com.sytenex.masterchef.structures.ListaMusica;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleMusica extends Module {
	/**
	 * Playlists in JSON order; a grid position is an index into this list, and ModuleMusicaLista
	 * reads it the same way.
	 */
	public static ArrayList<ListaMusica> listas = new ArrayList<ListaMusica>();
	/**
	 * Songs keyed by their id, so a playlist can resolve the song ids it lists.
	 */
	public static SparseArray<Cancion> canciones = new SparseArray<Cancion>();
	public static String userId;
	private ModuleMusicaAdapter adapter;
	private GridView gridModules;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_musica);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		setViews();
	}
	
	
	private void setViews() {
		String jsonString = getIntent().getStringExtra("configJson");
		parseJson(jsonString);
		adapter = new ModuleMusicaAdapter(this, listas);
		gridModules = (GridView) findViewById(R.id.gridListas);
		gridModules.setAdapter(adapter);
		gridModules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				launchListaActivity(arg2);
			}
		});
	}

	private void launchListaActivity(int index) {
		Intent intent = new Intent(this, ModuleMusicaLista.class);
		intent.putExtra("index", index);
		launchActivity(intent);
	}

	/**
	 * A null string leaves the previous static data untouched. Otherwise both collections are
	 * replaced first, so a JSONException partway through keeps only what was parsed before it. A
	 * missing array is skipped by the null check in its loop condition.
	 */
	private void parseJson(String jsonContent) {
		if(jsonContent==null)return;
		listas = new ArrayList<ListaMusica>();
		canciones = new SparseArray<Cancion>();
		try {
			JSONObject json = new JSONObject(jsonContent);
			JSONArray cancionesJsonArray = json.optJSONArray("canciones");
			for( int i=0; cancionesJsonArray!=null && i<cancionesJsonArray.length();i++)
			{
				Cancion c = new Cancion(cancionesJsonArray.optJSONObject(i));
				// SparseArray.append with a key not greater than the last key falls back to put,
				// so a repeated id keeps the later song.
				canciones.append(c.getId(), c);
			}
			JSONArray jsonArray = json.optJSONArray("listas");
			for( int i=0; jsonArray!=null && i<jsonArray.length();i++)
			{
				ListaMusica l = new ListaMusica(jsonArray.optJSONObject(i));
				listas.add(l);
			}		
			userId = json.optString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
