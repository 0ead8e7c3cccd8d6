/*
 * Builds a card collection screen from intent extras. onCreate sizes the card array to the larger
 * of the Cards extra and the number of saved events, and puts the saved events in its first slots.
 * It loads the background image. Then, off the UI thread, it downloads and decodes the default
 * image, and only after that hands the cards and the bitmap to ModuleColeccionAdapter.
 */
package com.sytenex.masterchef.modules;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;

import java.util.ArrayList;

/**
 * A collection of cards: its saved events fill the first of the "Cards" slots and the rest show
 * the default image with their number. "Size" is the number of columns, "Orientation" 1 turns
 * the screen to landscape.
 */
public class ModuleColeccion extends Module {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("Orientation", 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.module_coleccion);
		((TextView) findViewById(R.id.collectionDescription)).setText(getIntent().getStringExtra("collectionDescription"));

		final GridView grid = (GridView) findViewById(R.id.collectionGrid);
		// Columns default to 3 and never go below 1, so a Size of 0 or less gives one column.
		grid.setNumColumns(Math.max(1, getIntent().getIntExtra("Size", 3)));

		ArrayList<TWEvent> saved = InterAppTionSDK.findEventsWithFatherId(getIntent().getIntExtra("fatherId", 0));
		// With Cards 10 and 4 saved events, the array has 10 slots and the last 6 are null. With
		// Cards 2 and 4 events, it grows to 4 so that no saved event is dropped.
		final TWEvent[] cards = new TWEvent[Math.max(getIntent().getIntExtra("Cards", 0), saved.size())];
		for (int i = 0; i < saved.size(); i++) {
			cards[i] = saved.get(i);
		}

		// Both files take their id from a string extra and their url from another extra, and both
		// are marked as module files.
		final TWFile background = moduleFile("BackgroundId", "BackgroundUrl");
		final TWFile defaultImage = moduleFile("DefaultImageId", "DefaultImageUrl");
		ApplicationUtils.downloadImage(background, (ImageView) findViewById(R.id.collectionBackground));
		// Download and decode run off the UI thread. The grid has no adapter until onPostExecute
		// sets one.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				defaultImage.downloadFile();
				return ApplicationUtils.getImageFromFilePath(defaultImage.getFullPath(), 75);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				grid.setAdapter(new ModuleColeccionAdapter(ModuleColeccion.this, cards, bitmap));
			}
		}.execute();
	}

	private TWFile moduleFile(String idExtra, String urlExtra) {
		TWFile file = new TWFile(ApplicationUtils.stringToInt(getIntent().getStringExtra(idExtra)),
				getIntent().getStringExtra(urlExtra), Constants.FileType.kFileTypeImagen);
		file.saveAsModuleFile = true;
		return file;
	}
}
