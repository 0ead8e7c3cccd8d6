/*
 * Feeds the grid of ModuleLista: one leading tile for creating a list, followed by one tile per
 * ListaCompra. Grid position p > 0 maps to list index p - 1 in getView, getItem and the long-press
 * delete, and getCount reports size + 1. Tapping a tile calls back into the activity to create or
 * open a list. Long-pressing a list tile asks for confirmation, then deletes the list through the
 * activity's sdk and refreshes the grid.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaCompra;

import java.util.ArrayList;

public class ModuleListaAdapter extends BaseAdapter
{
	private ModuleLista activity;
    private ArrayList<ListaCompra> listas;
	private LayoutInflater inflater = null;
	 
	public ModuleListaAdapter(ModuleLista activity, ArrayList<ListaCompra> listas)
	{
		this.activity = activity;
		this.listas = listas;

		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public void setListas(ArrayList<ListaCompra> listas) {
        // Replaces the backing list without notifying; the caller must call notifyDataSetChanged
        // afterwards, as onResume does.
        this.listas = listas;
    }

    // Position 0 is the "new list" tile; the saved lists follow it
    @Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		// A recycled view may come from either a list tile or the new-list tile, so the visibility
		// checks below switch its elements back as needed.
		if(convertView==null) view = inflater.inflate(R.layout.module_lista_element, parent, false);
		
		View.OnLongClickListener onLongClickBorrar = new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// Converts the grid position to a list index; for example, grid position 3 deletes
				// listas.get(2).
				showDialogBorrar(position-1);
				return true;
			}
		};
		
		View.OnClickListener onClick = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(position==0)
				{
					activity.launchNewLista();
				}
				else
				{
                    ListaCompra lista = listas.get(position-1);
                    // The manual flag picks the screen: manual lists open in ModuleListaCompra,
                    // the others in ModuleListaCompraFotografia.
                    if(lista.manual) {
                        activity.launchListaCompra(listas.get(position - 1).id);
                    }
                    else {
                        activity.launchListaCompraFotografia(listas.get(position-1).id);
                    }
				}
			}
		};
		
		ImageView iv_png = (ImageView)view.findViewById(R.id.moduleImage);
		TextView listaTimestamp = (TextView)view.findViewById(R.id.listaTimestamp);
		ImageView mcOriginal = (ImageView)view.findViewById(R.id.listaMCOriginal);
		TextView listaNombre = (TextView) view.findViewById(R.id.listaNombre);
		

		if(position==0)
		{
			// The timestamp's visibility tells whether this view last showed a list tile, so the
			// elements are hidden only when needed.
			if(listaTimestamp.getVisibility()==View.VISIBLE)
			{
				hideElements(view);
			}
			iv_png.setImageResource(R.drawable.module_lista_nueva);
		}
		else
		{
			if(listaTimestamp.getVisibility()!=View.VISIBLE)
			{
				showElements(view);
			}
            ListaCompra lista = listas.get(position-1);
			listaTimestamp.setText(lista.timestamp);
            iv_png.setImageDrawable(getDrawableWithColor(lista));
			if(lista.mcOriginal) mcOriginal.setImageResource(R.drawable.module_lista_masterchef);
			else mcOriginal.setImageResource(R.drawable.module_lista_usuario);
			listaNombre.setText(lista.nombre);
			
			view.findViewById(R.id.listaLongClick).setOnLongClickListener(onLongClickBorrar);
		}

		view.setOnClickListener(onClick);

		// The long-press area gets the same tap listener, so a tap there acts like a tap on the
		// tile.
		view.findViewById(R.id.listaLongClick).setOnClickListener(onClick);
					
		return view;		
	}
	
	private void showElements(View view)
	{		
		view.findViewById(R.id.listaNombre).setVisibility(View.VISIBLE);
		view.findViewById(R.id.listaTimestamp).setVisibility(View.VISIBLE);
		view.findViewById(R.id.listaMCOriginal).setVisibility(View.VISIBLE);
		view.findViewById(R.id.recetaImageMain).setVisibility(View.VISIBLE);
		view.findViewById(R.id.listaLongClick).setVisibility(View.VISIBLE);
	}
	
	private void hideElements(View view)
	{
		view.findViewById(R.id.listaNombre).setVisibility(View.GONE);
		view.findViewById(R.id.listaTimestamp).setVisibility(View.GONE);
		view.findViewById(R.id.listaMCOriginal).setVisibility(View.GONE);
		view.findViewById(R.id.recetaImageMain).setVisibility(View.GONE);
		view.findViewById(R.id.listaLongClick).setVisibility(View.GONE);
	}
	
	// Tints a fresh copy of the list image with the list's colour
	private Drawable getDrawableWithColor(ListaCompra lista)
	{
		Drawable d = activity.getResources().getDrawable(R.drawable.module_lista_imagen);
		
		// mutate() detaches the loaded drawable from the resource's shared state, and a new
		// drawable is built from it for this tile before the filter is applied.
		Drawable drawable = d.mutate().getConstantState().newDrawable();
		
		PorterDuff.Mode m = PorterDuff.Mode.MULTIPLY;
		
		// A '#' is put before getColor's text, so "FF8800" parses as #FF8800; MULTIPLY scales each
		// channel of the image by that colour, so white areas take it fully. Color.parseColor
		// throws IllegalArgumentException on text it cannot parse.
		int colorInt = Color.parseColor("#"+lista.getColor());

		drawable.setColorFilter(colorInt, m);

		return drawable;
	}
	
	public int getCount()
	{
		// The extra one is the new-list tile, so an empty list still shows one tile.
		return listas.size()+1;
	}

	public Object getItem(int position)
	{
		// The new-list tile has no backing item, so position 0 yields null.
		return position>0?listas.get(position-1):null;
	}

	public long getItemId(int position)
	{
		// The grid position doubles as the id, so ids shift after a deletion.
		return position;
	}
	
	/**
	 * position here is already a list index, not a grid position.
	 */
	private void showDialogBorrar(final int position)
	{
		new AlertDialog.Builder(activity)
			.setTitle("Atenci\u00f3n")
			.setMessage("\u00bfDesea borrar esta lista?")
			.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onBorrar(position);
					dialog.dismiss();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setIcon(R.drawable.launcher_icon)
			.show();		
	}	

	private void onBorrar(int position)
	{
		// The store is updated first, then the same element is removed from the adapter's list.
		// This is the object the activity passed in, so the activity's listas field sees the
		// removal too.
		activity.sdk.deleteLista(listas.get(position));
        listas.remove(position);
		notifyDataSetChanged();
	}

}
