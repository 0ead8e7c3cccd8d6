package com.sytenex.masterchef.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.structures.TWFriend;

import java.util.ArrayList;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * An event screen whose event can be shared: by Facebook, Twitter (logging in through the share
 * dialog), e-mail invitation or easy share to friends, and WhatsApp.
 */
public class ShareableEvent extends TWEventViewController {

	static final int REQUEST_INVITE = 5555;

	public String emailToInvite;

	private ShareDialog2 shareDialog;
	private ArrayList<TWFriend> friends = new ArrayList<TWFriend>();
	private Twitter twitter;
	private RequestToken requestToken;

	public void displayShareMenu() {
		shareDialog = new ShareDialog2(this);
		shareDialog.show();
	}

	private String shareText() {
		String text = invokeEvent.name == null ? "" : invokeEvent.name;
		if (invokeEvent.hashTag != null && invokeEvent.hashTag.length() > 0) {
			text += " " + invokeEvent.hashTag;
		}
		return text;
	}

	private void shared(Constants.EventSharedType type) {
		InterAppTionSDK.eventDidShare(invokeEvent, type);
		if (invokeEvent.tagC != null && invokeEvent.tagC.length > 0) {
			InterAppTionSDK.storeTags(invokeEvent.tagC, Constants.TagType.kTagTypeCompartido);
		}
	}

	private void sendTo(String packageName, Constants.EventSharedType type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, shareText());
		try {
			InterAppTionSDK.shouldPauseInteraction = false;
			startActivity(intent);
			shared(type);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Aplicaci\u00F3n no instalada", Toast.LENGTH_SHORT).show();
		}
	}

	public void onShareFacebook() {
		sendTo("com.facebook.katana", Constants.EventSharedType.EventSharedTypeFacebook);
	}

	public void onShareWhatsApp() {
		sendTo("com.whatsapp", Constants.EventSharedType.EventSharedTypeWhatsapp);
	}

	/**
	 * Asks Twitter for a request token and shows its login page in the share dialog; the callback
	 * comes back through onOauthVerifier.
	 */
	public void onShareTwitter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					twitter = new TwitterFactory(new ConfigurationBuilder()
							.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY)
							.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET).build()).getInstance();
					requestToken = twitter.getOAuthRequestToken(ShareDialog2.TWITTER_CALLBACK_URL);
					shareDialog.loginTwitter(requestToken.getAuthenticationURL());
				} catch (Exception e) {
					e.printStackTrace();
					toast("Twitter no disponible");
				}
			}
		}).start();
	}

	public void onOauthVerifier(final Uri uri) {
		final String verifier = uri.getQueryParameter("oauth_verifier");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					twitter.setOAuthAccessToken(accessToken);
					twitter.updateStatus(shareText());
					shared(Constants.EventSharedType.EventSharedTypeTwitter);
					toast("Tweet enviado");
				} catch (Exception e) {
					e.printStackTrace();
					toast("No se pudo enviar el tweet");
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareDialog.dismiss();
					}
				});
			}
		}).start();
	}

	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareableEvent.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Lists the user's friends to share with; the list is fetched from the back office first.
	 */
	public void onShareEmail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<TWFriend> list = sdk.getFriends();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						friends = list == null ? new ArrayList<TWFriend>() : list;
						new FriendsDialog(ShareableEvent.this, friends).show();
					}
				});
			}
		}).start();
	}

	public void onSelectedFriends(ArrayList<Integer> positions) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Integer position : positions) {
			ids.add(friends.get(position).userID);
		}
		sdk.easyShareInteraction(invokeEvent, ids);
		shared(Constants.EventSharedType.EventSharedTypeMail);
		finish();
	}

	public void displayFriendsTextDialog() {
		new FriendsTextDialog(this).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INVITE && emailToInvite != null) {
			InterAppTionSDK.inviteFriend(emailToInvite);
			shared(Constants.EventSharedType.EventSharedTypeMail);
			emailToInvite = null;
		}
	}
}
