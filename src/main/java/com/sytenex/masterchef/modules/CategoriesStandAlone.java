/*
 * Lists the categories found under the fatherId extra, one text row each, taken from rowText,
 * which subclasses can override. A tap records the view. It then opens EventsContainer when the
 * category has saved events, or otherwise this same activity class one level down. The tapped
 * category becomes the new fatherId, and moduleId is forwarded unchanged.
 */
package com.sytenex.masterchef.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWCategory;

import java.util.ArrayList;

/**
 * The categories under a module or category (extra "fatherId"). A category opens its saved events
 * or, when it has none, its own categories.
 */
public class CategoriesStandAlone extends Module {

	private ArrayList<TWCategory> categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);
		// A missing fatherId falls back to 0.
		categories = InterAppTionSDK.findCategoriesWithFatherId(getIntent().getIntExtra("fatherId", 0));

		ArrayList<String> rows = new ArrayList<String>();
		for (TWCategory category : categories) {
			rows.add(rowText(category));
		}
		ListView list = (ListView) findViewById(R.id.categoriesList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list rows come from categories in order, so the tapped position indexes that
				// list directly.
				openCategory(categories.get(position));
			}
		});
	}

	protected String rowText(TWCategory category) {
		return category.name;
	}

	private void openCategory(TWCategory category) {
		InterAppTionSDK.categoryDidView(category);
		// Using getClass keeps a subclass, such as the program variant, on every deeper level
		// instead of dropping back to this base screen.
		Class<?> screen = InterAppTionSDK.findEventsWithFatherId(category._id).size() > 0 ? EventsContainer.class : getClass();
		Intent intent = new Intent(this, screen);
		intent.putExtra("fatherId", category._id);
		intent.putExtra("moduleId", getIntent().getIntExtra("moduleId", 0));
		launchActivity(intent);
	}
}
