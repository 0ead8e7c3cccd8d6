/*
 * Shows one playlist, with its image, title and description at the top and its songs in a list,
 * and opens it in the Spotify app or offers to install that app. onCreate reads the "index" extra,
 * takes that entry from ModuleMusica.listas, and builds the image loader before setViews and
 * setAdapter run. Songs are resolved by id from the shared ModuleMusica.canciones map. onEscuchar
 * checks for the app's package, then either starts a view intent on a playlist URI built from
 * ModuleMusica.userId and the playlist id, or shows a dialog that leads to the store page.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Cancion;
import com.sytenex.masterchef.structures.ListaMusica;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleMusicaLista extends Module {
	private ModuleMusicaListaAdapter adapter;
	private ListaMusica listaMusica;
	private ListView listView;
	private ImageView imagenImageView;
	private TextView tituloTextView, descripcionTextView;
	private static final String SPOTIFY_PACKAGE_NAME = "com.spotify.music";
	private static final String SPOTIFY_PLAYLIST_URI = "spotify:user:%s:playlist:%s";
	public ImageLoader imageLoader;
	
	@Override @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_musica_lista);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		// A missing extra falls back to the first playlist; the index must lie within
		// ModuleMusica.listas, which the grid screen filled.
		int index = getIntent().getIntExtra("index", 0);
		listaMusica = ModuleMusica.listas.get(index);
		// Created before setViews, which uses it for the header image.
		imageLoader = new ImageLoader(getApplicationContext(), ApplicationUtils.getModuleFilesPath(), getScreenWidth());
		setViews();	
		// Runs after setViews because it needs the listView assigned there.
		setAdapter();
	}
	
	private void setAdapter() {
		int[] cancionesId = listaMusica.getCancionesId();
		ArrayList<Cancion> canciones = new ArrayList<Cancion>();
		// Keeps the playlist's order and drops ids with no parsed song; ids [4, 7, 9] with no song
		// 7 give a list of songs 4 and 9.
		for(int i=0; i<cancionesId.length; i++)
		{
			Cancion cancion = ModuleMusica.canciones.get(cancionesId[i]);
			if(cancion!=null)canciones.add(cancion);
		}
		adapter = new ModuleMusicaListaAdapter(this, canciones);
		listView.setAdapter(adapter);
	}
	
	@SuppressLint("NewApi")
	private int getScreenWidth() {
		int width;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			Display display = getWindowManager().getDefaultDisplay(); 
			width = display.getWidth();  // Deprecated
		}

		return width;
	}		

	private void setViews() {
		listView = (ListView) findViewById(android.R.id.list);
		imagenImageView = (ImageView) findViewById(R.id.musicaImagen);
		tituloTextView = (TextView)findViewById(R.id.musicaTitulo);
		descripcionTextView = (TextView)findViewById(R.id.musicaDescripcion);
		if(listaMusica.getImagenLista()!=null)imageLoader.DisplayImage( listaMusica.getImagenLista().fileTag, imagenImageView);
		tituloTextView.setText(listaMusica.getTitulo());
		descripcionTextView.setText(listaMusica.getDescipcion());
		Typeface tf;
		tf = Typeface.createFromAsset(getAssets(), "fonts/Asap-Regular.ttf");
		tituloTextView.setTypeface(tf);
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Light.ttf");
		descripcionTextView.setTypeface(tf);		
	}
	
	public void onEscuchar(View view)
	{
		boolean spotifyInstaled = isAppInstalled(SPOTIFY_PACKAGE_NAME);
		if(spotifyInstaled) launchSpotifyList();
		else showAlertDialog();
	}

	/**
	 * Takes a package name; getPackageInfo throws NameNotFoundException when no such package is
	 * installed, and that case maps to false.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	private void launchSpotifyList()
	{
		// With userId "u1" and playlist id "p2" the URI is spotify:user:u1:playlist:p2.
		String spotifyUri = String.format(SPOTIFY_PLAYLIST_URI, ModuleMusica.userId, listaMusica.getPlaylistId());
        Intent launcher = new Intent(Intent.ACTION_VIEW, Uri.parse(spotifyUri));
        startActivity(launcher);
	}
	
	private void showAlertDialog() {
		new AlertDialog.Builder(this)
		.setMessage("\u00bfDesea descargar la aplicaci\u00f3n Spotify para reproducir esta lista de reproduci\u00f3n?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				launchGooglePlay();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(R.drawable.launcher_icon).show();
	}
	
	private void launchGooglePlay() {
		// The market: scheme needs a store app; if no activity handles it, the same page is opened
		// by its web address instead.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SPOTIFY_PACKAGE_NAME)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + SPOTIFY_PACKAGE_NAME)));
		}
	}
}
