/*
 * Displays one shopping list's photo and lets the user attach a new photo or share a screenshot of
 * the screen. The list comes from the intent: it is either loaded by id or built fresh from
 * category and name extras. Picking an image goes through a chooser offering the gallery and the
 * camera, and the camera writes into the list's user-image file from getTempFile. onActivityResult
 * decodes the result, writes it to that same file and, if the write succeeded, stores the list.
 * Sharing hides the send footer, captures the window, saves it to the cache directory and starts a
 * send intent whose request code onActivityResultActivity checks together with the stop/resume
 * flag.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaCompra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleListaCompraFotografia extends Module {
	private ImageView imageView;
	private ListaCompra lista;
	/**
	 * Bitmap currently shown in imageView; it is kept so it can be recycled when a newer picture
	 * replaces it.
	 */
	private Bitmap imagenBitmap;
	/**
	 * Result of the last saveBitmap call; the list is written to the database only when this is
	 * true.
	 */
	private boolean bitmapSaved = false;
	private final static int ACTIVITY_SELECT_IMAGE = 9876;
	private static final int MIN_WIDTH_QUALITY = 400;
	/**
	 * Set in onStop and cleared in onResume, so it is true only while the activity has stopped and
	 * not yet resumed, for example while a share chooser or mail client is in front.
	 */
	private boolean mailClientOpened = false;
	private static final int WHATSAPP_CODE = 3333;
	public static final int EMAIL_CODE = 4444;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lista_fotografia);
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        getData();
        setViews();
    }

	private void getData() {
		// An id of -1, including a missing extra, means the list is new and not yet stored.
		long listaId = getIntent().getLongExtra("listaId", -1);
		if (listaId == -1) {
			lista = new ListaCompra();
			lista.categoria = getIntent().getIntExtra("categoria", -1);
			lista.nombre = getIntent().getStringExtra("nombre");
			// A new list gets no imageRef here; getTempFile allocates one the first time a picture
			// is requested.
			lista.manual = false;
			
		}else {
			lista = sdk.getListaCompra(listaId);
		}
	}
	
	private void setViews() {
		imageView = (ImageView)findViewById(R.id.listaImagen);
		// When the list already has an image, it is shown and the take-picture control is hidden.
		if (lista.imageRef > -1) {
			File imageFile = new File(ApplicationUtils.getUserImagesPath((int)lista.imageRef));
			Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent());
			imageView.setImageBitmap(bm);
			findViewById(R.id.takePicture).setVisibility(View.GONE);
		}
		
		TextView tituloTV = (TextView)findViewById(R.id.listaTitulo);
		tituloTV.setText(lista.nombre);
	}
	
	private void saveLista() {
		// The date is stamped only when the field is empty, so later saves keep the first date;
		// the format is two-digit day, two-digit month and four-digit year separated by slashes.
		if (lista.timestamp.compareTo("")==0) {
			Timestamp timestamp = new Timestamp(new Date().getTime());
			lista.timestamp = new SimpleDateFormat("dd/MM/yyyy").format(timestamp);
		}
		sdk.writeListaCompraDB(lista);
	}

	
	public void onPickImage(View view) {
		final Intent intentPick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		final Intent intentGet = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT points the camera at the list's image file, so a captured photo lands there
		// and the result may carry no data Uri.
		intentGet.putExtra("return-data", true);
		intentGet.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		
		String pickTitle = "Selecciona una foto"; // Or get from strings.xml
		Intent chooserIntent = Intent.createChooser(intentPick, pickTitle);
		// EXTRA_INITIAL_INTENTS adds the camera option next to the gallery apps offered for
		// ACTION_PICK.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intentGet });
		// The InterAppTionSDK flag is cleared before every external activity this class starts.
		InterAppTionSDK.shouldPauseInteraction = false;
		startActivityForResult(chooserIntent, ACTIVITY_SELECT_IMAGE);
	}
	
	private File getTempFile() {
    	// Allocates the user image entry only once; after that every call returns the same path,
    	// which is how onActivityResult finds the file the camera wrote to.
    	if (lista.imageRef==-1) {
    		lista.imageRef = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageMiComida);
    	}
    	String imagePath = ApplicationUtils.getUserImagesPath((int) lista.imageRef);
    	File imageFile = new File(imagePath);
    	// Creates the directory so the camera or saveBitmap can write the file.
    	imageFile.getParentFile().mkdirs();
    	return imageFile;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	    switch(requestCode) { 
	    case ACTIVITY_SELECT_IMAGE:
	        File imageFile = getTempFile();

	        if(resultCode == RESULT_OK){  
                Uri selectedImage = null;
                // A null intent or data Uri means the picture came from the camera into the temp
                // file rather than from the gallery.
                if (imageReturnedIntent==null || imageReturnedIntent.getData()==null) {
                	selectedImage = Uri.fromFile(imageFile);
                }else selectedImage = imageReturnedIntent.getData();
                // Decrease the sample size until the image is wide enough
                int sampleSize = 7;
                Bitmap bm;
                // Tries sample sizes 5, 3 and 1 in that order, stopping at the first that yields a
                // width of at least MIN_WIDTH_QUALITY or as soon as decoding fails. BitmapFactory
                // rounds the sample size down to a power of two, so a 1200-pixel-wide image
                // decodes to 300 at 5 (treated as 4), then to 600 at 3 (treated as 2), where the
                // loop ends.
                do {
                	sampleSize -= 2;
                	bm = decodeBitmap(selectedImage,sampleSize);
                } while(bm!=null && bm.getWidth()<MIN_WIDTH_QUALITY && sampleSize>1);
                // A failed decode leaves the view, the file and the list unchanged.
                if (bm==null) {
                	break;
                }
                saveBitmap(imageFile,bm);
                replaceImage(bm);
                // Stores the list, including its imageRef, only when the PNG was fully written and
                // closed.
                if (bitmapSaved) {
                	saveLista();
                }
            }
	        break; 
	    }
	}
	
	private Bitmap decodeBitmap(Uri theUri, int sampleSize){
	 
	    Bitmap actuallyUsableBitmap = null;
	 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		
		AssetFileDescriptor fileDescriptor =null;
	 
	    try{
	        fileDescriptor =  getContentResolver().openAssetFileDescriptor(theUri,"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	    try {
	    	// The finally block closes the descriptor whether or not decoding throws; a null
	    	// result means the data was not a decodable image.
	    	actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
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
	 
	    Log.d("decode", options.inSampleSize + "sample method bitmap ... " + 
	    actuallyUsableBitmap.getWidth() + " " + actuallyUsableBitmap.getHeight());
	    return actuallyUsableBitmap;
	}
	
	private void replaceImage(Bitmap bm) {
		Log.d("replace", "new image ... "+bm.getWidth() + " " + bm.getHeight());
	    imageView.setImageBitmap(bm);
	    // The new bitmap is set on the view before the old one is recycled, so the view never
	    // holds a recycled bitmap.
	    if (imagenBitmap!=null) {
	    	imagenBitmap.recycle();
	    }
	    imagenBitmap = bm;
	    findViewById(R.id.takePicture).setVisibility(View.GONE);
	}
	
	private void saveBitmap(File imageFile, Bitmap bm) {
		//write the bytes in file
        FileOutputStream fos=null;
        imageFile.getParentFile().mkdirs();
        // Reset first so that a failure at any step, including closing the stream, leaves the flag
        // false.
        bitmapSaved = false;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmapSaved = bm.compress(Bitmap.CompressFormat.PNG, 90,fos);
        } catch (Exception e) {
        	e.printStackTrace();
        }finally {
        	if (fos!=null) {
        		try {
					fos.close();
				} catch (IOException e) {
					bitmapSaved = false;
					e.printStackTrace();
				}
        	}
        }
	}
	
	public Bitmap takeScreenShot(View v) {
        View scrView = this.getWindow().getDecorView();
        scrView.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the returned bitmap stays valid after the
        // cache is disabled below.
        Bitmap bitmap = Bitmap.createBitmap(scrView.getDrawingCache());
        scrView.setDrawingCacheEnabled(false);
        return bitmap;
    }
	
	public String saveImage(Bitmap bitmap) {
		// Always the same file name, so each capture overwrites the previous one.
		File file = new File(ApplicationUtils.getCachePath(),"screenshot.png");
	 try {
	  FileOutputStream fOut = new FileOutputStream(file);
	  boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
	  fOut.flush();
	  fOut.close();
	  // Returns null when compression fails or any stream call throws; shareWhatsapp stops on
	  // null, while shareEmail sends without an attachment.
	  if (!saved)
	   return null;
	 } catch (Exception e) {
	  e.printStackTrace();
	  return null;
	 }
	  return file.getAbsolutePath();
	}
	
	public void onActivityResultActivity(int requestCode, int resultCode, Intent data) {
		// Either share request code leads back out of the screen, but only when the activity had
		// stopped in between.
		if (mailClientOpened) {
		     if (requestCode==WHATSAPP_CODE) {
		    	 onBackPressed();
		     }else if (requestCode==EMAIL_CODE) {
		    	 onBackPressed();
		     }
		}
	}

	@Override
	public void onStop() {
    	mailClientOpened = true;
	    super.onStop();
	}

	@Override
	protected void onResume() {
    	mailClientOpened = false;
	    super.onResume();
	}

	public void shareWhatsapp(View view) {
		// The footer is hidden only for the capture, so its buttons are left out of the
		// screenshot.
		findViewById(R.id.footerEnviar2).setVisibility(View.INVISIBLE);
		Bitmap bm = takeScreenShot(view);
		findViewById(R.id.footerEnviar2).setVisibility(View.VISIBLE);
		String path = saveImage(bm);
		if (path == null) {
			Toast.makeText(this, "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();
			return;
		}
		shareWhatsappImage(path);
	}
	
	private void shareWhatsappImage(String path) {
		Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);      
	       whatsappIntent.setType("image/*");
	       whatsappIntent = whatsappIntent.setPackage("com.whatsapp");
	       // resolveActivity returns null when no installed app matches the package set on the
	       // intent, in which case the user gets a message instead.
	       if (whatsappIntent.resolveActivity(getPackageManager()) != null) { 
	    	   Uri uri = Uri.fromFile(new File(path));
	    	   whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri); 
	    	   InterAppTionSDK.shouldPauseInteraction = false;
	           startActivityForResult(Intent.createChooser(whatsappIntent, "Compartir por Whatsapp"), WHATSAPP_CODE);
	       } else {
	          Toast.makeText(this, "WhatsApp no instalado", Toast.LENGTH_SHORT).show();
	       }
	}

	public void shareEmail(View view) {
		findViewById(R.id.footerEnviar2).setVisibility(View.INVISIBLE);
		Bitmap bm = takeScreenShot(view);
		findViewById(R.id.footerEnviar2).setVisibility(View.VISIBLE);
		String path = saveImage(bm);
		shareEmail(path, "Lista de la compra: " + lista.nombre, "Para comprar...");
	}
	
	private void shareEmail(String filePath, String subject, String message) {
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.putExtra(Intent.EXTRA_SUBJECT, subject);
	    i.putExtra(Intent.EXTRA_TEXT, message );
	    i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
	    i.setType("message/rfc822");  
	    // A null or empty path, as from a failed saveImage, sends the message without an
	    // attachment.
	    if (filePath!=null && filePath.compareTo("")!=0) {
	    	Uri uri = Uri.parse("file://" + filePath);
	    	i.putExtra(Intent.EXTRA_STREAM, uri);
	    }
	    
	    try {
	    	InterAppTionSDK.shouldPauseInteraction = false;
	        startActivityForResult(Intent.createChooser(i, "Enviar email con ..."),EMAIL_CODE);
	    } catch (ActivityNotFoundException ex) {
	        Toast.makeText(this, "No dispone de clientes de correo instalados", Toast.LENGTH_SHORT).show();
	    }
    }
	
	
}
