/*
 * Turns each recipe into a list row showing its 1-based number and title. A row also shows the
 * recipe's image when it has one, and hides the original-recipe marker unless the recipe is
 * flagged as original. The recipe list is kept by reference, so the count, items and ids always
 * follow the caller's current list.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Receta;

import java.io.File;
import java.util.ArrayList;

public class ModuleTemporizadorPredefinidosAdapter extends BaseAdapter
{
	private Activity actividad;
	private ArrayList<Receta> recetas;
	
	/**
	 * Constructor del adaptador para crear una lista de objetos por cada elemento del array
	 */
	public ModuleTemporizadorPredefinidosAdapter(Activity _actividad, ArrayList<Receta> _recetas)
	{
		super();
		this.actividad = _actividad;
		// Keeps a reference to the caller's list rather than a copy, which is why the caller's
		// removals appear after it notifies this adapter.
		this.recetas = _recetas;		
	}
	
	@Override
	@SuppressLint({ "InflateParams", "ViewHolder" })	// Suppress inflate and view holder warnings
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = actividad.getLayoutInflater();
		// A new row is inflated on every call and convertView is not reused.
		View row = inflater.inflate(R.layout.test_layout, null, true);
	
		// Get the views
		TextView pasoNumero = (TextView) row.findViewById(R.id.pasoNumero);
        TextView pasoDescripcion = (TextView) row.findViewById(R.id.pasoDescripcion);
        ImageView image = (ImageView) row.findViewById(R.id.pasoHasTimerImagen);
        
        // Set the content of the views
        Receta receta = recetas.get(position);
        // Positions start at 0, so the first row reads "1.".
        pasoNumero.setText((position+1)+".");
        pasoDescripcion.setText(receta.title);
        
        // An imageId of -1 means the recipe has no image, and the image view keeps whatever the
        // layout sets.
        if (receta.imageId != -1)
        {
        	Bitmap bm = null;
        	File file = new File(ApplicationUtils.getUserImagesPath(receta.imageId));
            
            // A freshly constructed File is never null, so the image is always loaded from the
            // parent folder of the user image path at size 50.
            if (file != null)
	        	bm = ApplicationUtils.getImageFromFile(file.getParent(), 50);

        	image.setImageBitmap(bm);
        }
        
        // The marker stays visible only for recipes flagged as original.
        if (!receta.isMCOriginal)
        	row.findViewById(R.id.pasoIsMC).setVisibility(View.GONE);
        
        // Set the font types
 		Typeface font = Typeface.createFromAsset(actividad.getAssets(), "fonts/OpenSans-Regular.ttf");
 		pasoNumero.setTypeface(font);
 		pasoDescripcion.setTypeface(font);

		return row;
	}
	
	@Override
	public int getCount()
	{
		return recetas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return recetas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Gives the recipe's own id rather than the row position.
		return recetas.get(position).id;
	}

}
