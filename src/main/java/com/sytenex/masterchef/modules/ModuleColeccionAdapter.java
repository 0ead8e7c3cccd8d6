/*
 * Feeds a grid of collection slots from an array of events, where a null entry marks a slot not
 * yet available. The constructor and setEvents both rebuild a bitmap list with one entry per slot,
 * in slot order, and getView reads that list by position. Filled slots show the event thumbnail
 * and open the event on tap; empty slots show the default image with a slot number and a short
 * toast on tap.
 */
package com.sytenex.masterchef.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;

public class ModuleColeccionAdapter extends BaseAdapter {
	private Context context;
	private TWEvent[] events;
	/**
	 * Parallel to events: index i holds the thumbnail of events[i], or defaultImage when events[i]
	 * is null.
	 */
	private ArrayList<Bitmap> cards;
	private Bitmap defaultImage;

	public ModuleColeccionAdapter(Context c, TWEvent[] events, Bitmap defaultImage) {
		context = c;
		this.events = events;
		this.defaultImage = defaultImage;
		setCardImages();
	}

	@Override
	public int getCount() {

		return events.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridElementLayout = new View(context);
		gridElementLayout = inflater.inflate(R.layout.module_coleccion_elemento, null);

		ImageView childImageView = (ImageView) gridElementLayout.findViewById(R.id.grid_item_image);

		childImageView.setImageBitmap(cards.get(position));

		// This is a reference comparison, so only slots that setCardImages filled with
		// defaultImage show a number; position 0 is labelled "1" and position 4 "5".
		if(cards.get(position) == defaultImage){
			TextView numero = (TextView) gridElementLayout.findViewById(R.id.collectionNumber);
			numero.setText(String.valueOf(position + 1));
		} else {
			gridElementLayout.findViewById(R.id.collectionNumber).setVisibility(View.GONE);
		}

		childImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the events field when the tap happens, so after setEvents a tap reaches
				// the current array.
				if (events[position] != null) {
					InterAppTionSDK.dispatchViewControllerForEvent(events[position]);
				} else {
					Toast.makeText(context, "no dispone de dicho evento a\ufffdn", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return gridElementLayout;
	}

	public void setEvents(TWEvent[] events) {
		this.events = events;
		// Rebuilds cards so it stays aligned index by index with the new array.
		setCardImages();
	}

	private void setCardImages() {
		cards = new ArrayList<Bitmap>();
		
		for (int i = 0; i < events.length; i++) {
			if (events[i] != null) {
				Bitmap eventThumbnail = ApplicationUtils.getImageFromFile(events[i].eventThumbnailFile.getFolderContentForFile(), 75);
				cards.add(eventThumbnail);
			} else {
				cards.add(defaultImage);
			}
		}
	}
}
