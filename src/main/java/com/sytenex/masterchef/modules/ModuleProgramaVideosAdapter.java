/*
 * Binds each video row with its title, emission date, and duration formatted as hh:mm:ss, and
 * loads the thumbnail through ImageLoader. It shares the list that ModuleProgramaVideos fills, and
 * it calls checkList on every bind so that the activity can load more pages.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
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
import com.sytenex.masterchef.structures.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

public class ModuleProgramaVideosAdapter extends ArrayAdapter<VideoItem> {

	private LayoutInflater inflater = null;
	private ArrayList<VideoItem> videos;
	private ModuleProgramaVideos activity;
	public ImageLoader imageLoader;

	public ModuleProgramaVideosAdapter(Activity activity,
			ArrayList<VideoItem> videoItems) {
		super(activity, R.layout.module_programa_videos_row, videoItems);
		// The constructor casts its argument, so only a ModuleProgramaVideos activity works here.
		this.activity = (ModuleProgramaVideos) activity;
		// This holds the activity's own list, so items appended there show after
		// notifyDataSetChanged.
		videos = videoItems;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(),
				ApplicationUtils.getModuleFilesPath());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_programa_videos_row,
					parent, false);
		}

		ImageView imageItem = (ImageView) convertView
				.findViewById(R.id.videoPreviewImage);
		TextView title = (TextView) convertView
				.findViewById(R.id.videoTitleLabel);
		TextView date = (TextView) convertView.findViewById(R.id.videoFecha);
		TextView dateLabel = (TextView) convertView
				.findViewById(R.id.videoFechaLabel);
		TextView duration = (TextView) convertView
				.findViewById(R.id.videoDuration);
		TextView durationLabel = (TextView) convertView
				.findViewById(R.id.videoDurationLabel);

		VideoItem videoItem = videos.get(position);

		title.setText(videoItem.getShortTitle());
		date.setText(videoItem.getDateOfEmission());
		duration.setText(convertMillisToTime(videoItem.getDuration()));

		// The fonts are loaded from assets again on every bind.
		Typeface fontMedium = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
		title.setTypeface(fontMedium);

		Typeface fontLight = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Light.ttf");
		dateLabel.setTypeface(fontLight);
		durationLabel.setTypeface(fontLight);
		date.setTypeface(fontLight);
		duration.setTypeface(fontLight);

		if (videoItem.getThumbnail() != null) {
			imageLoader.DisplayImage(videoItem.getThumbnail(), imageItem);
		}

		// Every bind reports its position so the activity can decide whether to fetch the next
		// page.
		activity.checkList(position);

		return convertView;
	}

	private String convertMillisToTime(long timeInMillis) {
		// Positive durations gain one second before they are split. For example, 125500 ms becomes
		// 126500, which is 2 minutes and 6 seconds, giving "00:02:06". Hours wrap at 24.
		if (timeInMillis > 0) {
			timeInMillis = timeInMillis + 1000;
		}
		int second = (int) (timeInMillis / 1000) % 60;
		int minute = (int) ((timeInMillis / (1000 * 60)) % 60);
		int hour = (int) ((timeInMillis / (1000 * 60 * 60)) % 24);

		return String.format(Locale.getDefault(), "%02d:%02d:%02d",
				hour, minute, second);
	}

}
