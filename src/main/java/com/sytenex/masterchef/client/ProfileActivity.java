/*
 * Asks the user's age and stores one of the Constants.kUserProfiles entries as an SDK profile tag,
 * then opens ModulesActivity and finishes. Ages under 16 map to the first profile and the rest to
 * the second. drawProfiles builds one weighted image per profile, which stores that profile when
 * tapped.
 */
package com.sytenex.masterchef.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;

public class ProfileActivity extends Activity {

	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_mc);
		editText = (EditText) findViewById(R.id.editText1);
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		super.onBackPressed();
	}
	
	public void showHome(View view) {
		Intent i = new Intent(this, ModulesActivity.class);
		// The activity finishes after starting the home screen, so back does not return to the
		// profile screen.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		finish();
	}

	public void onCrearApp(View view) {
		String editableText = this.editText.getEditableText().toString();

		if (editableText.compareTo("") == 0) {
			Toast.makeText(this, "Introduzca su edad", Toast.LENGTH_SHORT).show();
		} else {
			int edad;
			try {
				// Text that is not a number falls through to 0, so it gets the same message as an
				// age below 1. For example, "abc" becomes 0 and shows the message, "15" maps to
				// profile 0 and "16" maps to profile 1.
				edad = Integer.valueOf(editableText);
			} catch (NumberFormatException e) {
				edad = 0;
			}
			if(edad < 1){
				Toast.makeText(this, "Introduzca una edad entre 1 y 99 años", Toast.LENGTH_LONG).show();
			}else{
				String profile;
				
				if(edad < 16){
					profile = Constants.kUserProfiles[0];
				}else{
					profile = Constants.kUserProfiles[1];
				}
				
				InterAppTionSDK.storeTags(new String[] { profile }, Constants.TagType.kTagTypeProfile);
				showHome(view);
			}
		}
	}
	
	private void drawProfiles() {
		LinearLayout profilesLayout = (LinearLayout) findViewById(R.id.profilesLayout);
		String[] kUserProfiles = Constants.kUserProfiles;
		// i counts from 1 to match drawable names profile1, profile2 and so on, while pos is the
		// zero-based array index.
		for (int i = 1; i <= kUserProfiles.length; i++) {
			final int pos = i - 1;
			
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InterAppTionSDK.storeTags(new String[] { Constants.kUserProfiles[pos] }, Constants.TagType.kTagTypeProfile);
					
					showHome(v);
				};
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0f;
			iv.setLayoutParams(lp);
			int id = getResources().getIdentifier("profile" + i, "drawable", getPackageName());
			// getIdentifier returns 0 when no such drawable exists, so a stock placeholder icon is
			// shown instead.
			if(id != 0){
				iv.setImageResource(id);
			}else{
				iv.setImageResource(android.R.drawable.ic_menu_report_image);
			}
			profilesLayout.addView(iv);
		}
	}
}
