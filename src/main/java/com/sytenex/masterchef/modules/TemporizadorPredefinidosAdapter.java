/*
 * Adapts a list of recipe steps for a list view, showing each step's 1-based position, its
 * description and a no-timer icon for steps without a timer. The caller's list is sorted in place
 * once in the constructor, and every position-based lookup then follows that order.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;

import java.util.ArrayList;
import java.util.Collections;

public class TemporizadorPredefinidosAdapter extends BaseAdapter{

	private Activity actividad;

	private ArrayList<PasoReceta> pasosArray;


	public TemporizadorPredefinidosAdapter(Activity actividad,ArrayList<PasoReceta> pasosArray){
		this.actividad=actividad;
		this.pasosArray=pasosArray;
		// Sorts the caller's own list, so the caller sees the new order too; getItem and getItemId
		// index this sorted order.
		Collections.sort(this.pasosArray, new PasoReceta.PasoRecetaComparator());
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int posicion, View convertView, ViewGroup viewgroup){

		// A fresh row is inflated on every call and convertView is ignored, so no row view is
		// reused while scrolling.
		View view = this.actividad.getLayoutInflater().inflate(R.layout.module_temporizador_secuencia_row, null, true);
		
		TextView pasoNumero = (TextView) view.findViewById(R.id.pasoNumero);
		TextView pasoDescripcion = (TextView) view.findViewById(R.id.pasoDescripcion);
		ImageView pasoHasTimer= (ImageView) view.findViewById(R.id.pasoHasTimerImagen);
		
		PasoReceta paso= this.pasosArray.get(posicion);
		
		// The shown number is the list position plus one, not the step id; position 0 shows 1.
		pasoNumero.setText(String.valueOf(posicion+1)+".");
		pasoDescripcion.setText(paso.description);
		// Only steps without a timer change the image; the others keep the image set in the row
		// layout.
		if(!paso.hasTimer){
			pasoHasTimer.setImageResource(R.drawable.module_temp_hasnotimer);
		}
		return view;
	}

	@Override
	public int getCount() {
		return this.pasosArray.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pasosArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pasosArray.get(position).id;
	}

}
