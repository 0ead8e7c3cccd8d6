/*
 * Base screen for editing a recipe. It loads the recipe from ModuleRecetas.recetas when the
 * "indexOfReceta" extra is given, or starts a new MCReceta otherwise; subclasses bind the views
 * and supply checkDataCorrect. Picking an image first records the target slot in pickImageField
 * and pickImageView; onActivityResult then decodes the returned or captured picture, writes it to
 * that slot's file and shows it. Edits set newChanges, which onBackPressed uses to decide whether
 * to ask about saving. onSave validates, writes through sdk and leaves, while exitWithoutSaving
 * removes image folders of a recipe whose id is negative.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public abstract class ModuleRecetasEditReceta extends Module {

	protected ImageView imagenPrincipalIV;
	protected ImageView imagenOpcional1IV;
	protected ImageView imagenOpcional2IV;
	protected ImageView imagenOpcional3IV;
	protected ImageView imagenOpcional4IV;
	
	protected TextView tituloTV;
	protected Button categoriasButton;
	
	/**
	 * Set by image, category and subclass text edits, cleared only by onSave; onBackPressed
	 * prompts to save only while it is true.
	 */
	protected boolean newChanges = false;
	
	protected MCReceta receta = null;

	/**
	 * Index into receta.images for the slot being picked: 0 to 3 are the optional images and 4 is
	 * the main one. getFieldForView must set it before getTempFile runs.
	 */
	protected int pickImageField;
	protected ImageView pickImageView;
	
	private final static int ACTIVITY_SELECT_IMAGE = 9876;
	private final static int MIN_WIDTH_QUALITY = 400;

	/**
	 * Sized once, when the activity object is created, from the category list at that moment;
	 * position i mirrors index i of ModuleRecetas.getCategorias(), which addCategorias relies on.
	 */
	public boolean[] categoriasSelecionadas = new boolean[ModuleRecetas.getCategorias().size()];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The default of -1 means no extra was passed, so a blank recipe is created.
		int indexOfReceta = getIntent().getIntExtra("indexOfReceta", -1);
		if (indexOfReceta < 0) {
			receta = new MCReceta();
		} else {
			receta = ModuleRecetas.recetas.get(indexOfReceta);
		}
	}

	@Override
	protected void onResume() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onResume();
	}
	
	public void onAddCategorias(View view) {
		// Not cancelable, so back presses and outside taps cannot dismiss it; it can only close
		// through its own controls.
		ModuleRecetasAddCategoriaDialog cdd=new ModuleRecetasAddCategoriaDialog(ModuleRecetasEditReceta.this, ModuleRecetas.getCategorias());
		cdd.setCancelable(false);
		showCustomDialog(cdd);
	}
	
	private void showCustomDialog(Dialog cdd) {
		cdd.show();
		Window window = cdd.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	public void onPickImage(View view) {
		// Get the source of the image to be showed 
		getFieldForView(view);
		
		// The chooser offers the gallery pick, with camera capture as an extra entry. The camera
		// writes straight into the slot's file, so getTempFile may allocate a new image id here,
		// before the user has chosen anything.
		Intent pickIntent = new Intent(Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		String pickTitle   = "Selecciona una foto";
		Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
		
		InterAppTionSDK.shouldPauseInteraction = false;
		startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
	}
	
	/**
	 * Any view other than the four optional ones, including the main image, maps to slot 4; for
	 * example imagenOpcional3IV gives 2.
	 */
	public int getFieldForView(View view) {
		pickImageView = (ImageView) view;
		if (view == imagenOpcional1IV) {
			pickImageField = 0;
		} else if (view == imagenOpcional2IV) {
			pickImageField = 1;
		} else if (view == imagenOpcional3IV) {
			pickImageField = 2;
		} else if (view == imagenOpcional4IV) {
			pickImageField = 3;
		} else {
			pickImageField = 4;			// Imagen principal
		}
		return pickImageField;
	}

	
	private File getTempFile() {
		// null, "" and "null" all mean an empty slot. The new id from addUserImage is stored as a
		// string, so later calls for the same slot reuse it and return the same path.
		if (receta.images[pickImageField] == null || receta.images[pickImageField].compareTo("") == 0 || receta.images[pickImageField].compareTo("null") == 0) {	// Es nueva imagen
			receta.images[pickImageField] = String.valueOf(InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageReceta));
		}
		// Integer.valueOf throws NumberFormatException if the slot holds a non-numeric string.
		int imageId = Integer.valueOf(receta.images[pickImageField]);
		String imagePath = ApplicationUtils.getUserImagesPath(imageId);
    	File imageFile = new File(imagePath);
    	// Creates the image folder so that the camera app and saveBitmap can write into it.
    	imageFile.getParentFile().mkdirs();
    	return imageFile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch(requestCode) { 
		case ACTIVITY_SELECT_IMAGE:
			// Resolved before checking resultCode so that the same id and path as the request are
			// used. When no intent or no data comes back, the photo is read from that file.
			File imageFile = getTempFile();
			if(resultCode == RESULT_OK){ 
				Uri selectedImage;
				// A camera capture with EXTRA_OUTPUT may return no intent or no data, so the
				// picture is read from the file the camera wrote.
				if (imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
					selectedImage = Uri.fromFile(imageFile);
				} else {
					selectedImage = imageReturnedIntent.getData();
				}
				Bitmap bm = decodeBitmap(selectedImage);
				
				// If decoding fails, the view and file stay as they were, but an id allocated by
				// getTempFile stays in receta.images.
				if (bm != null) {
					saveBitmap(imageFile, bm);
					replaceImage(bm);
				}
	        }
		}
	}
	
	/**
	 * Tries sample sizes 5, 3 and then 1. It stops early once a decode is at least
	 * MIN_WIDTH_QUALITY pixels wide or returns null. For example, if every decode is narrower than
	 * 400, three decodes run and the one at sample size 1 is returned.
	 */
	private Bitmap decodeBitmap(Uri theUri) {
		Bitmap bm = null;
		int sampleSize = 7;

		do {
			sampleSize -= 2;
			bm = decodeBitmap(theUri, sampleSize);
		} while (bm != null && bm.getWidth() < MIN_WIDTH_QUALITY && sampleSize > 1);
		
		return bm;
	}
	
	/**
	 * Opens the URI through the content resolver, so content and file URIs are both handled. It
	 * returns null with a toast when the URI cannot be opened, and null when the bytes do not
	 * decode.
	 */
	private Bitmap decodeBitmap(Uri theUri, int sampleSize) {
		Bitmap actuallyUsableBitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		
		  AssetFileDescriptor fileDescriptor = null;
		  try {
		   fileDescriptor = getContentResolver().openAssetFileDescriptor(theUri , "r");
		  } catch (FileNotFoundException e) {
		   Toast.makeText(this, "Error al guardar foto", Toast.LENGTH_LONG).show();
		   return null;
		  }
		 actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
		 try {
		  fileDescriptor.close();
		 } catch (IOException e) {
		  e.printStackTrace();
		 }
		 if (actuallyUsableBitmap == null) {
		  return null;
		 }
		 Log.d("decode", "" + options.inSampleSize + "sample method bitmap ... " + actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight() );
		
		 return actuallyUsableBitmap;
	}
	
	/**
	 * Marks the recipe as changed, shows the new bitmap in the slot that was picked and hides the
	 * overlay placed above it.
	 */
	private void replaceImage(Bitmap bm) {
		Log.d("replace", "new image ... " + bm.getWidth() + " " + bm.getHeight());
		newChanges = true;
		pickImageView.setImageBitmap(bm);		
		quitImageAbove(pickImageView);
	}
	
	/*
	 * Oculta la vista superpuesta sobre la imagen
	 */
	public void quitImageAbove(View view) {
		// Assumes the image's parent is a ViewGroup whose second child (index 1) is the overlay.
		ViewGroup parent = (ViewGroup) view.getParent();
		View child2 = parent.getChildAt(1);
		child2.setVisibility(View.GONE);
	}
	
	/**
	 * Stores the picture as PNG, which is lossless, so the quality value 90 has no effect. Write
	 * errors only show a toast, and the stream is closed in finally either way.
	 */
	private void saveBitmap(File imageFile, Bitmap bm) {
		imageFile.getParentFile().mkdirs();
	    FileOutputStream out = null;

		try {
	        out = new FileOutputStream(imageFile);
	        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	    } catch (Exception e) {
	        e.printStackTrace();
	        Toast.makeText(this, "Error al guardar foto", Toast.LENGTH_LONG).show();
	    } finally {
	        try{
	            if (out != null) {
	                out.close();
	            }
	        } catch(IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

	public void onSave(View view) {
		if (checkDataCorrect()) {
			newChanges = false;
			// A timestamp of 0 means the recipe was never saved, so the creation time is set only
			// once.
			if (receta.timestamp == 0) {
				receta.timestamp = System.currentTimeMillis();
			}
			sdk.writeReceta(receta);
			Toast.makeText(this, "La receta ha sido guardada correctamente", Toast.LENGTH_LONG).show();
			InterAppTionSDK.shouldPauseInteraction = false;
			// Calls the superclass directly so that the overridden onBackPressed does not ask
			// about saving again.
			super.onBackPressed();
		}
	}
		
	private void showInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(
			false).setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * "Sí" runs onSave, which may fail validation and keep the screen open; "No" discards the
	 * changes.
	 */
	private void showAlertDialog() {
		new AlertDialog.Builder(this)
			.setTitle("Atención")
			.setMessage("¿Desea guardar los cambios?")
			.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSave(null);
			}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitWithoutSaving();
			}
			})
			.setIcon(R.drawable.launcher_icon)
			.show();
	}

	private void exitWithoutSaving() {
		// Only for a recipe with a negative id are all stored image ids deleted, including images
		// that existed before this edit.
		if (receta.id < 0) {
			for (int i = 0; i < receta.images.length; i++) {
				String image = receta.images[i];
				if (image != null && image.compareTo("null") != 0) {
					deleteRecetaImagen(Integer.valueOf(image));
				}
			}
		}
		
		super.onBackPressed();
	}

	/**
	 * An id of -1 is skipped; for any other id, the whole folder holding that image is removed.
	 */
	private void deleteRecetaImagen(int imageId) {
		if (imageId != -1) {
    		File file = new File(ApplicationUtils.getUserImagesPath(imageId));
    		ApplicationUtils.deleteDirectory(file.getParentFile());
		}
	}
	
	@Override
	public void onBackPressed() {
		InterAppTionSDK.shouldPauseInteraction = false;
		if (newChanges) {
			showAlertDialog();
		} else {
			exitWithoutSaving();
		}
	}
	
	/**
	 * Rebuilds receta.categorias from the flags; for example, flags [true, false, true] select
	 * categories 0 and 2 and the button shows "2 categorías".
	 */
	public void addCategorias() {
		newChanges = true;
		ArrayList<RecetaCategoria> categorias = ModuleRecetas.getCategorias();
		ArrayList<RecetaCategoria> categoriasSeleccionadas = new ArrayList<RecetaCategoria>();
		for (int i = 0; i < categorias.size(); i++) {
			if (this.categoriasSelecionadas[i]) {
				categoriasSeleccionadas.add(categorias.get(i));
			}
		}
		receta.categorias = categoriasSeleccionadas;
		setCategoriasText(categoriasSeleccionadas.size());
	}
	
	public void setCategoriasText(int size) {
		String finalText;
		if (size > 0) {
			String text = "%d categorías";
			finalText = String.format(text, size);
		} else {
			finalText = "Seleccione categorías";
		}
		categoriasButton.setText(finalText);
	}
	
	public void onCategoriaClicked(int position, boolean arg1) {
		// Only records the flag; receta.categorias changes later, when addCategorias runs.
		categoriasSelecionadas[position] = arg1;		
	}
	
	/**
	 * Implementations show their own message and return false when a required field is missing.
	 */
	public abstract boolean checkDataCorrect();
}
