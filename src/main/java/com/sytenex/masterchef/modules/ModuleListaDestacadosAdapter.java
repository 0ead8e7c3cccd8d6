/*
 * Pages through a list of products two at a time. Each page p inflates one layout with two slots
 * and fills them with the image, name and description of products 2p and 2p+1. The second slot is
 * hidden when the count is odd and p is the last page. Product images are loaded through an
 * ImageLoader created with the module files path and half of the screen width.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ModuleListaDestacadosAdapter extends PagerAdapter {
	LayoutInflater inflater;
	ModuleLista activity;
	ArrayList<ListaProducto> productos;
	public ImageLoader imageLoader;
	
	public ModuleListaDestacadosAdapter(ModuleLista activity, ArrayList<ListaProducto> productos) {
		this.activity = activity;
		this.productos = productos;
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	
    	imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), this.getScreenWidth()/2);
	}
	
	@SuppressLint("NewApi")
	private int getScreenWidth() {
		int sdk = Build.VERSION.SDK_INT;
		int screenWidth;
		// API level 13 and later read the width via Display.getSize; older versions fall back to
		// Display.getWidth.
		if(sdk >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth(); 
		}
		return screenWidth;
	}
	
	@Override
	//Checks whether the given view belongs to the given page object
	public boolean isViewFromObject(View arg0, Object arg1){
		// instantiateItem returns the inflated page view itself, so an identity comparison
		// identifies the page.
		return (arg0== (ViewGroup) arg1);
	}

	@Override
	//Returns the number of pages; each page shows two products.
	public int getCount(){
		int size = 0;
		// Rounds up so an odd count still gets a page: 5 products give ceil(2.5) = 3 pages, 4 give
		// 2, and an empty list gives 0.
		if(productos.size()>0) size = (int) Math.ceil(productos.size() / 2f );
		return size;
	}

	@Override
	//Used to extract the concrete item preparado to be showed in the respective position.
	public Object instantiateItem(final ViewGroup container, final int position) {
		// Page p always has a first product at index 2p, because getCount never reports a page
		// beyond the last product.
		final ListaProducto producto1 = productos.get(position*2);
		ListaProducto producto2 = null;
		if (position*2+1 < productos.size()) {
			producto2 = productos.get(position*2+1);
		}
        View itemView = inflater.inflate(R.layout.module_lista_destacados, container, false);  
        View destacado1 = itemView.findViewById(R.id.listaDestacado1);
        View destacado2 = itemView.findViewById(R.id.listaDestacado2);
        setDestacadoView(producto1, destacado1);
        if (producto2!=null) {
        	destacado2.setVisibility(View.VISIBLE);
        	destacado2.setClickable(true);
        	setDestacadoView(producto2, destacado2);
        }else {
        	// INVISIBLE rather than GONE keeps the empty slot's space, so a lone product stays the
        	// same size as on full pages.
        	destacado2.setVisibility(View.INVISIBLE);
        	destacado2.setClickable(false);
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

	private void setDestacadoView(final ListaProducto productoDestacado, View destacadoView) {
		ImageView destacadoImagen = (ImageView)destacadoView.findViewById(R.id.destacadoImagen);
		TextView destacadoNombre =  (TextView)destacadoView.findViewById(R.id.destacadoNombre);
		TextView destacadoDescripcion =  (TextView)destacadoView.findViewById(R.id.destacadoDescripcion);
		// Without an image file, the freshly inflated ImageView keeps its layout default.
		if (productoDestacado.imagenFile!=null) imageLoader.DisplayImage(productoDestacado.imagenFile.fileTag, destacadoImagen);
		destacadoNombre.setText(productoDestacado.nombre);
		destacadoDescripcion.setText(productoDestacado.descripcion);
		destacadoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	//Removes des item of the specified position from the displayed ones.
	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
	   // runOnUiThread runs the removal at once when already on the UI thread and posts it
	   // otherwise.
	   activity.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
			   ViewGroup itemView = (ViewGroup)object;
			   ((ViewPager) container).removeView(itemView);  
		   }
	   });
	}

}
