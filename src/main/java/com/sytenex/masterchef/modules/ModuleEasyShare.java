/*
 * Shows a list of events taken from the JSON array passed as the "config" intent extra, keeping
 * only those that InterAppTionSDK.shouldAwakeUpObject accepts. onCreate parses the extra and sets
 * up the action bar, then builds the list, so the adapter is created over an already filled events
 * list. Tapping a row passes the matching event to InterAppTionSDK.analyzeAwakeUp.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.client.ModulesActivity;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ModuleEasyShare extends Module {

	ArrayList<TWEvent> events = new ArrayList<TWEvent>();

	private ModuleEasyShareAdapter adapter;
	private ListView listView;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_easyshare);

		// get module ID
		ModulesActivity.requiredModuleIdOpened = getIntent().getIntExtra("moduleId", 0);

		// get events config
		try {
			String config = getIntent().getStringExtra("config");
			JSONArray eventos = new JSONArray(config);
			for (int i = 0; i < eventos.length(); i++) {
				TWEvent event = TWEvent.getEventFromJSON(eventos.optJSONObject(i));
				if (InterAppTionSDK.shouldAwakeUpObject(event)) {
					event.avoidSave = true;
					events.add(event);
				}
			}
		} catch (JSONException e) {
			// If config is not a valid JSON array, the exception is printed and the list stays
			// empty, since events are only added after parsing.
			e.printStackTrace();
		}

		ActionBarUtils.setDefaultBackground(this);
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, true);

		setViews();
	}

	private void setViews() {
		listView = (ListView) findViewById(R.id.listViewEventos);
		adapter = new ModuleEasyShareAdapter(this, events);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.d("DEBUG", "onItemClick " + position);
				// The adapter was given this same list, so the row position indexes it directly.
				InterAppTionSDK.analyzeAwakeUp(events.get(position));
			}
		});
	}
}
