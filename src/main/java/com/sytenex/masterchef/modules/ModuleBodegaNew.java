/*
 * Runs the screen for creating a new cata: a title, a description, a photo, a satisfaction rating
 * from 1 to 5 and a drink type from 1 to 3. Text edits and a newly set photo mark the screen
 * dirty, and back then asks whether to save. The photo is taken by camera or picked from the
 * gallery, then decoded, written as a PNG to the cata's image path and shown. Saving validates the
 * fields and passes the cata to the SDK. Leaving without saving deletes the image directory that
 * was allocated for the cata.
 */
package com.sytenex.masterchef.modules;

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
import com.sytenex.masterchef.structures.Cata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ModuleBodegaNew extends Module {
	/**
	 * Request code that onActivityResult matches to recognise the result of the photo chooser.
	 */
	private static final int ACTIVITY_SELECT_IMAGE = 9876;
	/**
	 * Decoded pixel width below which onActivityResult retries the decode with a smaller sample
	 * size.
	 */
	private static final int MIN_WIDTH_QUALITY = 400;
	
	/**
	 * The cata being built; its rating, type, image id and timestamp are filled in as the user
	 * acts, and its text fields only when saving.
	 */
	private Cata cata;
	private EditText tituloEditText, descripcionEditText;
	private ImageView imagenImageView;
	/**
	 * Set by any edit of either text field and by each photo that is successfully stored; cleared
	 * only by a successful save.
	 */
	private boolean newChanges = false;
	/**
	 * Bitmap currently shown in the image view; it is recycled when replaced, and a null value
	 * makes validation fail.
	 */
	private Bitmap imagenBitmap;
	/**
	 * Icon of the currently selected rating and type; each is non-null only while the matching
	 * cata field is non-null, which lets the click handlers read that field's value.
	 */
	private ImageView satisLastView, motivLastView;
	/**
	 * Set while a selection icon animation is running.
	 */
	private boolean onAnimation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cata and the selection-icon state are reset before super.onCreate.
		cata = new Cata();
		satisLastView = null;
		motivLastView = null;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_bodega_new);
		
		// Must run after setContentView so that findViewById can find the layout's views.
		setViews();
		
		ActionBar actionBar = getSupportActionBar();
        ActionBarUtils.setActionBar(this, actionBar, true);
        
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Looks up the views, attaches change listeners to the text fields and applies the asset
	 * fonts: italic for inputs and section labels, regular for the option labels.
	 */
	private void setViews() {
		imagenImageView = (ImageView) findViewById(R.id.platoImagen);
		tituloEditText = (EditText) findViewById(R.id.platoTitulo);
		descripcionEditText = (EditText) findViewById(R.id.platoDescripcion);
		
		tituloEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any keystroke counts as a change, including one that restores the original text.
				ModuleBodegaNew.this.newChanges = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		descripcionEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ModuleBodegaNew.this.newChanges = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		Typeface fontItalic = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-SemiboldItalic.ttf");
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");
		tituloEditText.setTypeface(fontItalic);
		descripcionEditText.setTypeface(fontItalic);
		((TextView) findViewById(R.id.platoSatisText)).setTypeface(fontItalic);
		((TextView) findViewById(R.id.platoMotiText)).setTypeface(fontItalic);
		((TextView) findViewById(R.id.platoSatis1Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoSatis2Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoSatis3Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoSatis4Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoSatis5Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoMoti1Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoMoti2Text)).setTypeface(font);
		((TextView) findViewById(R.id.platoMoti3Text)).setTypeface(font);
		
	}
	
	public void onSave(View view) {
		// The dirty flag is cleared only once validation passes. The save-confirmation dialog calls this
		// with a null view, which is never read.
		if (checkDataCorrect()) {
			newChanges = false;
			writeCataOnDB(cata);
			Toast.makeText(ModuleBodegaNew.this, "La cata ha sido guardado correctamente", Toast.LENGTH_LONG).show();
			
			InterAppTionSDK.shouldPauseInteraction = false;
			// Calls the superclass back handler directly, so the unsaved-changes prompt in this
			// class's onBackPressed is not shown after saving.
			super.onBackPressed();
		}
	}
	
	// Check all fields are correct
	private boolean checkDataCorrect() {
		// Fields are checked in a fixed order: title, photo, rating, type. Only the first failure
		// is reported, so a form with no title and no photo shows just the title message.
		if (tituloEditText.getText().toString().compareTo("") == 0) {
			showInfoDialog("Debe introducir un título");
		} else if (imagenBitmap == null) {
			showInfoDialog("Debe poner una imagen");
		} else if (cata.satisfaction == null){
			showInfoDialog("Debe poner una valoración");
		} else if (cata.tipo == null){
			showInfoDialog("Debe poner un tipo de bebida");
		} else {
			return true;
		}
		
		return false;
	}
	
	// Show an info dialog with a message to the user
	private void showInfoDialog(String message) {		
		AlertDialog.Builder builder =  new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {                   
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void writeCataOnDB(Cata cata) {
		// The text fields are copied into the cata only here; until then only the selections,
		// image id and timestamp live on it.
		cata.title = tituloEditText.getText().toString();
		cata.description = descripcionEditText.getText().toString();
		sdk.writeCata(cata);
	}
	
	/**
	 * Shown on back when there are unsaved changes. "Sí" runs the full save, which may stop on a
	 * validation dialog. "No" discards the changes and the stored image.
	 */
	private void showAlertDialog(){
		new AlertDialog.Builder(this)
		.setTitle("Atención")
		.setMessage("¿Desea guardar los cambios?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSave(null);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitWithoutSaving();
			}
		})
		.setIcon(R.drawable.launcher_icon)
		.show();
	}
	
	private void exitWithoutSaving() {
		deleteCataImagen(cata.imageId);
		super.onBackPressed();
	}
	
	/**
	 * Uses cata.imageId, not the argument. Removes the whole parent directory of the image path,
	 * not just the image file.
	 */
	private void deleteCataImagen(int imageId) {
		// If there is already an image stored, remove it
		if (cata.imageId != -1) {
			File file = new File(ApplicationUtils.getUserImagesPath(cata.imageId));
			ApplicationUtils.deleteDirectory(file.getParentFile());
		}
	}
	
	/**
	 * Offers the gallery picker, with the camera as an extra choice in the same chooser. The
	 * camera is told to write straight into the cata's image file, so an image id is allocated
	 * here even if the user then cancels.
	 */
	public void onPickImage(View view) {
		final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("return-data", true);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
				                
		final String pickTitle = "Selecciona una foto";
		final Intent chooserIntent = Intent.createChooser(galleryIntent, pickTitle);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		               		
		// Cleared before leaving for another activity, as it is on every exit path in this class.
		InterAppTionSDK.shouldPauseInteraction = false;
		startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
	}
	
	/**
	 * Returns the file for the cata's image. On the first call it allocates an image id from the
	 * SDK, and later calls reuse that id. It also creates the parent directory so that the camera
	 * or saveBitmap can write there.
	 */
	private File getTempFile() {
		if (cata.imageId == -1) {
			 cata.imageId = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageCata);
		}
		
		String imagePath = ApplicationUtils.getUserImagesPath(cata.imageId);
		File imageFile = new File(imagePath);
		imageFile.getParentFile().mkdirs();
		
		return(imageFile);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	    
	    switch(requestCode) {
	        case ACTIVITY_SELECT_IMAGE:
	            // Called before the result code is checked, so an image id exists even when the
	            // user cancels.
	            File imageFile = getTempFile();
	            if(resultCode == RESULT_OK){
	            	Uri selectedImage;
		            // A null result intent, or one without data, means the camera wrote straight to the EXTRA_OUTPUT
		            // file. Otherwise the gallery returned a content Uri.
		            if (imageReturnedIntent == null || imageReturnedIntent.getData() == null){
		            	selectedImage = Uri.fromFile(imageFile);
		            } else {
		            	selectedImage = imageReturnedIntent.getData();
		            }
		            
		            Bitmap bm;
		            // The pre-decrement makes the sample sizes 5, then 3, then 1. For example, if
		            // the decode at 5 comes out under 400 pixels wide, it is retried at 3. If that
		            // is still too narrow, it is retried at 1, and the loop stops there because 1
		            // is not greater than 1.
		            int sampleSizePotencia = 7;
		    		do {
		    			bm = decodeBitmap(selectedImage, sampleSizePotencia-=2);
		    		} while (bm != null && bm.getWidth()<MIN_WIDTH_QUALITY && sampleSizePotencia>1);
		    		// An unreadable image is ignored silently; the previous picture and state stay
		    		// as they were.
		    		if (bm == null) {
		    			break;
		    		}
		    	    
		    	    // The decoded bitmap overwrites the image file, which for a camera photo is
		    	    // the same file it was read from.
		    	    saveBitmap(imageFile, bm);
		    	    // saveBitmap deletes the file on failure, so a missing file marks a failed
		    	    // save. The displayed image is then cleared and the take-picture prompt is
		    	    // shown again.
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
		    	    // Only a successfully stored image is displayed, marks the screen dirty and
		    	    // updates the timestamp.
		    	    replaceImage(bm);
		    	    
		    	    cata.timestamp = System.currentTimeMillis();
	            }
	    }
	}
	
	/**
	 * Decodes the Uri through the content resolver with the given inSampleSize. It returns null
	 * when the Uri cannot be opened or the data cannot be decoded, and the descriptor is closed in
	 * either decode outcome.
	 */
	private Bitmap decodeBitmap(Uri theUri, int sampleSize){
    	Bitmap actuallyUsableBitmap = null;

    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inSampleSize = sampleSize;

    	AssetFileDescriptor fileDescriptor = null;
    	try{
    	    fileDescriptor = this.getContentResolver().openAssetFileDescriptor( theUri,"r");
    	}catch (FileNotFoundException e) {
    	    e.printStackTrace();
    	}

    	if (fileDescriptor == null) {
    	    return null;
    	}

    	actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(
    	    fileDescriptor.getFileDescriptor(), null, options);
    	try {
    	    fileDescriptor.close();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
    	if (actuallyUsableBitmap == null) {
    	    return null;
    	}

    	Log.d("decode", options.inSampleSize+"sample method bitmap ... " + actuallyUsableBitmap.getWidth()+" "+actuallyUsableBitmap.getHeight());

    	return actuallyUsableBitmap;
    }
	
	/**
	 * The new bitmap is set on the view before the old one is recycled, so the view never holds a
	 * recycled bitmap.
	 */
	private void replaceImage(Bitmap bm) {
		Log.d("replace", "new image ... " +bm.getWidth()+" "+bm.getHeight());
	    newChanges = true;
	    imagenImageView.setImageBitmap(bm);
		if (imagenBitmap != null) {
			imagenBitmap.recycle();
		}
		imagenBitmap = bm;
		findViewById(R.id.takePicture).setVisibility(View.GONE);
	}
	
	// Save bitmap into file
	private void saveBitmap(File imageFile, Bitmap bm) {
	    imageFile.getParentFile().mkdirs();
	    FileOutputStream out = null;
	    boolean saved = false;
        try {
            out = new FileOutputStream(imageFile);

            // PNG is a lossless format, the compression factor is ignored
            saved = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           try{
               if (out != null){
                   out.close();
               }
           } catch(IOException e){
               e.printStackTrace();
               saved = false;
           }
        }
        if (!saved)
            imageFile.delete();
	}
	
	//ON SATISFACTION BUTTONS CLICKED
	public void onSatisfaction1(View view) {
		onSatisfaction(view, 1);
	}
	public void onSatisfaction2(View view) {
		onSatisfaction(view, 2);
	}
	public void onSatisfaction3(View view) {
		onSatisfaction(view, 3);
	}
	public void onSatisfaction4(View view) {
		onSatisfaction(view, 4);
	}
	public void onSatisfaction5(View view) {
		onSatisfaction(view, 5);
	}
	/**
	 * Clicking the selected rating again clears it and animates its icon to the off image.
	 * Clicking another rating animates the old icon off and the new one on. Drawable and view ids
	 * are built from the number, so rating 3 uses module_platos_satis_3_on or _off and
	 * platoSatis3Image. The image view is searched inside the clicked view.
	 */
	private void onSatisfaction(View view, int numSatis) {
		String nextImageSatisIdString, satisLastViewIdString, imageResString;
		int nextSatisResId, prevSatisResId, satisLastViewId;
		
		nextImageSatisIdString = "module_platos_satis_"+numSatis+"_on";
		nextSatisResId = getResources().getIdentifier(nextImageSatisIdString, "drawable", getPackageName());

		Constants.SatisfactionType newSatis = Constants.SatisfactionType.fromInteger(numSatis); 
		if (newSatis == cata.satisfaction){
			cata.satisfaction = null;
			nextImageSatisIdString = "module_platos_satis_"+numSatis+"_off";
			nextSatisResId = getResources().getIdentifier(nextImageSatisIdString, "drawable", getPackageName());
		} else {
			// Animate last element clicked
			if (satisLastView != null) {
				// Safe to read because satisLastView is non-null only while a rating is set.
				imageResString = "module_platos_satis_"+cata.satisfaction.getValue()+"_off";
				prevSatisResId = getResources().getIdentifier(imageResString, "drawable", getPackageName());
				animateIcon(satisLastView, prevSatisResId);
			}
			cata.satisfaction = newSatis;
		}
		
		// Animate new view
		satisLastViewIdString = "platoSatis"+numSatis+"Image";
		satisLastViewId = getResources().getIdentifier(satisLastViewIdString, "id", getPackageName());
		satisLastView = (ImageView)view.findViewById(satisLastViewId);
		animateIcon(satisLastView, nextSatisResId);
		
		// Keeps satisLastView null whenever no rating is selected, so the next click does not
		// animate or read a cleared rating.
		if (cata.satisfaction == null){
			satisLastView = null;
		}
	}
	
	//ON MOTIVATION BUTTONS CLICKED
	public void onMotivation1(View view) {
		onMotivation(view, 1);
	}
	public void onMotivation2(View view) {
		onMotivation(view, 2);
	}
	public void onMotivation3(View view) {
		onMotivation(view, 3);
	}
	/**
	 * Works the same way as onSatisfaction for the drink type, using module_bodega_tipoN drawables
	 * and platoMotiNImage view ids.
	 */
	private void onMotivation(View view, int numMoti) {
		String nextImageMotiIdString, motiLastViewIdString, imageResString;
		int nextMotiResId, prevMotiResId, motiLastViewId;
		
		nextImageMotiIdString = "module_bodega_tipo"+numMoti+"_on";
		nextMotiResId = getResources().getIdentifier(nextImageMotiIdString, "drawable", getPackageName());
		Constants.CataType newMoti = Constants.CataType.fromInteger(numMoti);
		if (newMoti == cata.tipo){
			cata.tipo = null;
			nextImageMotiIdString = "module_bodega_tipo"+numMoti+"_off";
			nextMotiResId = getResources().getIdentifier(nextImageMotiIdString, "drawable", getPackageName());
		} else {
			// Animate last element clicked
			if (motivLastView != null) {
				imageResString = "module_bodega_tipo"+cata.tipo.getValue()+"_off";
				prevMotiResId = getResources().getIdentifier(imageResString, "drawable", getPackageName());
				animateIcon(motivLastView, prevMotiResId);
			}
			cata.tipo = newMoti;
		}
		
		// New view animation
		motiLastViewIdString = "platoMoti"+numMoti+"Image";
		motiLastViewId = getResources().getIdentifier(motiLastViewIdString, "id", getPackageName());
		motivLastView = (ImageView)view.findViewById(motiLastViewId);
		animateIcon(motivLastView, nextMotiResId);
		
		if (cata.tipo == null){
			motivLastView = null;
		}
	}
	
	/**
	 * Plays the zoom_in_rebound animation on the icon; the listener swaps in the new image only
	 * when the animation ends.
	 */
	private void animateIcon(ImageView iconView, int imageResId) {		        
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_rebound);
        Animation.AnimationListener animListener = new MyAnimationListener(iconView, imageResId);
        animation.setAnimationListener(animListener);
        iconView.startAnimation(animation);
	}
	
	/**
	 * Non-static so that it can update the activity's onAnimation flag at the start and end of
	 * each animation.
	 */
	public class MyAnimationListener implements Animation.AnimationListener {
		private ImageView view;
		private int imageResId;
		public MyAnimationListener(ImageView view, int imageResId) {
		       this.view = view;
		       this.imageResId = imageResId;
		 }
		 @Override
		 public void onAnimationEnd(Animation animation) {
			 view.setImageResource(imageResId);
			 onAnimation = false;
		 }
		 @Override
		 public void onAnimationRepeat(Animation animation) {}
		 @Override
		 public void onAnimationStart(Animation animation) {
			 onAnimation = true;
		 }
	}
	
	@Override
	public void onBackPressed() {
	    InterAppTionSDK.shouldPauseInteraction = false;
	    // Without changes the back press still goes through exitWithoutSaving, so an image stored
	    // for an unsaved cata is deleted.
	    if (newChanges){
	    	showAlertDialog();
	    } else {
	    	exitWithoutSaving();
	    }
	}
}
