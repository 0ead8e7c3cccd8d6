/*
 * Binds songs to the rows of the playlist screen's list, filling the title, artist, album and
 * duration text and a thumbnail for each row. The ImageLoader is built once per adapter with a
 * fixed size argument of 120. Every getView call rebinds all fields, so a recycled row never keeps
 * another song's data.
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
import com.sytenex.masterchef.structures.Cancion;

import java.util.ArrayList;

public class ModuleMusicaListaAdapter extends ArrayAdapter<Cancion>
{
	private Activity activity;
	private ArrayList<Cancion> canciones;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	public ModuleMusicaListaAdapter(Activity a, ArrayList<Cancion> c)
	{
		super(a, R.layout.module_musica_lista_cancion, c);
		activity = a;
		canciones = c;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 120);
	}
	
	@Override
	public View getView(int arg0, View view, ViewGroup parent) {
		View vi = view;
		// Only a null view is inflated; recycled rows are looked up and rebound below.
		if(view==null) vi = inflater.inflate(R.layout.module_musica_lista_cancion, parent, false);
		ImageView imageItem = (ImageView)vi.findViewById(R.id.cancionImagen);
		TextView tituloTextView = (TextView)vi.findViewById(R.id.cancionTitulo);
		TextView artistaTextView = (TextView)vi.findViewById(R.id.cancionArtista);
		TextView albumTextView = (TextView)vi.findViewById(R.id.cancionAlbum);
		TextView duracionTextView = (TextView)vi.findViewById(R.id.cancionDuracion);
		
		Cancion cancion = canciones.get(arg0);
		tituloTextView.setText(cancion.getTitulo());
		artistaTextView.setText(cancion.getArtista());
		albumTextView.setText(cancion.getAlbum());
		// The duration is shown as stored with " min" appended, so 4 becomes "4 min".
		duracionTextView.setText(cancion.getDuracion()+" min");
		Typeface tf;
		// The font is read from assets on each call and applied to all four text views.
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Light.ttf");
		tituloTextView.setTypeface(tf);
		artistaTextView.setTypeface(tf);
		albumTextView.setTypeface(tf);
		duracionTextView.setTypeface(tf);
		if(cancion.getImagen()!=null)imageLoader.DisplayImage(cancion.getImagen(), imageItem);
		else imageItem.setImageDrawable(null);
		return vi;
	}
}
