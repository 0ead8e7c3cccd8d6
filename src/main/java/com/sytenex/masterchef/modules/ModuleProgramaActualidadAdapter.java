/*
 * Binds each news item to a list row with its title, description and remote preview image, reusing
 * recycled rows. Each bind also passes the row position to ModuleProgramaActualidad.checkList,
 * which is what drives loading of further pages, so the adapter only works with that activity
 * type.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Noticia;

import java.util.ArrayList;

public class ModuleProgramaActualidadAdapter extends ArrayAdapter<Noticia>{
	private ModuleProgramaActualidad activity;
	private ArrayList<Noticia> noticias;    
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	
	public ModuleProgramaActualidadAdapter(Activity activity, ArrayList<Noticia> noticias) {
		super(activity, R.layout.module_programa_actualidad_row, noticias);
		
		// The cast throws ClassCastException if the adapter is built from any other activity.
		this.activity = (ModuleProgramaActualidad) activity;
		this.noticias = noticias;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Image fetching and its cache directory under the module files path are handled by
        // ImageLoader.
        imageLoader=new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 200);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when no recycled view is given; otherwise the old row's views
		// are overwritten.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.module_programa_actualidad_row, parent, false);

		ImageView imageItem = (ImageView) convertView.findViewById(R.id.actualidadPreviewImage);
		TextView title = (TextView) convertView.findViewById(R.id.actualidadTitleLabel);
		TextView description = (TextView) convertView.findViewById(R.id.actualidadDescripcion);

		Noticia noticia = noticias.get(position);
		
		title.setText(noticia.getShortTitle());
		description.setText(noticia.getDescriptionParsed());
		
		// Both typefaces are created from assets on every bind.
		Typeface fontTitle = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
		title.setTypeface(fontTitle);
		Typeface fontDescription = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
		description.setTypeface(fontDescription);
		
		// Rows whose item has no image URL skip the loader call.
		if(noticia.getImage()!=null){
			imageLoader.DisplayImage(noticia.getImage(), imageItem);		
		}
		
		// Called for every bound row; checkList decides whether this position triggers the next
		// page.
		activity.checkList(position);
		
		return convertView;
	}
	
}
