/*
 * Binds events to rows with a title, a subtitle and an image, and caches each row's child views in
 * a ViewHolder stored as the row's tag. Images are handed to ApplicationUtils.downloadImage
 * together with the target view.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;

public class ModuleEasyShareGridAdapter extends ArrayAdapter<TWEvent> {
	private Context context;
	private int layoutResourceId = R.layout.module_programa_jurado_row;
	private ArrayList<TWEvent> data = new ArrayList<TWEvent>();

	public ModuleEasyShareGridAdapter(Context context, ArrayList<TWEvent> data) {
		super(context, R.layout.module_programa_jurado_row, data);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("EASYSHARE", "getView " + position);
		
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context given to the constructor has to be an Activity, because the inflater is
			// taken from it through this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) row.findViewById(R.id.perfilTitleLabel);
			holder.image = (ImageView) row.findViewById(R.id.perfilPreviewImage);
			holder.subText = (TextView) row.findViewById(R.id.statusTitle);
			row.setTag(holder);
		} else {
			// A recycled row was inflated by the branch above, which stored its holder as the tag.
			holder = (ViewHolder) row.getTag();
		}

		TWEvent item = data.get(position);
		
		ApplicationUtils.downloadImage(item.eventThumbnailFile, holder.image);
		
		holder.title.setText(item.name);
		holder.subText.setText(item.subName);
		
		return row;
	}

	public ArrayList<TWEvent> getData() {
		// Returns the same list the adapter was built with, not a copy.
		return data;
	}

	static class ViewHolder {
		TextView title;
		ImageView image;
		TextView subText;
	}
}
