package com.sytenex.player.customviews.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.view.ViewGroup;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.sytenex.player.Player;
import com.sytenex.player.R;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Alerts;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared state and helpers of the player: its configuration, the cast manager, layout and error
 * reporting.
 */
public class Utils {

	/** Configuration of the player on screen. */
	public static Player mP;

	private static VideoCastConsumerImpl castConsumer;

	/** The cast manager, set up for the receiver application of the player configuration. */
	public static VideoCastManager getCastManager(Context context) {
		Player player = mP != null ? mP : Player.getInstance();
		String applicationId = player != null && player.getChromecastId() != null ? player.getChromecastId()
				: context.getString(R.string.chromecast_id);
		return VideoCastManager.initialize(context.getApplicationContext(), applicationId, null, null);
	}

	public static VideoCastConsumerImpl getCastConsumer() {
		return castConsumer;
	}

	/**
	 * Registers a consumer that tells the listener when a receiver connects or disconnects, and
	 * shows the route button when the configuration casts. Returns whether a receiver is connected.
	 */
	public static boolean initChromCastData(Context context, final AppConnectedListener listener, MediaRouteButton button) {
		VideoCastManager manager = getCastManager(context);
		if (castConsumer != null) {
			manager.removeVideoCastConsumer(castConsumer);
		}
		castConsumer = new VideoCastConsumerImpl() {
			@Override
			public void onApplicationConnected(String sessionId, boolean wasLaunched) {
				listener.applicationConnected(true);
			}

			@Override
			public void onApplicationDisconnected(int errorCode) {
				listener.applicationConnected(false);
			}
		};
		manager.addVideoCastConsumer(castConsumer);
		if (button != null) {
			button.setVisibility(mP != null && mP.isVideoChromeCast() ? View.VISIBLE : View.GONE);
		}
		return manager.isConnected();
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/** Offers to report a problem by e-mail to the recipient of the configuration. */
	public static void displayPopup(final Activity activity, final String recipient, final String subject, final String body) {
		new AlertDialog.Builder(activity).setTitle(subject).setMessage(body)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
						intent.putExtra(Intent.EXTRA_SUBJECT, subject);
						intent.putExtra(Intent.EXTRA_TEXT, body);
						activity.startActivity(Intent.createChooser(intent, subject));
					}
				}).show();
	}

	/** The action bar playlist needs API 11. */
	public static boolean isNotSupportedToolbar() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Blocking check of the geolocation service (HEAD, 403 means the content is not served
	 * here). Returns R.string.loading_video_error_geo when blocked, otherwise "".
	 */
	public static String isGeolocalizado(Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.url_geolocalization)).openConnection();
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			if (code == HttpURLConnection.HTTP_FORBIDDEN) {
				return context.getString(R.string.loading_video_error_geo);
			}
		} catch (Exception e) {
			// unreachable service: not known to be blocked
		}
		return "";
	}

	/** Reports a media player error to the statistics and to the user. */
	public static void sendPlayerError(int what, int extra, String id, Context context) {
		long videoId = id != null && id.matches("\\d+") ? Long.parseLong(id) : 0;
		IntraVideoStats.sendVideoErrorStats(context.getString(R.string.stat_error_carga) + what + "/" + extra, videoId);
		Alerts.showAlertDialog(context, context.getString(R.string.play_error));
	}
}
