/*
 * Configures the support action bar of whichever activity last called setActionBar or setActivity,
 * and keeps that activity in a static field that every other method reads, so one of those two
 * must run before any menu handling or indicator update. setActionBar installs the custom layout,
 * background, an optional Up button and the keep-screen-on flag, then applies the background and
 * patro image from InterAppTionSDK. Menu callbacks inflate modules_menu and route selections to
 * the tutorial, conditions, e-mail contact or logout. Three indicator values are cached in static
 * fields so refreshState can repaint them whenever the views are recreated.
 */
package com.sytenex.masterchef.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.modules.LateralMenuCondiciones;
import com.sytenex.masterchef.modules.LateralMenuTutorial;

import java.io.File;
import java.lang.reflect.Field;

public class ActionBarUtils {

	/**
	 * Shared by all static methods and replaced on each setActionBar or setActivity call, so
	 * views, toasts and intents always target the most recently registered activity.
	 */
	public static Activity activity;
	/**
	 * Last values passed to the indicator setters; they are stored even when the target view is
	 * absent, so refreshState can redraw them once the views exist.
	 */
	public static boolean mSynchronized = false;
	public static int mConfidence = 0;
	public static boolean mSocketState = false;



	public static ActionBar setActionBar(Activity act, ActionBar actionBar,
			boolean homeAsUp) {
		activity = act;
		// Desactivate Title
		actionBar.setDisplayShowTitleEnabled(false);

		// Add custom view
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the layout root's own layout params are dropped and
		// setCustomView supplies its defaults.
		View customNav = inflater.inflate(R.layout.action_bar, null);
		actionBar.setCustomView(customNav);

		// Enable Custom view
		actionBar.setDisplayShowCustomEnabled(true);

		// Add background
		Drawable actionBarBackground = act.getResources().getDrawable(
				R.drawable.navigation_bar);
		actionBar.setBackgroundDrawable(actionBarBackground);

		// Show Home Button
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);

		// Change Icon color to transparent
		if (!homeAsUp)
			actionBar.setIcon(R.color.transparent);

		// Both calls below read the static activity, which is why it is assigned at the start of
		// this method.
		setDefaultBackground(activity);

		setPatroImage(InterAppTionSDK.getInstance(activity).adFile());
		
		//Mantenemos el dispositivo despierto
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return actionBar;
	}

	/**
	 * Uses reflection to force ViewConfiguration's private sHasPermanentMenuKey flag to false,
	 * which makes the overflow menu button show on devices with a hardware menu key; any
	 * reflection failure is silently ignored.
	 */
	private static void forceIconMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		}

	}

	public static Menu onCreateOptionsMenu(MenuInflater inflater, Menu menu) {

		inflater.inflate(R.menu.modules_menu, menu);
		// The indicator views may have just been recreated, so the cached states are re-applied
		// right after inflation.
		refreshState();
		return menu;
	}

	/**
	 * Always returns true, so the selection is reported as handled even for ids not matched below;
	 * Home is forwarded as a back press on the static activity.
	 */
	public static boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			activity.onBackPressed();
			break;

		case R.id.condiciones:
			launchCondiciones();
			break;

		case R.id.logout:
			logout();

			break;

		case R.id.tutorial:
			launchTutorial();
			break;

		case R.id.contacto:
			contacto();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * The tutorial is offered only when the external directory Android/obb/<package name> exists
	 * and lists at least one entry; listFiles returns null for a non-directory, which falls
	 * through to the toast.
	 */
	private static void launchTutorial() {

		// Check the tutorial files

		File folder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/obb/" + activity.getPackageName());

		if (folder.exists() && folder.listFiles() != null
				&& folder.listFiles().length > 0) {

			Intent intent = new Intent(activity, LateralMenuTutorial.class);
			InterAppTionSDK.shouldPauseInteraction = false;
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "Tutorial no disponible",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds an ACTION_SEND intent with recipient, subject and body, typed message/rfc822 so the
	 * chooser lists mail clients; a thrown ActivityNotFoundException becomes a short toast instead
	 * of a crash.
	 */
	private static void contacto() {

		String[] TO = { "contact@company.example" };

		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, TO);

		i.putExtra(Intent.EXTRA_SUBJECT, "App MasterChef");
		String bodyMessage = "E-mail enviado desde App MasterChef" + "\n\n"
				+ "\n" + "Enviado desde mi smartphone";
		i.putExtra(Intent.EXTRA_TEXT, bodyMessage);

		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		// Sólo clientes de correo
		i.setType("message/rfc822");

		try {
			InterAppTionSDK.shouldPauseInteraction = false;
			activity.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "No dispone de clientes de correo instalados", Toast.LENGTH_SHORT).show();
		}
	}

	private static void launchCondiciones() {

		Intent intent = new Intent(activity, LateralMenuCondiciones.class);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(intent);
	}

	/**
	 * Deletes both user databases and then the files in the user folder, and logs out only if that
	 * folder deletion reports success.
	 */
	@SuppressWarnings("unused")
	private static void reset() {
		// Remove all data from users DB

		activity.deleteDatabase(ApplicationUtils.getRootPath() + "usersDB.db");
		activity.deleteDatabase(ApplicationUtils.getUserFolderPath() + "uniqueUsersDB.db");

		// Delete folder
		File userFolderFile = new File(ApplicationUtils.getUserFolderPath());
		if (ApplicationUtils.deleteFilesInsideDirectory(userFolderFile))
			logout();

	}

	/**
	 * Closes the Facebook session and deactivates active users before starting LoginMain;
	 * CLEAR_TOP removes any activities above an existing LoginMain in the task.
	 */
	public static void logout() {
		onLogOutFacebook();
		InterAppTionSDK.deactivateActiveUsers();
		Intent intent = new Intent(activity, LoginMain.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void refreshState() {
		setConfidenceImage(mConfidence);
		setSocketConfidenceImage(mSocketState);
		setSynchronizedView(mSynchronized);
	}

	/**
	 * The value is stored first, so it survives a missing view; 0 shows the off icon, 1 to 3 the
	 * on icon, and any other value leaves the picture unchanged, e.g. 5 updates mConfidence but
	 * not the image.
	 */
	public static void setConfidenceImage(int confidence) {
		mConfidence = confidence;
		ImageView confidenceAudioImageView = (ImageView) activity
				.findViewById(R.id.confidenceAudioImage);

		if (confidenceAudioImageView != null) {
			switch (confidence) {
			case 0:
				confidenceAudioImageView
						.setImageResource(R.drawable.navigation_confidence_off);
				break;
			case 1:
				confidenceAudioImageView
						.setImageResource(R.drawable.navigation_confidence_on);
				break;
			case 2:
				confidenceAudioImageView
						.setImageResource(R.drawable.navigation_confidence_on);
				break;
			case 3:
				confidenceAudioImageView
						.setImageResource(R.drawable.navigation_confidence_on);
				break;
			}
		}
	}

	/**
	 * Stores the state, then swaps between the on and off socket icons if the view is present.
	 */
	public static void setSocketConfidenceImage(boolean newState) {
		mSocketState = newState;
		ImageView confidenceSocketImageView = (ImageView) activity
				.findViewById(R.id.confidenceSocketImage);

		if (confidenceSocketImageView != null) {
			if (newState)
				confidenceSocketImageView
						.setImageResource(R.drawable.navigation_socket_on);
			else
				confidenceSocketImageView
						.setImageResource(R.drawable.navigation_socket_off);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the hidden text still keeps its space in the layout.
	 */
	public static void setSynchronizedView(boolean newState) {
		mSynchronized = newState;

		TextView synchronizedTextView = (TextView) activity
				.findViewById(R.id.confidenceSynchronizedText);
		if (synchronizedTextView != null)
			if (newState)
				synchronizedTextView.setVisibility(View.VISIBLE);
			else
				synchronizedTextView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Decodes the SDK's background file into a BitmapDrawable for the window's decor view; API 16
	 * and later use setBackground, older versions the deprecated setBackgroundDrawable. Nothing
	 * changes when no background file is available.
	 */
	@SuppressLint("NewApi")
	public static void setDefaultBackground(Activity activity) {
		TWFile backgroundFile = InterAppTionSDK.backgroundFile();

		if (backgroundFile != null) {
			// Add background as Drawable to layout
			Drawable background = new BitmapDrawable(activity.getResources(),
					backgroundFile.getFullPath());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				activity.getWindow().getDecorView()
						.setBackground(background);
			} else {
				activity.getWindow().getDecorView()
						.setBackgroundDrawable(background);
			}

		}
	}

	public static void setBackground(Drawable background) {
	}

	public static void setActivity(Activity activity) {
		ActionBarUtils.activity = activity;

	}

	/**
	 * Closes and clears token information only for an active session that is still open; with no
	 * active session it does nothing.
	 */
	public static void onLogOutFacebook() {
		 Session session = Session.getActiveSession();
		    if (session != null) {
		 
		        if (!session.isClosed()) {
		            session.closeAndClearTokenInformation();
		        }
		    }
	}

	/**
	 * Decodes the image at the file's folder content path into the current activity's patroImage
	 * view; a null file leaves the view as it was.
	 */
	public static void setPatroImage(TWFile patroFile) {
		if (patroFile != null) {
			Bitmap patroImage = ApplicationUtils.getImageFromFile( patroFile.getFolderContentForFile());
			ImageView patroImageView = (ImageView)activity.findViewById(R.id.patroImage);
			
			patroImageView.setImageBitmap(patroImage);

		}
		
	}

}
