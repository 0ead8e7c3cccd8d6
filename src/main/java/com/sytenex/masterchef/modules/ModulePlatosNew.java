/*
 * Drives the screen for creating a new dish: the user types a title and description, picks or
 * photographs an image, and toggles one of five satisfaction and five motivation ratings, all
 * gathered in the plato field. Image selection goes through onPickImage and then onActivityResult,
 * which decodes, re-saves and displays the photo through decodeBitmap, saveBitmap and
 * replaceImage. The newChanges flag, set by text edits and by a new image, decides whether Back
 * prompts to save or leaves at once. Saving needs a title and an image, and leaving without saving
 * deletes the image directory that getTempFile created.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.structures.Plato;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled") public class ModulePlatosNew extends Module {

	private EditText tituloEditText, descripcionEditText;
	/**
	 * satisLastView and motivLastView hold the icon currently shown as selected, or null when that
	 * rating is unset, so the next choice can switch it off.
	 */
	private ImageView imagenImageView, satisLastView, motivLastView;
	/**
	 * The dish under construction; its imageId stays -1 until getTempFile allocates one, and its
	 * ratings are null while unselected.
	 */
	private Plato plato = new Plato();
	/**
	 * The bitmap currently shown in imagenImageView; it is recycled whenever it is replaced, and
	 * checkDataCorrect treats null as no image.
	 */
	private Bitmap imagenBitmap;
	/**
	 * Request code that onActivityResult matches to recognise the image chooser's result.
	 */
	private static final int ACTIVITY_SELECT_IMAGE = 9876;
	/**
	 * Minimum decoded width, in pixels, that the sample-size loop in onActivityResult tries to
	 * reach.
	 */
	private static final int MIN_WIDTH_QUALITY = 400;
	/**
	 * Set by any text edit or a new image and cleared by a successful save; onBackPressed uses it
	 * to choose between the save prompt and leaving directly.
	 */
	private boolean newChanges = false;
	/**
	 * True between the start and the end of an icon animation, as set by MyAnimationListener.
	 */
	private boolean onAnimation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_platos_new);
		
		setViews();
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, true);

        // Shows the generic background
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        
		// Locks the screen to portrait and keeps the soft keyboard hidden when the screen opens.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}
	
	private void setViews() {
		imagenImageView = (ImageView) findViewById(R.id.platoImagen);
		tituloEditText = (EditText) findViewById(R.id.platoTitulo);
		descripcionEditText = (EditText) findViewById(R.id.platoDescripcion);		
		
		// One watcher is shared by both fields, so any keystroke marks the form as changed, even
		// one that restores the earlier text.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { newChanges = true; }
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		};
		
		tituloEditText.addTextChangedListener(textWatcher);
		descripcionEditText.addTextChangedListener(textWatcher);

		Typeface fontItalic = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-SemiboldItalic.ttf");
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");
		tituloEditText.setTypeface(fontItalic);
		descripcionEditText.setTypeface(fontItalic);
		((TextView)findViewById(R.id.platoSatisText)).setTypeface(fontItalic);
		((TextView)findViewById(R.id.platoMotiText)).setTypeface(fontItalic);
		
		((TextView)findViewById(R.id.platoSatis1Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoSatis2Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoSatis3Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoSatis4Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoSatis5Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoMoti1Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoMoti2Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoMoti3Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoMoti4Text)).setTypeface(font);
		((TextView)findViewById(R.id.platoMoti5Text)).setTypeface(font);
		
	}

	public void onSave(View view) {
		// This is cleared only once validation passes, so a failed check keeps the save prompt.
		if (checkDataCorrect()) {
			newChanges = false;
			writePlatoOnDB(plato);
			Toast.makeText(this, "El plato ha sido guardado correctamente", Toast.LENGTH_LONG).show();
			InterAppTionSDK.shouldPauseInteraction = false;
			// Calls the superclass directly so the override below, with its save prompt and image
			// deletion, is skipped.
			super.onBackPressed();
		}
	}

	
	private boolean checkDataCorrect() {
		// Only an exactly empty title fails, so a title of spaces passes; one dialog is shown for
		// the first failed check and false is returned.
		if (tituloEditText.getText().toString().compareTo("") == 0) {
			showInfoDialog("Debe introducir un título");
		} else if (imagenBitmap == null) {
			showInfoDialog("Debe poner una imagen");
		}else {
			return true;
		}
		return false;
	}
	
	private void showInfoDialog(String paso) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(paso)
			   .setCancelable(false)
			   .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			           }
			       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Copies the current text fields into the dish just before it is written, so the ratings,
	 * image id and date must already be set on it.
	 */
	private void writePlatoOnDB(Plato plato) {		
		plato.title = tituloEditText.getText().toString();
		plato.description = descripcionEditText.getText().toString();
		sdk.writePlatoOnDB(plato);
	}

	/**
	 * "Sí" runs onSave, which may fail validation and leave the user on the screen with an info
	 * dialog; "No" discards the dish and its image.
	 */
	private void showAlertDialog() {        	
		new AlertDialog.Builder(this).setTitle("Atención")
		.setMessage("¿Desea guardar los cambios?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { onSave(null);}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { exitWithoutSaving();
		}}).setIcon(R.drawable.launcher_icon).show();
	}
	
	private void exitWithoutSaving() {
		deletePlatoImagen(plato.imageId);
		super.onBackPressed();
	}
	
	/**
	 * Removes the whole directory holding the dish's image file, not just the file, and does
	 * nothing while no image id has been allocated.
	 */
	private void deletePlatoImagen(int imageId) {
		if (plato.imageId != -1) {
			File file = new File(ApplicationUtils.getUserImagesPath(plato.imageId));
			ApplicationUtils.deleteDirectory(file.getParentFile());
		}
	}
	
	/**
	 * Offers a chooser with the gallery picker plus a camera capture that writes straight to the
	 * dish's image file; getTempFile allocates that file's id here if needed.
	 */
	public void onPickImage(View view) {
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		
		String pickTitle = "Selecciona una foto";
        Intent chooserIntent = Intent.createChooser(intent, pickTitle);
        
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
        InterAppTionSDK.shouldPauseInteraction = false;
        startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
	}
	
	/**
	 * Allocates a user image id on the first call and reuses it later, so the camera target and
	 * the saved copy share one path; the parent directories are created so the camera can write
	 * there.
	 */
	private File getTempFile() {
		if (plato.imageId == -1)
			plato.imageId = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageMiComida);
		
		String imagePath = ApplicationUtils.getUserImagesPath(plato.imageId);
	    File imageFile = new File(imagePath);
	    imageFile.getParentFile().mkdirs();

	    return imageFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case ACTIVITY_SELECT_IMAGE:
			
			// Gives the same path that was handed to the camera, since the id was already
			// allocated by onPickImage.
			File imageFile = getTempFile();
			
			if (resultCode == RESULT_OK) {
				Uri selectedImage;
				// A null intent, or one with no data, means the camera wrote directly to imageFile.
				if (imageReturnedIntent == null || imageReturnedIntent.getData() == null)
					selectedImage = Uri.fromFile(imageFile);
				else
					selectedImage = imageReturnedIntent.getData();
				
				// Decrease the sample size until the image is wide enough
				int sampleSize = 7;
				Bitmap bm;
				// The sample sizes tried are 5, 3 and 1, and the loop stops on a decode failure,
				// on a width of at least 400 pixels, or after sample 1. For example, a
				// 4000-pixel-wide photo is accepted at sample 5, while a 300-pixel-wide one fails
				// every width test and ends at full size.
				do {
					sampleSize-=2;
					bm = decodeBitmap(selectedImage, sampleSize);
				} while (bm != null && bm.getWidth() < MIN_WIDTH_QUALITY && sampleSize > 1);
				// Any failed decode ends the loop with null, even if a larger sample size had
				// decoded before.
				if (bm == null) {
					showInfoDialog("No se ha podido cargar la imagen");
					break;
				}
						
				// The picked image is always re-encoded into the dish's own file, overwriting the
				// camera output when that was the source.
				saveBitmap(imageFile, bm);
				// saveBitmap deletes the file when writing fails, so its absence signals failure;
				// the new bitmap and any previous one are released and the take-picture prompt
				// reappears.
				if (!imageFile.exists()) {
					bm.recycle();
					imagenImageView.setImageBitmap(null);
					if (imagenBitmap != null)
						imagenBitmap.recycle();
					imagenBitmap = null;
					findViewById(R.id.takePicture).setVisibility(View.VISIBLE);
					showInfoDialog("No se ha podido guardar la imagen");
					break;
				}
				replaceImage(bm);
				
				// The date is stamped only once the image has been saved and shown.
				plato.date = System.currentTimeMillis();
			}
			break;
		}
	}
	
	/**
	 * Opens the uri through the content resolver, so both gallery content uris and the camera's
	 * file uri work. It returns null when the source cannot be opened or decoded, and closes the
	 * descriptor whenever one was opened.
	 */
	private Bitmap decodeBitmap(Uri theUri, int sampleSize){
	    Bitmap actuallyUsableBitmap = null;
	    
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inSampleSize = sampleSize;
	    AssetFileDescriptor fileDescriptor = null;
	    try {
	        fileDescriptor = this.getContentResolver().openAssetFileDescriptor(theUri,"r");
	    } catch (FileNotFoundException e) { e.printStackTrace(); }
	    catch (SecurityException e) { e.printStackTrace(); }
	    if (fileDescriptor == null)
	        return null;

	    actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(
	        fileDescriptor.getFileDescriptor(), null, options);
	    try {
	        fileDescriptor.close();
	    } catch (IOException e) { e.printStackTrace(); }
	    if (actuallyUsableBitmap == null)
	        return null;

	    Log.d("decode", options.inSampleSize + "sample method bitmap ... " +
	        actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight());

	    return actuallyUsableBitmap;
	}
	
	/**
	 * The new bitmap is attached before the old one is recycled, so the view never draws a
	 * recycled bitmap; hiding takePicture removes the empty-image prompt.
	 */
	private void replaceImage(Bitmap bm) {
		Log.d("replace", "new image ... " + bm.getWidth() + " " + bm.getHeight());
		newChanges = true;
		imagenImageView.setImageBitmap(bm);
		if (imagenBitmap != null)
			imagenBitmap.recycle();
		
		imagenBitmap = bm;
		findViewById(R.id.takePicture).setVisibility(View.GONE);
	}
	
	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality argument of 90 has no effect.
	 * saved stays false if compress fails or throws, and a failed close also counts as failure;
	 * the file is deleted in each of those cases.
	 */
	private void saveBitmap(File imageFile, Bitmap bm) {
		
		imageFile.getParentFile().mkdirs();
		FileOutputStream out = null;
		boolean saved = false;
		try {
			out = new FileOutputStream(imageFile);
			saved = bm.compress(Bitmap.CompressFormat.PNG, 90, out);

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try{
				if (out != null){
					out.close();        
				}
			} catch(IOException e) {
				e.printStackTrace();
				saved = false;
			}
		}
		if (!saved)
			imageFile.delete();
	}
	

	/**
	 * Each button routes to onSatisfaction with its fixed rating, from 1 to 5.
	 */
	public void onSatisfaction1(View view) { onSatisfaction(view, 1); }
	public void onSatisfaction2(View view) { onSatisfaction(view, 2); }
	public void onSatisfaction3(View view) { onSatisfaction(view, 3); }
	public void onSatisfaction4(View view) { onSatisfaction(view, 4); }
	public void onSatisfaction5(View view) { onSatisfaction(view, 5); }
	
	/**
	 * Toggles a rating: tapping the selected value clears it and turns its icon off, while tapping
	 * another value turns the old icon off and the new one on. For example, with 3 selected,
	 * tapping 4 animates icon 3 to module_platos_satis_3_off and icon 4 to
	 * module_platos_satis_4_on, and tapping 4 again sets satisfaction to null. The icon is looked
	 * up inside the clicked view, so the view must be or contain platoSatisNImage.
	 */
	private void onSatisfaction(View view, int numSatis) {
		int imageResId;		
		String newImageSatisIdName = "module_platos_satis_"+numSatis+"_on";
		imageResId = getResources().getIdentifier(newImageSatisIdName, "drawable", getPackageName());
		
		Constants.SatisfactionType newSatis = Constants.SatisfactionType.fromInteger(numSatis);
		if (newSatis == plato.satisfaction) {
			plato.satisfaction = null;
			newImageSatisIdName = "module_platos_satis_"+numSatis+"_off";
			imageResId = getResources().getIdentifier(newImageSatisIdName, "drawable", getPackageName());
		} else {		
			
			// satisLastView is non-null only while plato.satisfaction is set, which keeps the
			// getValue call below from seeing null.
			if (satisLastView != null) {
				String imageResString = "module_platos_satis_"+plato.satisfaction.getValue()+"_off";
				int prevSatisResId = getResources().getIdentifier(imageResString, "drawable", getPackageName());
				animateIcon(satisLastView, prevSatisResId);
			}
			plato.satisfaction = newSatis;
		}
		
		String satisLastViewIdString = "platoSatis"+numSatis+"Image";
		int satisLastViewId = getResources().getIdentifier(satisLastViewIdString, "id", getPackageName());
		
		satisLastView = (ImageView)view.findViewById(satisLastViewId);
		animateIcon(satisLastView, imageResId);
		
		// Clearing the view keeps that rule when the rating has just been unset.
		if (plato.satisfaction == null)
			satisLastView = null;
	}

	public void onMotivation1(View view) { onMotivation(view, 1); }
	public void onMotivation2(View view) { onMotivation(view, 2); }
	public void onMotivation3(View view) { onMotivation(view, 3); }
	public void onMotivation4(View view) { onMotivation(view, 4); }
	public void onMotivation5(View view) { onMotivation(view, 5); }

	/**
	 * Same toggle as onSatisfaction, using the motiva drawables, the platoMotiNImage ids and
	 * motivLastView.
	 */
	private void onMotivation(View view, int numMoti) {
		
		int imageResId;		
		String newImageMotiIdName = "module_platos_motiva_"+numMoti+"_on";
		imageResId = getResources().getIdentifier(newImageMotiIdName, "drawable", getPackageName());
		
		Constants.MotivationType newMoti = Constants.MotivationType.fromInteger(numMoti);
		if (newMoti == plato.motivation) {
			plato.motivation = null;
			newImageMotiIdName = "module_platos_motiva_"+numMoti+"_off";
			imageResId = getResources().getIdentifier(newImageMotiIdName, "drawable", getPackageName());
		} else {		
			
			if (motivLastView != null) {
				String imageResString = "module_platos_motiva_"+plato.motivation.getValue()+"_off";
				int prevMotiResId = getResources().getIdentifier(imageResString, "drawable", getPackageName());
				animateIcon(motivLastView, prevMotiResId);
			}
			plato.motivation = newMoti;
		}
		
		String motiLastViewIdString = "platoMoti"+numMoti+"Image";
		int motivLastViewId = getResources().getIdentifier(motiLastViewIdString, "id", getPackageName());
		
		motivLastView = (ImageView)view.findViewById(motivLastViewId);
		animateIcon(motivLastView, imageResId);
		
		if (plato.motivation == null)
			motivLastView = null;
	}
	
	/**
	 * The drawable is swapped only when the animation ends, through MyAnimationListener, so the
	 * icon zooms before it changes.
	 */
	private void animateIcon(ImageView iconView, int imageResId) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_rebound);
		 
	    //set the animation listener
	    Animation.AnimationListener animListener = new MyAnimationListener(iconView, imageResId);
	    animation.setAnimationListener(animListener);
	    iconView.startAnimation(animation);
	}
	
	/**
	 * With no pending changes, Back leaves at once and still deletes any image allocated for the
	 * dish.
	 */
	@Override
	public void onBackPressed() {
		InterAppTionSDK.shouldPauseInteraction = false;
		if (newChanges)
			showAlertDialog();
		else
			exitWithoutSaving();
	}
	
	/**
	 * Holds the view and the drawable to apply once its animation finishes.
	 */
	public class MyAnimationListener implements Animation.AnimationListener {
        private ImageView view;
        private int imageResId;
 
        public MyAnimationListener(ImageView view, int imageResId) {
            this.view = view;
            this.imageResId = imageResId;
        }
 
        @Override
        public void onAnimationEnd(Animation a) {
           view.setImageResource(imageResId);
           onAnimation = false;
        }
		@Override
		public void onAnimationStart(Animation animation) {
			onAnimation = true;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
    }
}
