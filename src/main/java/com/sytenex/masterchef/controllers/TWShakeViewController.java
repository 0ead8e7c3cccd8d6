/*
 * onCreate reads the special-events configuration for a list of timed shake actions, a sound file
 * and an initial image. A ShakeListener then reports shakes, and each shake checks the actions
 * against the SDK's current synchronised time. A matching action shows its text and plays the
 * sound in a player of its own, which releases itself when done. The listener is resumed and
 * paused together with the activity.
 */
package com.sytenex.masterchef.controllers;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ShakeAction;
import com.sytenex.masterchef.utils.ShakeListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the event's image and waits for shakes: each shake launches the first action whose time
 * window holds the current synchronised time, once, with the event's sound.
 */
public class TWShakeViewController extends ShareableEvent {

	private ShakeListener shaker;
	private ArrayList<ShakeAction> actions = new ArrayList<ShakeAction>();
	private String soundPath;
	private TextView actionText;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_shake);

		HashMap<String, Object> config = dictionaryFromJSONtoSpecialEvents();
		if (config != null) {
			// Without a shakeArray entry the list stays empty, so shakes do nothing. The unchecked
			// cast expects the configuration to hold ShakeAction objects.
			if (config.get("shakeArray") != null) actions = (ArrayList<ShakeAction>) config.get("shakeArray");
			soundPath = (String) config.get("soundFile");
			((ImageView) findViewById(R.id.shakeImage)).setImageBitmap(BitmapFactory.decodeFile((String) config.get("initialImage")));
		}
		actionText = (TextView) findViewById(R.id.shakeActionText);

		shaker = new ShakeListener(this);
		shaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				launchAction(sdk.getCurrentSyncroTime());
			}
		});
	}

	private void launchAction(double time) {
		for (ShakeAction action : actions) {
			// Windows are half-open: with start 10 and end 20, a shake at 20 launches nothing. The
			// launched flag stops an action from firing on a second shake.
			if (!action.launched && action.start <= time && time < action.end) {
				action.launched = true;
				actionText.setText(action.action);
				if (soundPath != null) {
					// MediaPlayer.create returns null when the file can't be prepared; then the
					// text is still shown, but no sound plays.
					MediaPlayer player = MediaPlayer.create(this, Uri.parse("file://" + soundPath));
					if (player != null) {
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The player releases itself on completion, so each launch doesn't
								// leave its player holding resources.
								mp.release();
							}
						});
						player.start();
					}
				}
				// Only one action is launched per shake, even when several windows hold the time.
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shaker.resume();
	}

	@Override
	protected void onPause() {
		shaker.pause();
		super.onPause();
	}
}
