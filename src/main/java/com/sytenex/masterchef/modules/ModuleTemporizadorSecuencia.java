/*
 * An activity for creating a user recipe with a title, a description, an optional image and a list
 * of steps. The Receta is written to the database as soon as the screen opens. Steps come in
 * through addPasoReceta from a ModuleTemporizadorPasoDialog and appear in a
 * ModuleTemporizadorSecuenciaAdapter that shares pasosArray. The newChanges flag records edits.
 * Pressing back either asks whether to save or deletes the recipe. Saving checks for a title, a
 * description and at least one step before writing again and leaving.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.Receta;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTemporizadorSecuencia extends Module{
	
	/**
	 * onActivityResult uses this request code to recognise the image-chooser result.
	 */
	private static final int ACTIVITY_SELECT_IMAGE = 9876;
	/**
	 * The minimum bitmap width in pixels that the decode loop in onActivityResult tries to reach.
	 */
	private static final int minWidthQuality = 400;
	
	private ImageView imagenImageView;
	private EditText tituloTextView;
	private EditText descripcionTextView;

	private Receta receta;
	private ArrayList<PasoReceta> pasosArray;
	
	private ListView listView;
	private ModuleTemporizadorSecuenciaAdapter adapter;
	
	private Bitmap imagenBitmap;
	
	/**
	 * Set by text edits, added steps and a replaced image, and cleared by onSave. It decides
	 * whether back shows the save prompt.
	 */
	private boolean newChanges;
	
    public ModuleTemporizadorSecuencia(){
    	super();

    	this.newChanges = false;
    	
		this.receta = new Receta();
		this.pasosArray = new ArrayList<PasoReceta>();
    }
	    
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		
		setContentView(R.layout.module_temporizador_crear_secuencia);
		
		setViews();
		
		this.getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		
		// The recipe is stored before any input is given. exitWithoutSaving calls sdk.deleteReceta
		// on this same object when the user leaves without saving.
		writeRecetaOnDB(this.receta);
		
		// The adapter keeps this same list, so adding to pasosArray and calling
		// notifyDataSetChanged is enough to show a new step.
		adapter = new ModuleTemporizadorSecuenciaAdapter(this, pasosArray);
		listView.setAdapter(adapter);
		
	}
	
	private void writeRecetaOnDB(Receta receta) {
		
		receta.title = tituloTextView.getText().toString();
		receta.description = descripcionTextView.getText().toString();
		// Recipes written from this screen always have isMCOriginal set to false.
		receta.isMCOriginal = false;
		
		sdk.writeRecetaOnDB(receta);
		
	}
	
	private void setViews() {
		
		listView = (ListView) findViewById(android.R.id.list);
		
		imagenImageView = (ImageView) findViewById(R.id.imagenReceta);
		tituloTextView = (EditText) findViewById(R.id.tituloReceta);
		descripcionTextView = (EditText) findViewById(R.id.descripcionReceta);
		
		TextWatcher textWatcher = new TextWatcher() {
			public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}  
			public void  onTextChanged(CharSequence s, int start, int before, int count){ 
				// Any change in either field marks the recipe as unsaved.
				newChanges = true;
			}  
			public void afterTextChanged(Editable s) {}  
		};  

		tituloTextView.addTextChangedListener(textWatcher);
		descripcionTextView.addTextChangedListener(textWatcher);
		
		Typeface fontTitutlo = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiboldItalic.ttf");	
	    tituloTextView.setTypeface(fontTitutlo);
	    descripcionTextView.setTypeface(fontTitutlo);
		
	}
	
	public int getLastPosition() {
		
		int topPosition;
		
		// Sorting first means the last element is the final one by the comparator. With no steps
		// the result is 0.
		Collections.sort(this.pasosArray, new PasoReceta.PasoRecetaComparator());
		
		if (pasosArray.size() > 0) {
			topPosition = pasosArray.get(pasosArray.size()-1).position;
		} else {
			topPosition = 0;
		}
		
		
		return topPosition;
		
	}
	
	public void addPasoReceta(PasoReceta pasoReceta) {
		
		newChanges = true;
		pasosArray.add(pasoReceta);  
		Collections.sort(this.pasosArray, new PasoReceta.PasoRecetaComparator());
		adapter.notifyDataSetChanged();

		// Hides the soft keyboard after a step is added.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	public long getRefReceta() {
		
		return receta.id;
		
	}
	
	private void showAlertDialog() {
		
		new AlertDialog.Builder(this)
    	.setTitle("Atención")
    	.setMessage("¿Desea guardar los cambios?")
    	.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) { 
    			onSave(null);
    		}
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) { 
    			exitWithoutSaving();
    		}
    	})
    	.setIcon(R.drawable.launcher_icon)
    	.show();
		
	}

	private void showInfoDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	@Override
	public void onBackPressed() {
		
		// The flag is cleared before either exit path runs.
		InterAppTionSDK.shouldPauseInteraction = false;
		
		if(this.newChanges) {
			showAlertDialog();
		} else {
			exitWithoutSaving();
		}
		
	}
	
	private void exitWithoutSaving() {
		
		// The recipe is deleted before the activity closes, including when the user answers "No"
		// to the save prompt.
		sdk.deleteReceta(receta);
		super.onBackPressed();
		
	}
	
	private boolean checkDataCorrect() {
		
		// An empty string fails the check, but whitespace-only text passes. Only the first failing
		// check shows a dialog.
		if (tituloTextView.getText().toString().compareTo("") == 0) {
			
			showInfoDialog("Debe introducir un título");
			
		} else if (descripcionTextView.getText().toString().compareTo("") == 0) {
			
			showInfoDialog("Debe introducir una descripción");
			
		} else if (pasosArray.size() >= 1){
			
			return true;
			
		} else {
			
			showInfoDialog("Debe introducir al menos un paso");
			
		}
		
		return false;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		switch(requestCode) { 
		case ACTIVITY_SELECT_IMAGE:
			
			// This runs before resultCode is checked, so even a cancelled pick can assign
			// receta.imageId.
			File imageFile = getTempFile();
			
			if (resultCode == RESULT_OK) {
				
				// Took picture from camera
				Uri selectedImage;
				// A camera capture given EXTRA_OUTPUT writes to the temp file and may return no
				// data URI, so the file itself is used.
				if (imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
					selectedImage = Uri.fromFile(imageFile);
				}
				// Took picture from gallery and external storages
				else {
					selectedImage = imageReturnedIntent.getData(); 
				}

				// The loop tries sample sizes 5, 3 and 1 in turn, each giving a larger bitmap. It
				// stops once the width reaches minWidthQuality, the size reaches 1, or decoding
				// fails.
				int sampleSize = 7;
				Bitmap bm;
				do{
					sampleSize -= 2;
					bm = decodeBitmap(selectedImage, sampleSize);
				}while(bm != null && bm.getWidth() < minWidthQuality && sampleSize > 1);
				if (bm == null) {
					// A failed decode leaves the switch without saving or showing any image.
					break;
				}
				
				// Saving to the recipe's image file means a gallery pick is also copied to that
				// path.
				saveBitmap(imageFile, bm);

				replaceImage(bm);
			}
		}
	}

	private Bitmap decodeBitmap(Uri theUri, int sampleSize) {

		Bitmap actuallyUsableBitmap = null; 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		AssetFileDescriptor fileDescriptor =null; 
		
		try {
			fileDescriptor = this.getContentResolver().openAssetFileDescriptor(theUri,"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}  

		try {
			// The finally block closes the descriptor whether or not decoding succeeds.
			actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options );
		} finally {
			try {
				fileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (actuallyUsableBitmap == null) {
			return null;
		}

		Log.d("decode", options.inSampleSize+"sample method bitmap ... " + actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight()); 

		return actuallyUsableBitmap;

	}

	private void replaceImage(Bitmap bm) {

		Log.d("replace", "new image ... " + bm.getWidth() + " " + bm.getHeight());
		
		this.newChanges = true;
		imagenImageView.setImageBitmap(bm);
		if( imagenBitmap != null ){
			// The old bitmap is recycled only after the view already shows the new one.
			imagenBitmap.recycle();
		}
		imagenBitmap = bm;
		
		findViewById(R.id.takePicture).setVisibility(View.GONE);
	}

	private void saveBitmap(File imageFile, Bitmap bm) {
		imageFile.getParentFile().mkdirs();
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value 90 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error al guardar foto", Toast.LENGTH_LONG).show();
		} finally {
		   try{
		       if (out != null)
		    	   out.close();
		   } catch(IOException ex) {
			   ex.printStackTrace();
		   }
		}
		
	}

	public void onPickImage(View v){
		// The chooser offers a gallery pick, plus camera capture as an extra choice that writes to
		// the recipe's temp file.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent2.putExtra("return-data", true);
		intent2.putExtra(MediaStore.EXTRA_OUTPUT,	Uri.fromFile(getTempFile())); 

		String pickTitle = "Selecciona una foto";
		Intent chooserIntent = Intent.createChooser(intent, pickTitle);

		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent2 });

		// Shouldn't pause interaction when opening the other application
		InterAppTionSDK.shouldPauseInteraction = false;
		
		startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
	}
	private File getTempFile(){
		//TODO Don't create an image id until we actually save the image.
		if(receta.imageId == -1){
			// -1 means no image id yet. The first call registers one, and later calls reuse it so
			// the camera output and the saved bitmap share one path.
			receta.imageId= InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageElaboracion);
		}
		String imagePath = ApplicationUtils.getUserImagesPath(receta.imageId);
		File imageFile = new File(imagePath);

		imageFile.getParentFile().mkdirs();
		return imageFile;
	}
	public void onSave(View v) {
		// If validation fails, a dialog explains why and the activity stays open.
		if (checkDataCorrect()) {
			this.newChanges = false;
			
			writeRecetaOnDB(receta);

			Toast.makeText(this, "La receta ha sido guardada correctamente", Toast.LENGTH_LONG).show();

			// Shouldn't pause interaction when leaving this screen
			InterAppTionSDK.shouldPauseInteraction = false;
			// Calling super skips this class's onBackPressed, so there is no prompt and no
			// deletion.
			super.onBackPressed();
			
		}

	}

	public void onAgregarPaso(View view){

		ModuleTemporizadorPasoDialog cdd=new ModuleTemporizadorPasoDialog(ModuleTemporizadorSecuencia.this);
		cdd.show();

		Window window = cdd.getWindow();
		// The window is resized and made transparent after show().
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		window.setBackgroundDrawableResource(android.R.color.transparent);

	}


}
