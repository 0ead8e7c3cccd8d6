/*
 * Binds a list of events to rows showing a thumbnail, the event name and its subname, reusing
 * recycled row views. The adapter holds the caller's list, and the same list is passed to the
 * superclass, so counting and binding read one shared list. Thumbnails go through an ImageLoader
 * rooted at the module files path and keyed by the thumbnail's file tag.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;

public class ModuleEasyShareAdapter extends ArrayAdapter<TWEvent> {

	private Activity activity;
	private ArrayList<TWEvent> data = new ArrayList<TWEvent>();
	/**
	 * Per adapter, obtained from the activity passed to the constructor.
	 */
	private LayoutInflater inflater = null;

	/**
	 * Created once per adapter from the application context and reused for every row.
	 */
	public ImageLoader imageLoader;

	public ModuleEasyShareAdapter(Activity a, ArrayList<TWEvent> data) {
		super(a, R.layout.module_programa_jurado_row, data);
		activity = a;
		this.data = data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 100);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already contains the views looked up by id below, so only a missing
		// convertView needs inflating. Passing parent with false gives the row its layout params
		// without attaching it.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.module_programa_jurado_row, parent, false);

		ImageView imageItem = (ImageView) vi.findViewById(R.id.perfilPreviewImage);
		TextView title = (TextView) vi.findViewById(R.id.perfilTitleLabel);
		TextView description = (TextView) vi.findViewById(R.id.perfilDescripcion);

		TWEvent item = data.get(position);
		// With no thumbnail file, nothing is loaded and the row's image is cleared.
		if (item.eventThumbnailFile != null)
			imageLoader.DisplayImage(item.eventThumbnailFile.fileTag, imageItem);
		else
			imageItem.setImageDrawable(null);
		title.setText(item.name);
		description.setText(item.subName);

		// The font is loaded from assets again on every getView call and applied to both text
		// views.
		Typeface fontRelacionados = Typeface.createFromAsset(activity.getAssets(), "fonts/Asap-Regular.ttf");
		title.setTypeface(fontRelacionados);
		description.setTypeface(fontRelacionados);

		return vi;
	}

	private Bitmap applyMask(Bitmap original) {
		Bitmap mascara = BitmapFactory.decodeResource(activity.getResources(), R.drawable.generic_mask_circulo);
		Bitmap result = Bitmap.createBitmap(mascara.getWidth(), mascara.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(original, 0, 0, null);
		c.drawBitmap(mascara, 0, 0, paint);
		paint.setXfermode(null);
		return result;
	}
}
