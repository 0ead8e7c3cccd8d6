/*
 * Shows recent Spanish-language tweets for a base hashtag plus any hashtags the user switches on
 * through round thumbnails, and posts tweets that start with the base hashtag. Settings arrive as
 * a JSON string in the launching intent, which gives the base hashtag and the list of items that
 * can be toggled. refreshTweets starts every load: if no login flag is stored, it runs the OAuth
 * flow on a background thread. That flow opens SocialWebview and gets the verifier back in
 * onActivityResult, which stores the access token in shared preferences before searching; if the
 * flag is set, refreshTweets runs GetTweets directly. loginToTwitter and initializeTwitter both
 * replace the shared static client, and GetTweets and TweetPoster both use it.
 */
package com.sytenex.masterchef.social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.models.TWModule;
import com.markupartist.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.TwitterItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;


public class SocialTwitter extends Module implements OnClickListener {
	private final static String TAG = SocialTwitter.class.getSimpleName();

	/**
	 * SocialWebview checks each loaded URL with contains against this value, so it must be the
	 * same callback passed when requesting the token.
	 */
	public static final String TWITTER_CALLBACK_URL = "oauth://app-callback.example";
	/**
	 * Character budget shared by the counter, the input filter and the final length check before
	 * posting.
	 */
	public final static int TWITTER_LENGTH_LIMIT = 140;
	@Nullable
	public static Twitter twitter;
	public SharedPreferences mSharedPreferences;
	private ListView tweetList;
	private TweetAdapter tweetAdapter;
	private List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
	/**
	 * Only the first completed fetch shows the loading dialog, because GetTweets clears this flag
	 * afterward.
	 */
	private boolean showProgress = true;
	/**
	 * Taken from the config's "mhash" value; it is used as the list title, as the prefix of posted
	 * tweets and as the first entry of hashtags.
	 */
	String baseHashtag = "";
	TextView characterCountView;
	EditText tweetTextBox;
	private TWModule module;
	private String configJson;
	private List<TwitterItem> items = new ArrayList<TwitterItem>();
	@Nullable
	private RequestToken requestToken;
	/**
	 * Comma-separated search terms: the base hashtag followed by the hash of each selected item,
	 * rebuilt whenever a selection changes.
	 */
	private String hashtags = "";
	/**
	 * Volatile because refreshTweets sets it on the UI thread while the login thread or
	 * onActivityResult clears it; it stops repeated refreshes from starting parallel OAuth flows.
	 */
	private volatile boolean loginInProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);

		// When an intent exists, its extras replace the saved bundle, so module and configJson are
		// read from the launching intent even on recreation.
		Intent intent = getIntent();
		if (intent != null) {
			savedInstanceState = intent.getExtras();
		}
		if (savedInstanceState != null) {
			module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
			configJson = savedInstanceState.getString("configJson");
		}
		// Requires module to have come from one of the two bundles.
		setToolbar(module.name);
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		try {
			// Any JSON error stops parsing silently, keeping whatever was read so far; items added
			// before the error stay unsorted.
			JSONObject configData = new JSONObject(configJson);
			hashtags = baseHashtag = configData.optString("mhash");
			JSONArray jsonItems = configData.optJSONArray("items");
			if (jsonItems != null) {
				for (int i = 0; i < jsonItems.length(); i++) {
					JSONObject jsonItem = jsonItems.getJSONObject(i);
					TwitterItem item = new TwitterItem(jsonItem);
					items.add(item);
				}
			}
			// This order sets both the thumbnail order and the order in which hashes join the
			// query.
			Collections.sort(items, new TwitterItem.TwitterItemCoparator());
		} catch (JSONException e) {
		}

		// Recomputed after parsing so that items marked selected in the config are searched from
		// the start.
		hashtags = getSelectedHashtags();

		SQLAppManager sqlAppManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);

		tweetList = (ListView) findViewById(android.R.id.list);
		// The adapter receives the static client as it is now, which may still be null.
		tweetAdapter = new TweetAdapter(this, tweets, twitter, sqlAppManager);
		tweetList.setAdapter(tweetAdapter);

		TextView tweetsTitle = (TextView) findViewById(R.id.tweetsTitle);
		tweetsTitle.setText(baseHashtag);
		characterCountView = (TextView) findViewById(R.id.tweetCharacterCount);
		// Reserves room for the hashtag plus the space that separates it from the text; for
		// example, "#mc" (3 characters) leaves 140 - 3 - 1 = 136.
		int initialCount = TWITTER_LENGTH_LIMIT - baseHashtag.length() - 1;
		characterCountView.setText(String.valueOf(initialCount));
		tweetTextBox = (EditText) findViewById(R.id.tweetTextBox);
		int lengthAfterHashtag = TWITTER_LENGTH_LIMIT - baseHashtag.length() - 1;
		// The filter stops typing past that budget, so the counter normally stays at zero or
		// above.
		InputFilter[] FilterArray = { new InputFilter.LengthFilter(lengthAfterHashtag) };
		tweetTextBox.setFilters(FilterArray);
		TextWatcher textWatcher = new TextWatcher() {
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same formula minus the current text length; with "#mc" and 10 typed characters,
				// the counter shows 126.
				int length = TWITTER_LENGTH_LIMIT - baseHashtag.length() - 1 - s.length();
				characterCountView.setText(String.valueOf(length));
			}

			public final void afterTextChanged(Editable s) {
			}
		};
		tweetTextBox.addTextChangedListener(textWatcher);
		findViewById(R.id.conectarBackgroundLayout).setOnClickListener(this);
		TextView tweetSendButton = (TextView) findViewById(R.id.tweetSendButton);
		tweetSendButton.setOnClickListener(new OnClickListener() {
			public final void onClick(View v) {
				// The send decision parses the shown counter text, so that text must stay a plain
				// integer.
				int countValue = Integer.valueOf(characterCountView.getText().toString());
				if (countValue >= 0) {
					// posting
					String tweetString = baseHashtag + " " + tweetTextBox.getText().toString();
					if (tweetString.length() <= TWITTER_LENGTH_LIMIT) {
						new TweetPoster().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tweetString);
					} else {
						Toast.makeText(SocialTwitter.this, "Tweet demasiado largo (" + tweetString.length() + ")", Toast.LENGTH_SHORT).show();
					}
					// Runs whether or not the length check passed and whether or not the post
					// succeeds.
					refreshTweets();
				} else {
					Toast.makeText(SocialTwitter.this, "Tweet demasiado largo" + ": " + countValue + " caracteres", Toast.LENGTH_SHORT).show();
				}
			}
		});
		populateThumbnails();
		// With a stored login flag the list loads at once; otherwise nothing is fetched until
		// refreshTweets runs from a pull-to-refresh, a thumbnail tap or onConectar.
		if (isTwitterLoggedInAlready()) {
			onConectar(null);
		}
		// The cast requires the layout's list to be a PullToRefreshListView.
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) tweetList;
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public final void onRefresh() {
				refreshTweets();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("module", Parcels.wrap(module));
		outState.putString("configJson", configJson);
	}

	/**
	 * The view argument is ignored; onCreate calls this with null.
	 */
	public void onConectar(View v) {
		refreshTweets();
	}

	/**
	 * For example, base "#mc" with items "#a" and "#c" selected gives "#mc,#a,#c".
	 */
	private String getSelectedHashtags() {
		String hashtags = baseHashtag;
		for (TwitterItem currentItem : items) {
			if (currentItem.selected) {
				hashtags = hashtags.concat("," + currentItem.hash);
			}
		}
		return hashtags;
	}

	/**
	 * Adds one 60dp round thumbnail per item; each tap flips the item's selection, redraws it in
	 * color or grayscale, rebuilds the hashtag list and refreshes the tweets.
	 */
	private void populateThumbnails() {
		LinearLayout blueItemsLayout = (LinearLayout) findViewById(R.id.blueItemsLayout);
		for (final TwitterItem twitterItem : items) {
			final CircleImageView imageView = new CircleImageView(this);
			int heigthInDp = 60;
			int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heigthInDp, getResources().getDisplayMetrics());
			int widthInDp = 60;
			int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(widthInPx, heightInPx);
			// Margins are raw pixels, unlike the size, which is converted from dp.
			linearLayoutParams.setMargins(15, 15, 15, 15);
			imageView.setLayoutParams(linearLayoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			displayImage(twitterItem.img, imageView, R.drawable.int_thumb_img_list_m, twitterItem.selected);
			blueItemsLayout.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					twitterItem.selected = !twitterItem.selected; // NEGATE
					displayImage(twitterItem.img, imageView, R.drawable.int_thumb_img_list_m, twitterItem.selected);
					hashtags = getSelectedHashtags();
					refreshTweets();
				}
			});
		}
	}

	private void fetchTweets() {
		// Each term becomes one task parameter, but GetTweets rereads hashtags itself in
		// buildQuery.
		String[] hashtagList = hashtags.split(",");
		new GetTweets().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hashtagList);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * function to login twitter
	 * */
	public void loginToTwitter() {
		// Called on a background thread from refreshTweets and, after an API error, from a task's
		// doInBackground; requesting the token is a network call.
		try {

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
			builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			// Replaces the shared client with one that has only consumer credentials; requestToken
			// is kept in a field because onActivityResult needs it to exchange the verifier.
			twitter = factory.getInstance();

			try {
				requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
				if (requestToken != null) {
					// internal
					Intent webViewIntent = new Intent(this, SocialWebview.class);
					webViewIntent.putExtra(SocialWebview.URL_EXTRA, requestToken.getAuthenticationURL());
					webViewIntent.putExtra(SocialWebview.TITLE_EXTRA, module.name);
					// SocialWebview sends the verifier back through onActivityResult with request
					// code 0.
					startActivityForResult(webViewIntent, 0);
				}
			} catch (TwitterException e) {
				// Clearing the flag lets a later refresh start a new login attempt.
				loginInProgress = false;
				runOnUiThread(new Runnable() {
					public final void run() {
						Toast.makeText(SocialTwitter.this, "No se pudo conectar con Twitter", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} catch (Exception e) {
			loginInProgress = false;
		}
	}

	/**
	 * Function to logout from twitter It will just clear the application shared preferences
	 * */
	public void logoutFromTwitter() {
		// Clear the shared preferences
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.remove("oauth_token");
		e.remove("oauth_token_secret");
		e.remove("isTwitterLogedIn");
		// With the flag removed, the next refreshTweets starts the OAuth flow again.
		e.apply();
	}

	private void showTweetList() {
		tweetList.setVisibility(View.VISIBLE);
		findViewById(R.id.conectarLayout).setVisibility(View.GONE);
		findViewById(R.id.conectarBackgroundLayout).setVisibility(View.GONE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cleared for every result, including a cancelled web view, so the next refresh can retry.
		loginInProgress = false;
		if (resultCode == RESULT_OK) {
			// Expects an OK result to carry extras, which SocialWebview always sets.
			final String oauthVerifier = (String) data.getExtras().get(SocialWebview.VERIFIER_EXTRA);
			if (oauthVerifier != null) {
				showTweetList();
				// The token exchange is a network call, so it runs on a new thread; the list is
				// shown before the exchange finishes.
				new Thread(new Runnable() {
					public final void run() {

						AccessToken accessToken = null;
						try {
							if (twitter != null) {
								// Exchanges the verifier using the requestToken from
								// loginToTwitter on the client that issued it.
								accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
							}
						} catch (TwitterException e) {
							e.printStackTrace();
						}

						// If the exchange fails, nothing is stored and nothing is fetched, so the
						// user stays logged out.
						SharedPreferences.Editor e = mSharedPreferences.edit();
						if (accessToken != null) {
							e.putString("oauth_token", accessToken.getToken());
							e.putString("oauth_token_secret", accessToken.getTokenSecret());
							// Store login status - true
							e.putBoolean("isTwitterLogedIn", true);
						}
						e.apply();
						if (accessToken != null) {
							fetchTweets();
						}
					}
				}).start();
			}
		}
	}

	public void initializeTwitter() {
		ConfigurationBuilder cb = new ConfigurationBuilder();

		// Missing entries become empty strings.
		String access_token = mSharedPreferences.getString("oauth_token", "");
		String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");
		cb.setDebugEnabled(true).setOAuthConsumerKey(getString(R.string.twitter_consumer_key)).setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret)).setOAuthAccessToken(access_token).setOAuthAccessTokenSecret(access_token_secret);

		// GetTweets calls this before every search, so each fetch replaces the client made by
		// loginToTwitter.
		twitter = new TwitterFactory(cb.build()).getInstance();
	}

	public boolean isTwitterLoggedInAlready() {
		return mSharedPreferences.getBoolean("isTwitterLogedIn", false);
	}

	protected void onPause() {
		stopDialog();
		super.onPause();

	}

	final void refreshTweets() {
		// Only the stored flag decides the path; a token that no longer works is found only when a
		// later API call fails and logs out.
		if (!isTwitterLoggedInAlready()) {
			if (loginInProgress) {
				return;
			}
			// Set before the thread starts, so a second call in the meantime returns early.
			loginInProgress = true;
			new Thread(new Runnable() {
				public final void run() {
					loginToTwitter();
				}
			}).start();
		} else {
			showTweetList();
			fetchTweets();
		}
	}

	/**
	 * Searches on the pool executor and replaces the list contents on the UI thread when done.
	 */
	public class GetTweets extends AsyncTask<String, Void, List<twitter4j.Status>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showProgress) {
				runOnUiThread(new Runnable() {
					public final void run() {
						startDialog("Cargando tweets...");
					}
				});
			}
		}

		@Override
		protected List<twitter4j.Status> doInBackground(final String... params) {
			initializeTwitter();
			return searchTweets();
		}

		@Override
		protected void onPostExecute(final List<twitter4j.Status> tweets) {
			super.onPostExecute(tweets);
			if (showProgress) {
				stopDialog();
				showProgress = false;
			}

			((PullToRefreshListView) tweetList).onRefreshComplete();
			if (SocialTwitter.this.tweets == null) {
				SocialTwitter.this.tweets = new ArrayList<>();
			}
			SocialTwitter.this.tweets.clear();
			if (tweets != null) {
				SocialTwitter.this.tweets.addAll(tweets);
			}

			// Sorts after copying, so the adapter's order applies to each fresh result.
			TweetAdapter.sortTweets(SocialTwitter.this.tweets);
			if (SocialTwitter.this.tweets.size() > 0) {
				tweetList.smoothScrollToPositionFromTop(1, 0);
			}
			tweetAdapter.notifyDataSetChanged();
		}

		private List<twitter4j.Status> searchTweets() {
			List<twitter4j.Status> tweets = null;
			try {
				Query query = new Query(buildQuery());
				query.setLang("es");
				// At most 60 of the most recent Spanish-language matches per search.
				query.setCount(60);
				query.setResultType(Query.RECENT);
				if (twitter != null) {
					QueryResult result = twitter.search(query);
					tweets = result.getTweets();
				}
			} catch (TwitterException e) {
				// On any API error, the stored login is dropped and OAuth restarts from this
				// background thread; the task then returns null, which empties the list.
				SocialTwitter.this.logoutFromTwitter();
				SocialTwitter.this.loginToTwitter();
			}
			return tweets;
		}

		private String buildQuery() {
			// Joins the terms with OR; for example, "#mc,#a" becomes "#mc OR #a", so a tweet
			// matching any one of them is returned.
			String[] hashtags = SocialTwitter.this.hashtags.split(",");
			String newString = "";
			for (int i = 0; i < hashtags.length; i++) {
				if (i > 0) {
					newString = newString.concat(" OR ");
				}
				newString = newString.concat(hashtags[i]);
			}
			return newString;
		}
	}

	final class TweetPoster extends AsyncTask<String, Void, Void> {
		/**
		 * True only after updateStatus succeeds; onPostExecute uses it to decide whether to clear
		 * the input.
		 */
		private boolean posted;

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			startDialog("Publicando tweet...");
		}

		@Override
		protected final Void doInBackground(String... args) {
			try {
				if (twitter != null) {
					twitter4j.Status status = twitter.updateStatus(args[0]);
					final String statusText = "> " + status.getText();
					posted = true;
				}
			} catch (TwitterException e) {
				if (e.getErrorCode() == 187) { // Tweet repetido.
					runOnUiThread(new Runnable() {
						public final void run() {
							Toast.makeText(SocialTwitter.this, "El tweeet ya ha sido publicado", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// Errors other than the duplicate case drop the login and restart OAuth, as in
					// searchTweets.
					SocialTwitter.this.logoutFromTwitter();
					SocialTwitter.this.loginToTwitter();
				}
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			SocialTwitter.this.stopDialog();
			// On failure the typed text stays in the box so it can be sent again.
			if (!posted) {
				return;
			}
			Toast.makeText(SocialTwitter.this, "Tweeet publicado correctamente", Toast.LENGTH_SHORT).show();
			tweetTextBox.setText("");
			tweetTextBox.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// noinspection WrongConstant
			imm.hideSoftInputFromWindow(tweetTextBox.getWindowToken(), 0);
		}
	}

	/**
	 * Selected items keep the loaded bitmap, while unselected ones pass through Utils.toGrayscale
	 * first, so each thumbnail shows whether its item is selected.
	 */
	public void displayImage(String imageUri, final ImageView imageView, int loadingErrorDrawableId, final boolean selected) {
		ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Bitmap finalImage;
				if (selected) {
					finalImage = loadedImage;

				} else {
					finalImage = Utils.toGrayscale(loadedImage);
				}
				imageView.setImageBitmap(finalImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
		Utils.displayImage(imageUri, imageView, loadingErrorDrawableId, imageLoadingListener, config);
	}
}
