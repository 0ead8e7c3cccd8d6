/*
 * Shows a JSON event of type 1 from the "configJson" intent extra. The title and text go to their
 * views, and an image named in the JSON is decoded from the event's content folder. The share menu
 * opens at once when sharing was chosen.
 */
package com.sytenex.masterchef.controllers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a JSON event of type 1: its title, text and image (a file of the event's folder).
 */
public class TWJson1ViewController extends ShareableEvent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_json1);

		JSONObject json;
		try {
			json = new JSONObject(getIntent().getStringExtra("configJson"));
		} catch (JSONException e) {
			// Malformed JSON leaves an empty object, so each field below reads as an empty string.
			json = new JSONObject();
		}
		((TextView) findViewById(R.id.json1Title)).setText(json.optString("title"));
		((TextView) findViewById(R.id.json1Text)).setText(json.optString("text"));
		String image = json.optString("image");
		// optString gives an empty string for an absent key, so the image view keeps its layout
		// content then.
		if (image.length() > 0) {
			((ImageView) findViewById(R.id.json1Image)).setImageBitmap(
					BitmapFactory.decodeFile(invokeEvent.eventContentFile.getFolderContentForFile() + image));
		}

		if (invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}
}
