/*
 * Supplies a list widget with a single row for one Plato: getCount is fixed at 1, getItem returns
 * that dish whatever the position, and getView inflates the row layout.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Plato;

public class ModulePlatosElementFotoAdapter extends BaseAdapter {

	 private Activity actividad;
	 private Plato plato;
	 
	 public ModulePlatosElementFotoAdapter(Activity actividad, Plato plato) {
	        super();
	        this.actividad = actividad;
	        this.plato = plato;
	    }
	 
    @SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	// A new row is inflated on every call and convertView is ignored, which is what the
    	// suppressed ViewHolder warning covers; passing null as the parent means no layout params
    	// come from the list.
    	return actividad.getLayoutInflater().inflate(R.layout.module_platos_element_adapter, null, true);
    }

    

    @Override
    public int getCount() { return 1; }

    @Override
    public Object getItem(int position) { return plato; }

    @Override
    public long getItemId(int position) { return 0; }
    
    
    
    
}
