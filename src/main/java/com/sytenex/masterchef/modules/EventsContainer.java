package com.sytenex.masterchef.modules;

import android.os.Bundle;

import com.sytenex.masterchef.R;

/**
 * The saved events under a module or category (extra "fatherId"), listed by
 * EventsContainerListFragment.
 */
public class EventsContainer extends Module {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.eventsContainerFrame, new EventsContainerListFragment()).commit();
		}
	}
}
