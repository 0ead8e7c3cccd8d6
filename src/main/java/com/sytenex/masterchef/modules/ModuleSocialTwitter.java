/*
 * Lists recent tweets for the hashtag extra and keeps the user's Twitter access in the "MyPref"
 * preferences. onCreate builds the client from the stored tokens and searches at once when the
 * login flag is set; otherwise it starts the OAuth login. Login fetches a request token on a
 * worker thread and opens its authentication URL in WebActivity. The verifier that comes back is
 * exchanged for an access token, which is stored; the client is then rebuilt and the search runs.
 * A 401 from the search clears the stored tokens and starts the login again.
 */
package com.sytenex.masterchef.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The tweets of the module's hashtag, with favourite and retweet per tweet. Twitter access is
 * asked for once (OAuth through WebActivity) and kept in the preferences.
 */
public class ModuleSocialTwitter extends Module {

	/**
	 * Given with the request-token call as the address the authorization page returns to.
	 */
	private static final String TWITTER_CALLBACK_URL = "oauth://interapption";

	public Twitter twitter;
	/**
	 * Set by the login thread and read back in onActivityResult; while it is null, any result is
	 * ignored.
	 */
	private RequestToken requestToken;
	private SharedPreferences preferences;
	private String hashtag;
	private ModuleSocialTwitterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_socialtwitter);
		preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
		hashtag = getIntent().getStringExtra("hashtag");

		// Starts empty; GetTweets fills it once a search succeeds.
		adapter = new ModuleSocialTwitterAdapter(this, new ArrayList<twitter4j.Status>());
		((ListView) findViewById(R.id.tweetList)).setAdapter(adapter);

		initializeTwitter();
		if (preferences.getBoolean(Constants.PREF_KEY_TWITTER_LOGIN, false)) {
			new GetTweets().execute();
		} else {
			loginToTwitter();
		}
	}

	private void initializeTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder()
				.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
		// Without the login flag the client has only the consumer key and secret, which is what
		// the request-token call uses.
		if (preferences.getBoolean(Constants.PREF_KEY_TWITTER_LOGIN, false)) {
			builder.setOAuthAccessToken(preferences.getString(Constants.PREF_KEY_OAUTH_TOKEN, ""))
					.setOAuthAccessTokenSecret(preferences.getString(Constants.PREF_KEY_OAUTH_SECRET, ""));
		}
		twitter = new TwitterFactory(builder.build()).getInstance();
	}

	/**
	 * Opens Twitter's login page; the request token is fetched on a worker thread.
	 */
	public void loginToTwitter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Rebuilt from the preferences, so a client left over from a cleared login
					// carries no access token.
					initializeTwitter();
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					Intent intent = new Intent(ModuleSocialTwitter.this, WebActivity.class);
					intent.putExtra("URL", requestToken.getAuthenticationURL());
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void logoutFromTwitter() {
		preferences.edit().remove(Constants.PREF_KEY_OAUTH_TOKEN).remove(Constants.PREF_KEY_OAUTH_SECRET)
				.remove(Constants.PREF_KEY_TWITTER_LOGIN).apply();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login, or one whose request token was never fetched, leaves the list empty.
		if (resultCode != RESULT_OK || requestToken == null) return;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					AccessToken token = twitter.getOAuthAccessToken(requestToken, data.getStringExtra("oauth_verifier"));
					preferences.edit().putString(Constants.PREF_KEY_OAUTH_TOKEN, token.getToken())
							.putString(Constants.PREF_KEY_OAUTH_SECRET, token.getTokenSecret())
							.putBoolean(Constants.PREF_KEY_TWITTER_LOGIN, true).apply();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean loggedIn) {
				if (loggedIn) {
					// The client is rebuilt so that the search uses the access token that was just
					// stored.
					initializeTwitter();
					new GetTweets().execute();
				}
			}
		}.execute();
	}

	private class GetTweets extends AsyncTask<Void, Void, List<twitter4j.Status>> {
		private boolean unauthorized;

		@Override
		protected List<twitter4j.Status> doInBackground(Void... params) {
			try {
				Query query = new Query(hashtag);
				// Asks for the most recent tweets rather than the popular ones.
				query.setResultType(Query.RECENT);
				return twitter.search(query).getTweets();
			} catch (Exception e) {
				e.printStackTrace();
				// Only a 401 marks the stored access as rejected; other failures just leave the
				// list unchanged.
				unauthorized = e instanceof TwitterException && ((TwitterException) e).getStatusCode() == 401;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<twitter4j.Status> tweets) {
			if (tweets != null) {
				// The new page replaces the whole list.
				adapter.setList(tweets);
				adapter.notifyDataSetChanged();
			} else if (unauthorized) {
				// The rejected tokens are removed first, so that the login rebuilds the client
				// without them.
				logoutFromTwitter();
				loginToTwitter();
			}
		}
	}
}
