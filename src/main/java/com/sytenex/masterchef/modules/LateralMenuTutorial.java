package com.sytenex.masterchef.modules;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sytenex.masterchef.R;

/**
 * The tutorial pages kept in the app's expansion file, one image per page.
 */
public class LateralMenuTutorial extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lateral_menu_tutorial);

		ViewPager pager = (ViewPager) findViewById(R.id.tutorialPager);
		pager.setAdapter(new TestFragmentAdapter(this, getSupportFragmentManager()));
	}
}
