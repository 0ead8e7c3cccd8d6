package com.sytenex.player.audiomanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.sytenex.player.customviews.utils.PlayListener;

public class RemoteControlReceiver extends BroadcastReceiver {
	

	private static PlayListener mListener;
	private boolean bConsumed;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			Log.v("REMOTE", "media play "+event.getKeyCode() );
			// Skip when the key is neither PLAY nor HEADSETHOOK or the action is not DOWN, or
			// when the last event already started playback. A handled event sets bConsumed, so the
			// next event only clears it.
			if ((KeyEvent.KEYCODE_MEDIA_PLAY != event.getKeyCode() && KeyEvent.KEYCODE_HEADSETHOOK != event.getKeyCode())
					|| event.getAction() != KeyEvent.ACTION_DOWN || bConsumed)  {
				if (bConsumed) {
					bConsumed = false;
				}
			}
			else {
				bConsumed = true;
				mListener.play();
			}
		}
	}

	/**
	 * Must be called before the first matching media button event, because onReceive calls
	 * mListener.play() directly.
	 */
	public static void setListener(PlayListener l) {
		mListener = l;
	}
}
