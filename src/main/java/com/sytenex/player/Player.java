/*
 * Holds the player's settings as one shared instance, created on first request, with default flags
 * and an error-report recipient, subject and body set right after construction. Creating it also
 * starts a background HTTP fetch of the given URL, whose body is then parsed as JSON on the main
 * thread; nothing from that fetch is stored in any field. Callers get the instance through a
 * getInstance overload that takes a URL, and only then can the no-argument one return it.
 */
package com.sytenex.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.sytenex.utils.connection.ConnectionManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Serializable {


	/**
	 * Fixes the version of the serialized form; INSTANCE is static, so it is not written with the
	 * object, and a deserialized copy is separate from the shared one.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	/**
	 * Shared instance; it stays null until the first call of getInstance with a URL.
	 */
	private static Player INSTANCE = null;

	private boolean audio;
	private boolean fullScreen;
	private boolean calidad;
	private boolean subtitle;
	private boolean locked;
	private boolean shared;
	private boolean connected;
	private boolean info;
	private boolean showPlayList;
	private boolean videoChromeCast;
	private boolean vitamio;
	private boolean debug;
	private boolean notification;
	private boolean bAppFullScreen;
	
	private boolean bActionBar;
	
	
	private int orientation;
	
	/**
	 * Width in pixels; getInstance sets no default, so it starts at 0 until setWidthPx.
	 */
	private float widthPx;
	/**
	 * Width as a fraction, where 1 means 100 percent, as getInstance sets it.
	 */
	private float widthPg;
	
	private String recipient;
	private String subject;
	private String body;

	private String chromecastId;
	private boolean newClanStyle;
	private String language;

	/**
	 * Private so instances come only from getInstance; it sets landscape orientation, starts the
	 * fetch and returns before the fetch ends.
	 */
	private Player(final String url, Context ctx) {
		orientation = Configuration.ORIENTATION_LANDSCAPE;
		final AsyncTask<Void, Void, String> getJson = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(final String time) {
				super.onPostExecute(time);

				// The parsed object is not kept, and any exception, including one for a null body
				// after a failed request, is caught so the main thread carries on.
				try {
					new JSONObject(time);
				} catch (final JSONException e) {
				} catch (final Exception e) {
				}
			}

			@Override
			protected String doInBackground(final Void... params) {
				// Stays null if getExecuteHttp throws, and that null is what onPostExecute
				// receives.
				String obj = null;
				try {
					obj = ConnectionManager.getExecuteHttp(url, false);
				} catch (final Exception e) {
				}

				return obj;
			}
		};
		getJson.execute();
	}

	public static Player getInstance(final String url, Context ctx) {
		// Defaults apply only when the instance is first made; later calls return the same object
		// and ignore url and ctx, so those arguments never change an existing instance.
		if (Player.INSTANCE == null) {
			Player.INSTANCE = new Player(url, ctx);
			// Fields left out of this list, such as audio, debug, widthPx, chromecastId and
			// language, keep the Java defaults of false, 0 or null.
			Player.INSTANCE.fullScreen = true;
			Player.INSTANCE.calidad = true;
			Player.INSTANCE.subtitle = false;
			Player.INSTANCE.locked = false;
			Player.INSTANCE.shared = false;
			Player.INSTANCE.connected = false;
			Player.INSTANCE.info = false;
			Player.INSTANCE.showPlayList = false;
			Player.INSTANCE.videoChromeCast = false;
			Player.INSTANCE.orientation=Configuration.ORIENTATION_LANDSCAPE;
			Player.INSTANCE.vitamio = false;
			Player.INSTANCE.widthPg = 1;//por defecto 100%
			Player.INSTANCE.notification = false;
			Player.INSTANCE.bActionBar=false;
			Player.INSTANCE.recipient="bugs@mailhost.example";
			Player.INSTANCE.subject="Reporte error";
			Player.INSTANCE.body="Se ha producido el siguiente error \n";
			Player.INSTANCE.bAppFullScreen=true;
		}

		return Player.INSTANCE;
	}

	/**
	 * As getInstance(url, ctx); also sets the cast receiver application id.
	 */
	public static Player getInstance(final String url, Context ctx, String chromecastId) {
		// Unlike the defaults, chromecastId is written on every call, so a later call with another
		// id replaces the earlier one on the shared instance.
		Player player = getInstance(url, ctx);
		player.chromecastId = chromecastId;
		return player;
	}

	public String getChromecastId() {
		return chromecastId;
	}

	public void setNewClanStyle(boolean newClanStyle) {
		this.newClanStyle = newClanStyle;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns null until one of the getInstance overloads with a URL has run.
	 */
	public static Player getInstance() {
		return Player.INSTANCE;
	}

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isCalidad() {
		return calidad;
	}

	public void setCalidad(boolean calidad) {
		this.calidad = calidad;
	}

	public boolean isSubtitle() {
		return subtitle;
	}

	public void setSubtitle(boolean subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public boolean isShowPlayList() {
		return showPlayList;
	}

	public void setShowPlayList(boolean showPlayList) {
		this.showPlayList = showPlayList;
	}

	public boolean isVideoChromeCast() {
		return videoChromeCast;
	}

	public void setVideoChromeCast(boolean videoChromeCast) {
		this.videoChromeCast = videoChromeCast;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isVitamio() {
		return vitamio;
	}

	public void setVitamio(boolean vitamio) {
		this.vitamio = vitamio;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public float getWidthPx() {
		return widthPx;
	}
	
	public void setWidthPx(float widthPx) {
		this.widthPx = widthPx;
	}
	
	public float getWidthPg() {
		return widthPg;
	}
	
	public void setWidthPg(float width) {
		this.widthPg = width;
	}

	public boolean isbActionBar() {
		return bActionBar;
	}

	public void setbActionBar(boolean bActionBar) {
		this.bActionBar = bActionBar;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isbAppFullScreen() {
		return bAppFullScreen;
	}

	public void setbAppFullScreen(boolean bAppFullScreen) {
		this.bAppFullScreen = bAppFullScreen;
	}
	
	
	
}
