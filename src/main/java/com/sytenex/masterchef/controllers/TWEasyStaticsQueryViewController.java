package com.sytenex.masterchef.controllers;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.StatItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the user to pick one of a coach's stat items. The pick can be sent to the back office, win
 * the item's tags when it is the right one, and close the screen; the screen also closes when the
 * configured time runs out.
 */
public class TWEasyStaticsQueryViewController extends ShareableEvent {

	private HashMap<String, Object> config;
	private final ArrayList<StatItem> items = new ArrayList<StatItem>();
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_statics_query);
		config = dictionaryFromJSONtoSpecialEvents();
		if (config == null) {
			finish();
			return;
		}
		String folder = invokeEvent.eventContentFile.getFolderContentForFile();
		String image = (String) config.get(Boolean.TRUE.equals(config.get("useHeaderImage")) ? "headerImage" : "initialImage");
		((ImageView) findViewById(R.id.queryImage)).setImageBitmap(BitmapFactory.decodeFile(folder + image));

		final ListView list = (ListView) findViewById(R.id.queryList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(items.get(position));
			}
		});
		final int coachId = (Integer) config.get("coachID");
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return sdk.getCoach(coachId);
			}

			@Override
			protected void onPostExecute(JSONObject coach) {
				JSONArray stats = coach == null ? null : coach.optJSONArray("statsItems");
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; stats != null && i < stats.length(); i++) {
					JSONObject jItem = stats.optJSONObject(i);
					StatItem item = new StatItem();
					item.id = jItem.optInt("id");
					item.name = jItem.optString("name");
					item.tipo = jItem.optInt("tipo");
					item.tags = ApplicationUtils.stringToArray(jItem.optString("tags"));
					items.add(item);
					names.add(item.name);
				}
				list.setAdapter(new ArrayAdapter<String>(TWEasyStaticsQueryViewController.this,
						android.R.layout.simple_list_item_1, names));
			}
		}.execute();

		int deathTime = (Integer) config.get("deathTime");
		if (deathTime > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onButtonClose(null);
				}
			}, deathTime * 1000L);
		}
	}

	private void select(final StatItem item) {
		if (Boolean.TRUE.equals(config.get("sendSelectionToServer"))) {
			final int coachId = (Integer) config.get("coachID");
			new Thread(new Runnable() {
				@Override
				public void run() {
					sdk.voteCoach(coachId, item.id);
				}
			}).start();
		}
		if (Boolean.TRUE.equals(config.get("winTagsAtSelection")) && item.id == (Integer) config.get("statsItemID_Ok")
				&& item.tags.length > 0) {
			InterAppTionSDK.storeTags(item.tags, Constants.TagType.kTagTypeVisualizado);
		}
		if (Boolean.TRUE.equals(config.get("finishAtSelectiod"))) {
			onButtonClose(null);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
