package com.sytenex.masterchef.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Shares a picture with a text by Facebook (share dialog), Twitter, WhatsApp or e-mail. The
 * owning activity forwards its life cycle to the *Activity methods, as Facebook's helper needs.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	private final UiLifecycleHelper uiHelper;
	private final String title;
	private int tipo;
	private String text = "";
	private String subText = "";
	private String twitterText = "";
	private Bitmap image;

	public ShareDialog(Activity activity, Session.StatusCallback callback, String title) {
		super(activity);
		this.activity = activity;
		this.title = title;
		uiHelper = new UiLifecycleHelper(activity, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		((TextView) findViewById(R.id.shareTitleText)).setText(title);
		findViewById(R.id.shareFacebookImage).setOnClickListener(this);
		findViewById(R.id.shareTwitterImage).setOnClickListener(this);
		findViewById(R.id.shareWhatsappImage).setOnClickListener(this);
		findViewById(R.id.shareEmailImage).setOnClickListener(this);
		findViewById(R.id.shareCancelImage).setOnClickListener(this);
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public void setTwitterText(String twitterText) {
		this.twitterText = twitterText;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * The image as a JPEG in the cache folder, one file per kind of content shared.
	 */
	private Uri imageUri() {
		File file = new File(ApplicationUtils.getCachePath(), "share" + tipo + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareFacebookImage:
			if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.PHOTOS)) {
				uiHelper.trackPendingDialogCall(new FacebookDialog.PhotoShareDialogBuilder(activity)
						.addPhotos(Collections.singletonList(image)).build().present());
			} else {
				send("com.facebook.katana", text + "\n" + subText);
			}
			break;
		case R.id.shareTwitterImage:
			send("com.twitter.android", twitterText);
			break;
		case R.id.shareWhatsappImage:
			send("com.whatsapp", text + "\n" + subText);
			break;
		case R.id.shareEmailImage:
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, text);
			mail.putExtra(Intent.EXTRA_TEXT, subText);
			mail.putExtra(Intent.EXTRA_STREAM, imageUri());
			start(Intent.createChooser(mail, title));
			break;
		default:
			break;
		}
		dismiss();
	}

	private void send(String packageName, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_STREAM, imageUri());
		start(intent);
	}

	private void start(Intent intent) {
		try {
			InterAppTionSDK.shouldPauseInteraction = false;
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Aplicaci\u00F3n no instalada", Toast.LENGTH_SHORT).show();
		}
	}

	public void onCreateActivity(Bundle savedInstanceState) {
		uiHelper.onCreate(savedInstanceState);
	}

	public void onSaveInstanceStateActivity(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public void onResumeActivity() {
		uiHelper.onResume();
	}

	public void onPauseActivity() {
		uiHelper.onPause();
	}

	public void onStopActivity() {
		uiHelper.onStop();
	}

	public void onDestroyActivity() {
		uiHelper.onDestroy();
	}

	public void onActivityResultActivity(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
}
