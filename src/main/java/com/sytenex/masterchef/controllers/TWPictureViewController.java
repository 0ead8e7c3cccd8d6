/*
 * Decodes the image file at the event content's full path into a bitmap and shows it. When the
 * event arrives with sharing selected, the share menu opens straight away after the image is set.
 */
package com.sytenex.masterchef.controllers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.sytenex.masterchef.R;

/**
 * Shows the event's image.
 */
public class TWPictureViewController extends ShareableEvent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_picture);

		ImageView pictureImage = (ImageView) findViewById(R.id.pictureImage);
		pictureImage.setImageBitmap(BitmapFactory.decodeFile(invokeEvent.eventContentFile.getFullPath()));

		if (invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}
}
