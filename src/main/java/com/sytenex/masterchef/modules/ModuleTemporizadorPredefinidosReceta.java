/*
 * Shows one recipe in full. It reads the recipe id from the launching intent, loads the recipe
 * from the SDK, fills in the title, description and image, and lists the recipe's steps with an
 * adapter. The recipe must be loaded before setViews, because setViews reads its fields.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Receta;

import java.io.File;

/**
 * This class shows a predefined recipe and its steps
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModuleTemporizadorPredefinidosReceta extends Module
{
	private ListView listView;
	private TextView descripciónTextView;
	private TextView tituloTextView;
	private ImageView imagenImageView;
	private ModuleTemporizadorPredefinidosRecetaAdapter adapter;
	/**
	 * This empty recipe is replaced in onCreate by the one loaded from the SDK.
	 */
	private Receta receta = new Receta();
	
	
	/** 
	 * Called when the activity is created
	 */ 
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The id arrives as a long extra and is narrowed to int; a missing extra gives 0.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.module_temporizador_predefinidos_receta);
		
		// Id de la receta seleccionada
		int recetaId = (int) getIntent().getLongExtra("recetaId", 0);
		
		// Load the recipe
		receta = sdk.getReceta(recetaId);
		
		// setViews fills the views from receta, so it has to follow the load.
		setViews();
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background); // Proyectar imagen de fondo

		// The adapter shows the loaded recipe's steps list.
		adapter = new ModuleTemporizadorPredefinidosRecetaAdapter(ModuleTemporizadorPredefinidosReceta.this, receta.pasos);
		listView.setAdapter(adapter);

	}
   
	/**
	 * This method sets the views of the activity
	 */
	private void setViews()
	{
		// Set up the views with the recipe data
		listView = (ListView) findViewById(android.R.id.list);
		imagenImageView = (ImageView) findViewById(R.id.imagenReceta);
		tituloTextView = (TextView) findViewById(R.id.tituloReceta);
		descripciónTextView = (TextView) findViewById(R.id.descripcionReceta);
		
		tituloTextView.setText(receta.title);
		descripciónTextView.setText(receta.description);
		
		// As in the list screen, -1 means there is no image to show.
		if (receta.imageId != -1)
        {
			File file = new File(ApplicationUtils.getUserImagesPath(receta.imageId));
        	// The image is loaded from the parent folder's absolute path at size 120, larger than
        	// the 50 used for the list rows.
        	Bitmap bm = ApplicationUtils.getImageFromFile(file.getParentFile().getAbsolutePath(), 120);
        	imagenImageView.setImageBitmap(bm);
        }
		
		// Set fontTypes
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		((TextView) findViewById(R.id.seccion1Text)).setTypeface(fontBold);
		((TextView) findViewById(R.id.videoDuration)).setTypeface(fontBold);
   		// The title and description use the regular font, while the section heading and duration
   		// labels use the semibold one.
   		tituloTextView.setTypeface(fontRegular);
   		descripciónTextView.setTypeface(fontRegular);
	}
}
