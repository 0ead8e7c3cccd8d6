/*
 * Shows the event's picture with the toolbar visible: onCreate inflates the image layout into the
 * ShareableEvent container, and when the event is dispatched the content file is loaded either
 * from its URL for streaming events or from the local content folder as a bitmap.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.utils.Utils;

public class PictureEvent extends ShareableEvent {

	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_image);
		showToolbar(true);
		imageView = (ImageView) findViewById(R.id.touchImage);
		
	}

	@Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {

	}

	@Override
	protected void onEventToDispatch() {
		super.onEventToDispatch();

		TWFile picture = invokeEvent.eventContentFile;
		
		// Streaming events load from the file's URL, with the launcher icon as the placeholder
		// image.
		if (invokeEvent.isStreamming()) {
			Utils.displayImage(picture.url, imageView, R.drawable.ic_launcher, null);
		} else {			
			// Non-streaming events read the file from the content folder resolved with config and
			// set the decoded bitmap directly.
			Bitmap bm = ApplicationUtils.getImageFromFile(picture.getFolderContentForFile(config), -1);
			imageView.setImageBitmap(bm);
		}
        

	}
}
