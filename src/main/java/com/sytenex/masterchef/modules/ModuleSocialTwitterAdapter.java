/*
 * Backs a tweet list with one row per twitter4j status, showing author, text, relative age and
 * profile picture, plus favourite and retweet buttons. Each row reads favourite and retweet state
 * from the activity's sdk object, so the icons reflect that local record rather than the status
 * itself. A button tap goes through a confirmation dialog and then an AsyncTask. The task calls
 * the activity's twitter client in the background, surrounds the call with the activity's progress
 * dialog, and on success flips the icon and records the change through sdk. Profile pictures
 * download on a plain thread and are handed back to the main thread through a Handler.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import twitter4j.TwitterException;

//Adapter para los tweets de twitter
public class ModuleSocialTwitterAdapter extends BaseAdapter {

	/**
	 * Taken from the activity once; getView uses it to inflate every row.
	 */
	private LayoutInflater inflater;
	private ModuleSocialTwitter actividad;
	/**
	 * Backing list; getCount, getItem and getView all index into it, and setList swaps it.
	 */
	private List<twitter4j.Status> tweets;

	public ModuleSocialTwitterAdapter(ModuleSocialTwitter actividad, List<twitter4j.Status> tweets) {

		this.actividad = actividad;
		this.tweets = tweets;
		inflater = actividad.getLayoutInflater();
	}

	public View getView(final int pos, View v, ViewGroup parent) {
		// A fresh row is inflated on every call, so the recycled view passed in is not reused and
		// each row gets its own listeners and image thread.
		v = inflater.inflate(R.layout.module_socialtwitter_tweet, null, true);

		final twitter4j.Status tweet = tweets.get(pos);
		final Date tweetDate = tweet.getCreatedAt();
		final String tweetText = tweet.getText();
		final String userName = tweet.getUser().getName();
		final String userImageUrl = tweet.getUser().getBiggerProfileImageURL();

		TextView tweetUserNameView = (TextView) v.findViewById(R.id.tweetUserName);
		TextView tweetTextView = (TextView) v.findViewById(R.id.tweetText);
		TextView tweetDateView = (TextView) v.findViewById(R.id.tweetDate);
		final ImageView tweetUserImageView = (ImageView) v.findViewById(R.id.tweetUserImage);

		tweetUserNameView.setText(userName);
		tweetTextView.setText(tweetText);
		tweetDateView.setText(convertDateToString(tweetDate));

		// carga la foto de usuario en un hilo
		new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread to keep the network fetch off the main thread; the
				// bitmap is null when the download or decode fails, and setImageBitmap(null) then
				// leaves the image empty.
				final Bitmap profileBitmap = getBitmapFromURL(userImageUrl);
				// Views may only be touched on the main thread, so the bitmap is posted to a
				// Handler bound to the activity's main looper.
				Handler mainHandler = new Handler(actividad.getMainLooper());
				Runnable myRunnable = new Runnable() {
					@Override
					public void run() {
						tweetUserImageView.setImageBitmap(profileBitmap);
					}
				};
				mainHandler.post(myRunnable);
			}
		}).start();

		v.findViewById(R.id.socialFavLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here v is the tapped socialFavLayout, not the row, so the lookup finds the star
				// inside that layout; the task later updates that same ImageView when it succeeds.
				ImageView imageView = (ImageView) v.findViewById(R.id.socialFavImage);
				favoriteTweet(tweet, imageView);
			}
		});

		v.findViewById(R.id.socialRetLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as above for the retweet layout and its icon.
				ImageView imageView = (ImageView) v.findViewById(R.id.socialRetImage);
				retweetTweet(tweet, imageView);
			}
		});

		// Initial icons come from the sdk's local record of favourited and retweeted ids, not from
		// the Status object.
		ImageView favImage = (ImageView) v.findViewById(R.id.socialFavImage);
		if (actividad.sdk.isFavorited(tweet.getId())) {
			favImage.setImageResource(R.drawable.module_socialtwitter_fav_on);
		} else {
			favImage.setImageResource(R.drawable.module_socialtwitter_fav_off);
		}

		ImageView retImage = (ImageView) v.findViewById(R.id.socialRetImage);
		if (actividad.sdk.isRetweeted(tweet.getId())) {
			retImage.setImageResource(R.drawable.module_socialtwitter_ret_on);
		} else {
			retImage.setImageResource(R.drawable.module_socialtwitter_ret_off);
		}

		return v;
	}

	/**
	 * Toggles: an id already recorded as favourited leads to the remove dialog, otherwise to the
	 * add dialog.
	 */
	private void favoriteTweet(twitter4j.Status tweet, ImageView imageView) {
		if (actividad.sdk.isFavorited(tweet.getId())) {
			showConfirmUnFavDialog(tweet, imageView);
		} else {
			showConfirmFavDialog(tweet, imageView);
		}
	}

	/**
	 * Retweets are one-way here: an id already recorded as retweeted only gets an information
	 * dialog.
	 */
	private void retweetTweet(twitter4j.Status tweet, ImageView imageView) {
		if (actividad.sdk.isRetweeted(tweet.getId())) {
			showInfoDialog("Este tweet ya ha sido retwitteado");
		} else {
			showConfirmRetDialog(tweet, imageView);
		}
	}

	/**
	 * Non-cancelable dialog with a single button, so the back key cannot close it; every result
	 * message goes through here.
	 */
	private void showInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
		builder.setMessage(message).setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@SuppressWarnings("unused")
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showConfirmFavDialog(final twitter4j.Status tweet, final ImageView imageView) {
		new AlertDialog.Builder(actividad).setTitle("Atención").setMessage("¿Desea marcar el tweet seleccionado como favorito?")
				.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On Honeycomb and later the task runs on the parallel thread pool instead
						// of the serial default executor; older versions fall back to execute().
						AsyncTask<Void, Void, twitter4j.Status> my_task = new FavoriteTweet(imageView, tweet.getId());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							my_task.execute();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(R.drawable.launcher_icon).show();
	}

	private void showConfirmUnFavDialog(final twitter4j.Status tweet, final ImageView imageView) {
		new AlertDialog.Builder(actividad).setTitle("Atención").setMessage("¿Desea quitar el tweet seleccionado de favoritos?")
				.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same executor choice as in showConfirmFavDialog.
						AsyncTask<Void, Void, twitter4j.Status> my_task = new UnFavoriteTweet(imageView, tweet.getId());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							my_task.execute();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(R.drawable.launcher_icon).show();
	}

	private void showConfirmRetDialog(final twitter4j.Status tweet, final ImageView imageView) {
		new AlertDialog.Builder(actividad).setTitle("Atención").setMessage("¿Desea retwittear el tweet seleccionado?")
				.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same executor choice as in showConfirmFavDialog.
						AsyncTask<Void, Void, twitter4j.Status> my_task = new RetweetTweet(imageView, tweet.getId());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							my_task.execute();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(R.drawable.launcher_icon).show();
	}

	public int getCount() {
		return tweets.size();
	}

	public Object getItem(int pos) {
		return tweets.get(pos);
	}

	/**
	 * The position doubles as the id, so an id points at whatever tweet sits at that index after
	 * setList.
	 */
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Formats how long ago date was, as a whole count with a unit suffix (s, m, h or d), each
	 * count truncated toward zero.
	 */
	public String convertDateToString(Date date) {
		String dateString;
		Date now;
		Calendar cal;

		cal = Calendar.getInstance();
		now = cal.getTime();
		// The calendar steps back one day, then forward 23 hours, then 59 minutes, giving three
		// cut-offs: one day, one hour and one minute before now.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date yesterday = cal.getTime();
		cal.add(Calendar.HOUR_OF_DAY, 23);
		Date oneHourAgo = cal.getTime();
		cal.add(Calendar.MINUTE, 59);
		Date oneMinuteAgo = cal.getTime();

		// Example: a tweet 90 seconds old fails the one-minute test but is after the one-hour
		// cut-off, so it shows 90000 / 60000 = 1 as "1m"; one 30 hours old falls through to days,
		// 30 / 24 = 1, as "1d".
		if (date.after(oneMinuteAgo)) {
			long diffSecs = (now.getTime() - date.getTime()) / 1000;
			dateString = diffSecs + "s";
		} else if (date.after(oneHourAgo)) {
			long diffMinutes = (now.getTime() - date.getTime()) / (60 * 1000);
			dateString = diffMinutes + "m";
		} else if (date.after(yesterday)) {
			long diffHours = (now.getTime() - date.getTime()) / (60 * 60 * 1000);
			dateString = diffHours + "h";
		} else {
			long diffDays = (now.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
			dateString = diffDays + "d";
		}

		return dateString;
	}

	/**
	 * Returns null when the URL is malformed, the connection or read throws IOException, or
	 * BitmapFactory cannot decode the stream; the stream is closed and the connection disconnected
	 * on each path that reaches them.
	 */
	public static Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(imageUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * The new list is what getCount, getItem and getView read from the next call on.
	 */
	public void setList(List<twitter4j.Status> tweets) {

		this.tweets = tweets;
	}

	// Clase interna que asíncronamente actualiza el estado de twitter
	private class FavoriteTweet extends AsyncTask<Void, Void, twitter4j.Status> {

		long tweetId;
		ImageView imageView;
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes that write
		 * visible on the main thread.
		 */
		boolean failed;

		// Tarea asíncrona para actualizar el status
		public FavoriteTweet(ImageView iv, long id) {

			imageView = iv;
			tweetId = id;

		}

		/**
		 * Runs on the main thread before doInBackground; onPostExecute closes this progress dialog
		 * whatever the outcome.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			actividad.startDialog("Espere ...", true);
		}

		@Override
		protected twitter4j.Status doInBackground(Void... params) {

			twitter4j.Status response = null;

			try {
				// response stays null if createFavorite throws.
				response = actividad.twitter.createFavorite(tweetId);
				Log.d("SOCIAL", response.getId() + "is favorited: " + response.isFavorited());
			} catch (TwitterException e) {
				Log.d("Twitter Update Error", e.getMessage());

				// An error with code 139 is not treated as a failure: failed stays false, so
				// onPostExecute reports success and records the favourite. Any other code marks
				// failure and makes the activity log out and log in again, called from this
				// background thread.
				if (e.getErrorCode() != 139) {
					failed = true;
					actividad.logoutFromTwitter();
					actividad.loginToTwitter();
				}

			}

			return response;
		}

		@Override
		protected void onPostExecute(twitter4j.Status response) {

			actividad.stopDialog();

			if (failed) {
				showInfoDialog("No se ha podido completar la operación");
				return;
			}

			showInfoDialog("El tweet ha sido guardado como favorito con éxito");
			imageView.setImageResource(R.drawable.module_socialtwitter_fav_on);

			// Records the id locally so later getView and favoriteTweet calls see it as
			// favourited.
			actividad.sdk.favoriteTweet(tweetId);
		}

	}

	// Clase interna que asíncronamente actualiza el estado de twitter
	private class UnFavoriteTweet extends AsyncTask<Void, Void, twitter4j.Status> {

		long tweetId;
		ImageView imageView;
		boolean failed;

		// Tarea asíncrona para actualizar el status
		public UnFavoriteTweet(ImageView image, long id) {

			imageView = image;
			tweetId = id;

		}

		protected void onPreExecute() {
			super.onPreExecute();
			actividad.startDialog("Espere ...", true);
		}

		@Override
		protected twitter4j.Status doInBackground(Void... params) {

			twitter4j.Status response = null;

			try {
				response = actividad.twitter.destroyFavorite(tweetId);
				Log.d("SOCIAL", response.getId() + "After unfavorite, is favorited: " + response.isFavorited());

			} catch (TwitterException e) {
				Log.d("Twitter Update Error", e.getMessage());

				// Same handling as in FavoriteTweet, except that code 34 is the one that still
				// counts as success.
				if (e.getErrorCode() != 34) {
					failed = true;
					actividad.logoutFromTwitter();
					actividad.loginToTwitter();
				}

			}

			return response;
		}

		@Override
		protected void onPostExecute(twitter4j.Status response) {

			actividad.stopDialog();

			if (failed) {
				showInfoDialog("No se ha podido completar la operación");
				return;
			}

			showInfoDialog("El tweet ha sido eliminado de favoritos con éxito");
			// Switches the star off in place, so the row shows the new state without a list
			// refresh.
			imageView.setImageResource(R.drawable.module_socialtwitter_fav_off);

			actividad.sdk.favoriteTweet(tweetId);

		}

	}

	// Clase interna que asíncronamente actualiza el estado de twitter
	private class RetweetTweet extends AsyncTask<Void, Void, twitter4j.Status> {

		long tweetId;
		ImageView imageView;

		// Tarea asíncrona para actualizar el status
		public RetweetTweet(ImageView image, long id) {

			imageView = image;
			tweetId = id;

		}

		protected void onPreExecute() {
			super.onPreExecute();
			actividad.startDialog("Espere ...", true);
		}

		@Override
		protected twitter4j.Status doInBackground(Void... params) {

			twitter4j.Status response = null;

			try {
				response = actividad.twitter.retweetStatus(tweetId);
				Log.d("SOCIAL", response.getId() + "is retwitted: " + response.isRetweeted());
				Log.d("SOCIAL", response.getId() + "is retwittedByMe: " + response.isRetweetedByMe());

			} catch (TwitterException e) {
				Log.d("Twitter Update Error", e.getMessage());

				// Unlike the favourite tasks there is no failed flag. Success is judged by a
				// non-null response, so code -1 skips the re-login but still ends in the failure
				// message.
				if (e.getErrorCode() != -1) {
					actividad.logoutFromTwitter();
					actividad.loginToTwitter();
				}

			}

			return response;
		}

		@Override
		protected void onPostExecute(twitter4j.Status response) {

			actividad.stopDialog();

			if (response == null) {
				showInfoDialog("No se ha podido completar la operación");
				return;
			}

			showInfoDialog("El tweet ha sido retwitteado con éxito");
			imageView.setImageResource(R.drawable.module_socialtwitter_ret_on);

			// Records the retweet so that later taps on this id only show the info dialog.
			actividad.sdk.retweetTweet(tweetId);
		}

	}
}
