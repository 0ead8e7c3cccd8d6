/*
 * Feeds a ViewPager with one page per carousel item of a module, reading the item list and click
 * flag from module.carruselInfo once at construction. Each page shows the item's image from local
 * storage or, when missing and online, downloads it; extracted zip content is also rendered in a
 * WebView from its index.html. Tapping an image either fires the item's event through
 * InterAppTionSDK or launches the whole module in the owning ModulesActivity. Views are added and
 * removed on the UI thread, and destroyed pages recycle their bitmaps.
 */
package com.sytenex.masterchef.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.structures.CarruselItem;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CarouselAdapter extends PagerAdapter {

	ModulesActivity context;
	final ArrayList<CarruselItem> items;
	LayoutInflater inflater;
	boolean click;
	TWModule module;

	public CarouselAdapter(Context context, TWModule module) {
		// The cast requires the context to be a ModulesActivity, whose launchModule and
		// runOnUiThread are used later.
		this.context = (ModulesActivity) context;

		// Store module
		this.module = module;
		// The click flag is copied once, while items refers to the module's own list, so later
		// changes to that list change getCount.
		click = module.carruselInfo.click;
		this.items = module.carruselInfo.carruselItems;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Compares by identity because instantiateItem returns the inflated page itself as the
		// key.
		return view == ((ViewGroup) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final View itemView = inflater.inflate(R.layout.main_carousel_item,
				container, false);

		final ImageView moduleImageView = (ImageView) itemView
				.findViewById(R.id.carouselItemImage);

		TWFile fileObject = items.get(position).file;
		// The same existence check on this folder decides both the WebView branch and the image
		// branch below.
		File folderFile = new File(fileObject.getFolderContentForFile());

		if (fileObject.fileType == Constants.FileType.kFileTypeZip) {

			// A zip counts as extracted only if its folder exists and its first listed entry
			// exists; otherwise a toast reports the file as missing and no WebView is shown.
			if (!folderFile.exists()
					|| !hasFirstFile(folderFile)) {
				Toast.makeText(context, "Archivo no encontrado",
						Toast.LENGTH_SHORT).show();
			} else {

				WebView webView = (WebView) itemView
						.findViewById(R.id.moduleWebView);
				webView.setVisibility(View.VISIBLE);

				// Configure webview
				webView.getSettings().setJavaScriptEnabled(true);

				// Load file
				String finalUrl = fileObject.getFolderContentForFile()
						+ "index.html";
				String url = "file://" + finalUrl;

				webView.loadUrl(url);
			}
		}

		// Set the image
		// Check if the file exists in the filesystem. If not, download from
		// server.

		if (folderFile.exists() && hasFirstFile(folderFile)) {

			Bitmap bm = ApplicationUtils.getImageFromFile(
					fileObject.getFolderContentForFile(), 400);
			moduleImageView.setImageBitmap(bm);

		} else if (InterAppTionSDK.hasInternet()) {

			// Reached only when the local folder is missing or empty; without a connection the
			// image stays unset.
			ApplicationUtils.downloadImage(fileObject, moduleImageView);
		}

		moduleImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		moduleImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				onClickCarousel(position);
			}
		});

		// Adding to the pager is posted to the UI thread, so the page may appear only after this
		// method has returned.
		context.runOnUiThread(new Runnable() {

			public void run() {

				((ViewPager) container).addView(itemView);
			}
		});

		return itemView;
	}

	private void onClickCarousel(int position) {

		// An event fires only when clicks are enabled and the item carries one; its id is resolved
		// through InterAppTionSDK before analyzeAwakeUp. In every other case the module opens.
		if (click && items.get(position).event != null) {
			int objectId = items.get(position).event._id;
			// Get the event object from InterAppTionSDK
			TWEvent event = InterAppTionSDK.getEventById(objectId);

			InterAppTionSDK.analyzeAwakeUp(event);
		} else
			context.launchModule(module);

	}

	/**
	 * listFiles returns null for a non-directory or on an I/O error, which counts as no content.
	 */
	private static boolean hasFirstFile(File folder) {
		File[] files = folder.listFiles();
		return files != null && files.length > 0 && files[0].exists();
	}

	@Override
	public void destroyItem(final ViewGroup container, int position, final Object object) {

		context.runOnUiThread(new Runnable() {
			// Destroy the image to free memory
			public void run() {

				ViewGroup itemView = (ViewGroup) object;
				ImageView moduleImageView = (ImageView) itemView
						.findViewById(R.id.carouselItemImage);

				// The bitmap is recycled before the page is detached, so nothing may draw it
				// afterwards.
				if (moduleImageView.getDrawable() != null)
					((BitmapDrawable) moduleImageView.getDrawable()).getBitmap()
							.recycle();
				((ViewPager) container).removeView(itemView);
			}
		});

	}

}
