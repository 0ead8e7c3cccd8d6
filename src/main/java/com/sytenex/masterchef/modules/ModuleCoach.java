/*
 * Shows the vote share for each coach's stat items and lets the user vote. onCreate reads the
 * coach ids from the config extra and starts LoadStats. LoadStats fetches the stats in the
 * background, then on the UI thread rebuilds the coaches and three parallel row structures: rows,
 * rowCoach and the adapter's strings. A tap sends the vote in the background and then reloads the
 * stats, so the list is rebuilt after each vote.
 */
package com.sytenex.masterchef.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Coach;
import com.sytenex.masterchef.structures.StatItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coaches of the configuration ("Coaches", ids separated by commas) with the share of votes
 * of each of their stat items; tapping an item votes for it.
 */
public class ModuleCoach extends Module {

	private Integer[] coachIds;
	private final ArrayList<Coach> coaches = new ArrayList<Coach>();
	private final ArrayList<StatItem> rows = new ArrayList<StatItem>();
	/**
	 * Runs parallel to rows: entry i is the id of the coach that owns the stat item in rows at i.
	 * Both line up with row i of the adapter.
	 */
	private final ArrayList<Integer> rowCoach = new ArrayList<Integer>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_coach);
		// Stays empty if the config is not valid JSON, so no coach ids are requested.
		String[] ids = new String[0];
		try {
			ids = ApplicationUtils.stringToArray(new JSONObject(getIntent().getStringExtra("config")).optString("Coaches"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		coachIds = new Integer[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// One Integer per id string, kept in config order.
			coachIds[i] = ApplicationUtils.stringToInt(ids[i]);
		}

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.coachList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// rows and rowCoach share indexes with the adapter, so the tapped position yields
				// both the coach and the stat item.
				vote(rowCoach.get(position), rows.get(position).id);
			}
		});
		new LoadStats().execute();
	}

	private void vote(final int coachId, final int statItemId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				sdk.voteCoach(coachId, statItemId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Reloads only after the vote call returns, so the list shows the stats as fetched
				// after the vote.
				new LoadStats().execute();
			}
		}.execute();
	}

	private class LoadStats extends AsyncTask<Void, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(Void... params) {
			return sdk.getCoachesStats(coachIds);
		}

		@Override
		protected void onPostExecute(JSONArray stats) {
			coaches.clear();
			// A null result leaves coaches empty, which in turn empties every row below.
			for (int i = 0; stats != null && i < stats.length(); i++) {
				JSONObject jCoach = stats.optJSONObject(i);
				Coach coach = new Coach();
				coach.id = jCoach.optInt("id");
				coach.name = jCoach.optString("name");
				ArrayList<StatItem> items = new ArrayList<StatItem>();
				JSONArray jItems = jCoach.optJSONArray("statsItems");
				for (int j = 0; jItems != null && j < jItems.length(); j++) {
					StatItem item = new StatItem();
					item.id = jItems.optJSONObject(j).optInt("id");
					item.name = jItems.optJSONObject(j).optString("name");
					item.count = jItems.optJSONObject(j).optInt("count");
					item.percentage = jItems.optJSONObject(j).optInt("percentage");
					items.add(item);
				}
				coach.setStatItems(items);
				coaches.add(coach);
			}
			// All three row structures are cleared and refilled in one pass, which keeps their
			// indexes aligned.
			rows.clear();
			rowCoach.clear();
			adapter.clear();
			for (Coach coach : coaches) {
				for (StatItem item : coach.getStatItems()) {
					rows.add(item);
					rowCoach.add(coach.id);
					// Each row reads as coach name, dash, item name and percentage, for example
					// "Ana – Postres (42%)". Rows run in coach order, with that coach's items in
					// order.
					adapter.add(coach.name + " \u2013 " + item.name + " (" + item.percentage + "%)");
				}
			}
		}
	}
}
