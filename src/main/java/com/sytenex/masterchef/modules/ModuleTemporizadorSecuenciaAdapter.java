package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adaptador para el listview en la actividad de crear receta
 * 
 */
public class ModuleTemporizadorSecuenciaAdapter extends BaseAdapter{
	
	private Activity actividad;
	private ArrayList<PasoReceta> pasosArray;
 	
	public ModuleTemporizadorSecuenciaAdapter(Activity actividad, ArrayList<PasoReceta> pasosArray){	
		this.actividad = actividad;
		this.pasosArray = pasosArray;
		
		// Sorts the caller's list in place and keeps a reference to it rather than a copy.
		Collections.sort(this.pasosArray, new PasoReceta.PasoRecetaComparator());
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = actividad.getLayoutInflater();
		// Rows are never reused, so a row only needs changes from the layout defaults.
		View view = inflater.inflate(R.layout.module_temporizador_secuencia_row, null, true);
		
		TextView pasoNumero = (TextView) view.findViewById(R.id.pasoNumero);
		TextView pasoDescripcion = (TextView) view.findViewById(R.id.pasoDescripcion);
		ImageView pasoHasTimer = (ImageView) view.findViewById(R.id.pasoHasTimerImagen);
	    
		// Relleno los View con sus datos correspondientes
		PasoReceta paso = pasosArray.get(position);
		
		// The number is the index in sorted order plus one, not the step's position field.
		pasoNumero.setText((position+1) + ".");
		pasoDescripcion.setText(paso.description);
		
		if (!paso.hasTimer) {
			// Only steps without a timer change the icon. The layout's own icon stands for steps
			// with one.
			pasoHasTimer.setImageResource(R.drawable.module_temp_hasnotimer);
		}
		
		// Cambio la tipografía
		Typeface fontPaso = Typeface.createFromAsset(actividad.getAssets(), "fonts/OpenSans-Regular.ttf");
		
		pasoNumero.setTypeface(fontPaso);
		pasoDescripcion.setTypeface(fontPaso);
		
		return view;
	}

	@Override
	public int getCount() {
		return pasosArray.size();
	}

	@Override
	public Object getItem(int position) {
		return pasosArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pasosArray.get(position).id;
	}
	
	/**
	 * Método para actualizar los datos del listview cuando se produce un cambio como insercción, borrado o modificación
	 * @param r, pasos que contienen todos los datos del listview
	 */
	public void refreshData(ArrayList<PasoReceta> r) {
		// Replaces the list without sorting it, so it is shown in the order given. Later changes
		// to the old list no longer appear.
		pasosArray = r;
		this.notifyDataSetChanged();
	}
	
}
