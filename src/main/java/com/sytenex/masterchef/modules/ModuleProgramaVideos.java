/*
 * Shows a paged list of program videos. setViews requests the first page, and each successful
 * response appends its items to the static videoItems and advances numPage. The adapter calls
 * checkList whenever it binds a row, and that loads the next page once the user nears the end of a
 * full page. The "completos" extra switches every request to a type-filtered query. Tapping a row
 * passes its position to ModuleProgramaVideosVideo.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.VideoItem;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleProgramaVideos extends Module {

	/**
	 * Used both for the request size and for the paging arithmetic in checkList.
	 */
	private static final int PAGE_SIZE = 10;
	public static ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();

	private ModuleProgramaVideosAdapter adapter;
	private ListView listView;
	
	/**
	 * Rows left before the end of the loaded pages at which the next page is requested.
	 */
	private int ITEMS_LEFT_TO_LOAD_MORE = 4;
	private int numPage = 0;
	private boolean videosCompletos = false;
	private boolean firstLoad = true;
	private boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa_videos);
		// This resets the shared list on each creation, before setViews hands it to the adapter.
		// Because the adapter keeps this exact reference, the list must not be reassigned
		// afterwards.
		videoItems = new ArrayList<VideoItem>();
		getWindow().getDecorView().setBackgroundResource(
				R.drawable.generic_background);
		Intent data = getIntent();
		videosCompletos = data.getBooleanExtra("completos", false);
		setViews();
	}

	private void setViews() {
		listView = (ListView) findViewById(R.id.videosList);
		adapter = new ModuleProgramaVideosAdapter(this, videoItems);
		listView.setAdapter(adapter);

		/*
		 * Download the Videos list
		 */
		new DownloadAndSetJSON(getUrl()).execute();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,int position, long arg3) {
				launchVideoDetalle(position);
			}
		});
	}

	private String getUrl() {
		// numPage counts the pages already loaded, so the request asks for page numPage + 1,
		// counting from 1.
		String url = String.format(Locale.getDefault(),"http://www.rtve.es/mchef-api/videos.json?page=%d&size=%d",numPage + 1, PAGE_SIZE);
		if(videosCompletos){
			url = String.format(Locale.getDefault(),"http://www.rtve.es/mchef-api/videos.json?type=39816&page=%d&size=%d",numPage + 1, PAGE_SIZE);
		}
		return url;
	}


	private void launchVideoDetalle(int position) {
		Intent intent = new Intent(this, ModuleProgramaVideosVideo.class);
		intent.putExtra("numVideo", position);
		launchActivity(intent);
	}

	/**
	 * Appends every entry of page.items to the given list and returns that same list.
	 */
	private ArrayList<VideoItem> parseJson(JSONObject initialJson,ArrayList<VideoItem> videoItems) {
		JSONObject pageJson = initialJson.optJSONObject("page");
		JSONArray itemsArrayJson = pageJson.optJSONArray("items");
		for (int i = 0; i < itemsArrayJson.length(); i++) {
			JSONObject itemObjectJson = itemsArrayJson.optJSONObject(i);
			VideoItem videoItem = new VideoItem(itemObjectJson);
			videoItems.add(videoItem);
		}

		return videoItems;

	}

	private class DownloadAndSetJSON extends AsyncTask<Void, Void, JSONObject> {

		private String url;

		public DownloadAndSetJSON(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			// Only the first request shows the loading dialog; later pages load silently.
			if(firstLoad){
				startDialog("Cargando ...",true);
				firstLoad = false;
			}
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			return ModulePrograma.doRequestToURL(url);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			setVideoList(json);
			stopDialog();
		}
	}

	private void setVideoList(JSONObject json) {
		// loading is cleared even after a failed request so that paging can retry. numPage
		// advances only when a response arrives.
		loading = false;
		if (json != null) {
			parseJson(json, videoItems);
			numPage++;
		}
		adapter.notifyDataSetChanged();
	}
	
	public void checkList(int position) {

		// With numPage = 1, row 6 triggers the check, and with numPage = 2, row 16 does. A request
		// goes out only when every loaded page was full: after pages of 10 and 7, the size is 17
		// rather than 20, so loading stops.
		if (position == numPage * PAGE_SIZE - ITEMS_LEFT_TO_LOAD_MORE) {
			if (!loading && videoItems.size() == numPage * PAGE_SIZE) {
				// Setting loading before execute stops a re-bound row from starting a duplicate
				// request.
				loading = true;
				new DownloadAndSetJSON(getUrl()).execute();
			}
		}
	}


	@Override
	protected void onResume() {
		StatsManage.resumeActivity(this);
		super.onResume();	
	}

	@Override
	protected void onPause() {
		StatsManage.pauseActivity();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		StatsManage.appClose();
		super.onDestroy();
		
	}
}
