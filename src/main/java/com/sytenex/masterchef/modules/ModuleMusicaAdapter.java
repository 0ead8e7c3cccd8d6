/*
 * Feeds the playlist grid. Each cell is inflated from module_programa_element and shows only the
 * playlist's preview image, loaded through an ImageLoader. The constructor sizes that loader from
 * half the screen width, measured by getScreenWidth.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaMusica;

import java.util.ArrayList;

public class ModuleMusicaAdapter extends ArrayAdapter<ListaMusica>
{
	private Module activity;
	private ArrayList<ListaMusica> listas;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	public ModuleMusicaAdapter(Module a, ArrayList<ListaMusica> l)
	{
		super(a, R.layout.module_programa_element, l);
		activity = a;
		listas = l;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Half the display width is passed as the loader's size argument; on a 1080-pixel-wide
		// screen that is 540.
		int screenWidth = getScreenWidth() / 2;
		imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), screenWidth);
	}
	
	@SuppressLint("NewApi")
	private int getScreenWidth() {
		int width;
		
		// Display.getSize needs API 13; older devices fall back to the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			width = display.getWidth();  // Deprecated
		}
		
		return width;
	}
	
	@Override
	public View getView(int arg0, View view, ViewGroup parent) {
		View vi = view;
		// A recycled cell is reused as is; only a null view is inflated.
		if(view==null)
			vi = inflater.inflate(R.layout.module_programa_element, parent, false);
		ListaMusica item = listas.get(arg0);
		ImageView imageItem = (ImageView)vi.findViewById(R.id.moduleImage);
		
		// A playlist without a preview image skips the loader call.
		if(item.getImagenPreview()!=null)imageLoader.DisplayImage( item.getImagenPreview().fileTag, imageItem);
		
		return vi;
	}
}
