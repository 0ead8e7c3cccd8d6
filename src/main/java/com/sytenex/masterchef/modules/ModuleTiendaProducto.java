/*
 * Shows one product's detail screen: the main image, names, price, description and a horizontal
 * gallery of secondary images. It reads the product from ModuleTienda's static catalog using the
 * id in the intent. Tapping a gallery entry swaps the main image and moves the selection marker.
 * Buying saves the product to the cart and confirms with a dialog.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.structures.Producto;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTiendaProducto extends Module {
	
	private Producto producto;
	public ImageLoader imageLoader;
	private ImageView productoImageView;
	private ImageView productoGalleryImage1; // TODO: esto necesita ser una lista o algo
	private TextView productoTituloTV;
	private TextView productoTituloLargoTV;
	private TextView productoPrecioTV;
	private TextView productoDescriptionTV;
	private LinearLayout myGallery;
	/**
	 * Index of the selected gallery child. Child 0 stands for the primary image, and child k for
	 * secondary image k-1.
	 */
	private int imageSelected = 0;
	private LayoutInflater inflater;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_tienda_producto);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		// The loader has to exist before setViews and loadImages, which both display images
		// through it.
		imageLoader = new ImageLoader(this, ApplicationUtils.getModuleFilesPath(), 100);
		
		// With no extra the id defaults to 0. The lookup returns null for any id that is not in
		// the last loaded catalog.
		int productoId = getIntent().getIntExtra("productoId", 0);
		producto = ModuleTienda.productos.get(productoId);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setViews();
		loadImages();
	}

	
	private void setViews() {
		
		productoImageView = (ImageView)findViewById(R.id.productoImagen);
		productoGalleryImage1 = (ImageView)findViewById(R.id.galleryImage);
		productoTituloTV = (TextView)findViewById(R.id.productoTitulo);
		productoTituloLargoTV = (TextView)findViewById(R.id.productoTituloLargo);
		productoPrecioTV = (TextView)findViewById(R.id.productoPrecio);
		productoDescriptionTV = (TextView)findViewById(R.id.productoDescripcion);

		// The primary image is shown by default, which matches imageSelected starting at 0.
		imageLoader.DisplayImage(producto.imagenPrim.fileTag, productoImageView);
		
		productoTituloTV.setText(producto.nombre);
		productoTituloLargoTV.setText(producto.nombreLar);
		productoPrecioTV.setText(producto.precio+"€");
		productoDescriptionTV.setText(producto.descripcion);
		
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
		productoTituloTV.setTypeface(font);
		productoTituloLargoTV.setTypeface(font);
		productoPrecioTV.setTypeface(font);
		productoDescriptionTV.setTypeface(font);
		
		myGallery  = (LinearLayout)findViewById(R.id.mygallery);
		
	}
	
	private void loadImages(){
		
		imageLoader.DisplayImage(producto.imagenPrim.fileTag, productoGalleryImage1);
		
		
		// Each secondary image gets its own inflated entry appended to the gallery. Child 0 holds
		// the image and child 1 the selection marker, which starts invisible.
		if (producto.imagensSecund != null){
			for (TWFile fileObject : producto.imagensSecund) {
				ViewGroup imageLayout = (ViewGroup) inflater.inflate(R.layout.module_tienda_producto_image, myGallery, false);
				myGallery.addView(imageLayout);
				ImageView imageView = (ImageView) imageLayout.getChildAt(0);
				((ImageView) imageLayout.getChildAt(1)).setVisibility(View.INVISIBLE);
				
				imageLoader.DisplayImage(fileObject.fileTag, imageView);
			}
		}
		
	}
	
	public void changeImage(View v){
		// indexOfChild returns -1 for a view that is not a direct gallery child, and that case is
		// ignored, as is tapping the entry that is already selected.
		int index = myGallery.indexOfChild(v);
		
		if (index != -1 && index != imageSelected){
			((ViewGroup)myGallery.getChildAt(imageSelected)).getChildAt(1).setVisibility(View.GONE);
			((ViewGroup)myGallery.getChildAt(index)).getChildAt(1).setVisibility(View.VISIBLE);
			
			if (index == 0){
				imageLoader.DisplayImage(producto.imagenPrim.fileTag, productoImageView);
			} else {
				// Gallery positions are offset by one from the secondary list. For example,
				// tapping child 2 shows imagensSecund.get(1).
				imageLoader.DisplayImage(producto.imagensSecund.get(index-1).fileTag, productoImageView);
			}
			
			imageSelected = index;
		}
		
	}
	
	public void onCarrito(View view){
		launchActivity(ModuleTiendaCarrito.class);
	}
	
	public void onComprar(View view){
		// The product object is saved with its current unidades value.
		InterAppTionSDK.writeProductoCarrito(producto);
		showInfoDialog("Se ha añadido el producto al carro de la compra");
	}
	
	private void showInfoDialog(String message){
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
}
