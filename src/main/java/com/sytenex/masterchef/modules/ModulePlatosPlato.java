/*
 * Shows a single dish picked by the id passed in the intent, fills its detail views, and builds a
 * second share card whose snapshot is offered through a share dialog. onCreate loads the dish
 * first because setViews and setViewsCompartir both read its fields. Each lifecycle callback hands
 * the event to the matching ShareDialog hook before calling super, so shareDialog must exist from
 * onCreate onward. onCompartir fills the dialog with texts and a bitmap taken from the share card
 * view.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.controllers.ShareDialog;
import com.sytenex.masterchef.structures.Plato;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity que controla los datos de un plato.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModulePlatosPlato extends Module {

	private ImageView imagenImageView;
	private TextView tituloEditText;
	private TextView descripcionEditText;

	/**
	 * Dish shown by this screen, set once in onCreate and read by every view setup step and by the
	 * share texts.
	 */
	private Plato plato;

	/**
	 * Container of the share card filled by setViewsCompartir; onCompartir captures it as a
	 * bitmap.
	 */
	private View compartirView;

	//DIALOG
	private ShareDialog shareDialog;

	//OVERRIDE
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_platos_plato);

		// A missing extra yields id 0, which is passed to getPlato unchanged.
		long platoId = getIntent().getLongExtra("platoId", 0);
		plato = sdk.getPlato(platoId);
		setViews();

		//ACTIONBAR
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, true);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//COMPARTIR VIEW
		setViewsCompartir();
		String compartirTitulo = "¿Cómo desea compartir el plato " + plato.title + "?";
		// The dialog is built with the dish title in its prompt and is handed the saved state
		// bundle right after creation.
		shareDialog = new ShareDialog(this, null, compartirTitulo);
		shareDialog.onCreateActivity(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		shareDialog.onSaveInstanceStateActivity(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		shareDialog.onResumeActivity();
		super.onResume();
	}

	@Override
	protected void onPause() {
		shareDialog.onPauseActivity();
		super.onPause();
	}

	@Override
	protected void onStop() {
		shareDialog.onStopActivity();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		shareDialog.onDestroyActivity();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareDialog.onActivityResultActivity(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setViews() {
		imagenImageView = (ImageView) findViewById(R.id.platoImagen);
		tituloEditText = (TextView) findViewById(R.id.platoTitulo);
		descripcionEditText = (TextView) findViewById(R.id.platoDescripcion);
		compartirView = findViewById(R.id.compartirView);

		tituloEditText.setText(plato.title);
		descripcionEditText.setText(plato.description);
		// An image id of -1 marks a dish without a photo and shows the default drawable; any other
		// id is turned into a path by ApplicationUtils, and the bitmap is read using that path's
		// parent.
		if (plato.imageId == -1) {
			imagenImageView.setImageResource(R.drawable.generic_default);
		} else {
			File imageFile = new File(ApplicationUtils.getUserImagesPath(plato.imageId));
			Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent());
			imagenImageView.setImageBitmap(bm);
		}

		//SATISFACTION
		if (plato.satisfaction != null) {
			// The numeric value picks both a view and a drawable by name: a value of 3 looks up
			// view id platoSatis3Image and draws module_platos_satis_3_on into it.
			int satisNumber = plato.satisfaction.getValue();
			String satisImageName = "platoSatis" + satisNumber + "Image";
			int satisImageId = getResources().getIdentifier(satisImageName, "id", getPackageName());
			ImageView iconImage = (ImageView) findViewById(satisImageId);

			satisImageName = "module_platos_satis_" + satisNumber + "_on";
			int resId = getResources().getIdentifier(satisImageName, "drawable", getPackageName());
			iconImage.setImageResource(resId);

		}

		//MOTIVATION
		if (plato.motivation != null) {
			// Same naming scheme as satisfaction: a value of 2 resolves view platoMoti2Image and
			// drawable module_platos_motiva_2_on.
			int motiNumber = plato.motivation.getValue();
			String motiImageName = "platoMoti" + motiNumber + "Image";
			int motiImageId = getResources().getIdentifier(motiImageName, "id", getPackageName());
			ImageView iconImage = (ImageView) findViewById(motiImageId);

			motiImageName = "module_platos_motiva_" + motiNumber + "_on";
			int resId = getResources().getIdentifier(motiImageName, "drawable", getPackageName());
			iconImage.setImageResource(resId);
		}

		//FECHA
		if (plato.date > 0) {
			// Dates above zero are epoch milliseconds shown as day-month-two-digit-year.
			String date = getDate(plato.date, "dd-MM-yy"); //$NON-NLS-1$
			((TextView) findViewById(R.id.platoFecha)).setText(date);
		} else {
			// A zero or negative date counts as unset, so the date view is removed from the layout
			// rather than left blank.
			findViewById(R.id.platoFecha).setVisibility(View.GONE);
		}

	}

	/**
	 * Formats an epoch-millisecond value with the given SimpleDateFormat pattern; neither the
	 * formatter nor the calendar is given a locale or zone, so the device defaults apply.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date. 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Cuando se selecciona el compartir desde el listado
	 * @param view
	 */
	public void onCompartir(View view) {
		// Every share field is filled before show is called, and the window is resized only after
		// it is shown.
		shareDialog.setTipo(2);
		shareDialog.setText("Mi plato: " + plato.title);
		shareDialog.setSubText("Mira este plato que he hecho con la App de MasterChef");
		// The prefix is 18 characters long, so only titles longer than 92 characters push the text
		// past the 110-character limit and get cut.
		String twitterText = "Para recordar ... " + plato.title;
		// Twitter text is cut to 110 characters
		if (twitterText.length() > 110) {
			twitterText = twitterText.substring(0, 110);
		}
		shareDialog.setTwitterText(twitterText);
		// The share image is a snapshot of the share card at the moment of the tap, not the stored
		// dish photo file.
		shareDialog.setImage(takeScreenShot(compartirView));
		shareDialog.show();

		Window window = shareDialog.getWindow();
		// Layout and background are applied to the window after show, so the dialog wraps its
		// content over a transparent background.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public Bitmap takeScreenShot(View view) {
		// The drawing cache is enabled only long enough to build a new bitmap from it, and is
		// turned off again before returning.
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Fills the share card through local views that shadow the detail fields by name; unlike
	 * setViews, a dish without a photo leaves the card's image as the layout defines it.
	 */
	private void setViewsCompartir() {
		ImageView imagenImageView = (ImageView) findViewById(R.id.platoFoto);
		TextView tituloEditText = (TextView) findViewById(R.id.platoTituloCompartir);
		TextView descripcionEditText = (TextView) findViewById(R.id.platoDescripcionCompartir);

		//TEXTOS
		tituloEditText.setText(plato.title);
		descripcionEditText.setText(plato.description);

		//DIBUJO
		if (plato.imageId != -1) {
			File imageFile = new File(ApplicationUtils.getUserImagesPath(plato.imageId));
			Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent());
			imagenImageView.setImageBitmap(bm);
		}

		//SATISFACTION
		if (plato.satisfaction != null) {
			// The share card uses fixed view ids rather than name lookups, and adds a text label
			// from the constants table for the same numeric value.
			int satisNumber = plato.satisfaction.getValue();
			ImageView iconImage = (ImageView) findViewById(R.id.platoSatisfactionImage);
			String satisImageName = "module_platos_satis_" + satisNumber + "_on";
			int resId = getResources().getIdentifier(satisImageName, "drawable", getPackageName());
			iconImage.setImageResource(resId);

			TextView satisTextView = (TextView) findViewById(R.id.platoSatisfactionText);
			satisTextView.setText(Constants.SatisfactionType.getName(satisNumber));
		}

		//MOTIVATION
		if (plato.motivation != null) {
			int motiNumber = plato.motivation.getValue();
			ImageView iconImage = (ImageView) findViewById(R.id.platoMotivationImage);
			String motiImageName = "module_platos_motiva_" + motiNumber + "_on";
			int resId = getResources().getIdentifier(motiImageName, "drawable", getPackageName());
			iconImage.setImageResource(resId);

			TextView motiTextView = (TextView) findViewById(R.id.platoMotivationText);
			motiTextView.setText(Constants.MotivationType.getName(motiNumber));
		}

		//FUENTES
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/Goobascript.ttf");
		// The custom asset fonts are applied only to the share card texts, so they appear in the
		// captured image.
		tituloEditText.setTypeface(fontTitle);
		Typeface fontDescription = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Italic.ttf");
		descripcionEditText.setTypeface(fontDescription);

		Typeface fontIcon = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		((TextView) findViewById(R.id.platoSatisfactionText)).setTypeface(fontIcon);
		((TextView) findViewById(R.id.platoMotivationText)).setTypeface(fontIcon);
	}

}
