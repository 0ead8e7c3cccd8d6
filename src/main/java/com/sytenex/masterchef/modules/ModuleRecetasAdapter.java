/*
 * Turns each SectionListItem, whose item is an MCReceta, into a recipe row with title,
 * description, thumbnail, type icon and favourite, edit and delete buttons. Clicks are routed back
 * to the owning ModuleRecetas: launchReceta, onEdit, onBorrar, and actualizarCeldasRecetas after a
 * favourite toggle. Favourites are saved through the sdk, or, for recipes tied to an event, by
 * text edits to that event's config.json. updateData swaps in a new item array and notifies the
 * list.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.MCReceta;

import java.io.PrintWriter;

import pl.polidea.sectionedlist.SectionListItem;

public class ModuleRecetasAdapter extends BaseAdapter {

    /**
     * Obtained by casting the constructor's Activity, so this adapter requires a ModuleRecetas
     * host or the constructor throws ClassCastException.
     */
    private ModuleRecetas activity;
    private SectionListItem[] recetas;
    /**
     * Assigned twice by the constructor. The last assignment is the one kept.
     */
    private LayoutInflater inflater = null; 
    private int filterType;
    
	public ModuleRecetasAdapter( Activity act, SectionListItem[] items ) {
    	
    	inflater = act.getLayoutInflater();
    	activity = (ModuleRecetas)act;
		recetas = items;

    	inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
        // A recycled view is reused only if it contains the preview image child; anything else is
        // replaced by a freshly inflated row.
        if(vi==null || convertView.findViewById(R.id.recetaPreviewImage) == null)
            vi = inflater.inflate(R.layout.module_recetas_adapter, null);

		final MCReceta receta = (MCReceta) recetas[position].item;
		vi.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				activity.launchReceta( receta );
			}
		});
		
		// Obtenemos objetos
		ImageView imageItem = (ImageView) vi.findViewById(R.id.recetaPreviewImage);
		TextView title = (TextView) vi.findViewById(R.id.recetaTitleLabel);
        TextView descripcion = (TextView) vi.findViewById(R.id.recetaDescripcion);
        final ImageView favoritoIV = (ImageView) vi.findViewById(R.id.recetaFavorito);
        ImageView editIV = (ImageView) vi.findViewById(R.id.recetaEditar);
        ImageView borrarIV = (ImageView) vi.findViewById(R.id.recetaBorrar);
        ImageView tipoRecetaImagen = (ImageView) vi.findViewById(R.id.recetaTipoImage);
			
        // Título
    	title.setText( receta.titulo );
        
        // Descripción
        descripcion.setText( receta.descripcion );
        
        // Imagen
        String filePath;
        
        // Without imagesPath, the entry at index 4 of images is parsed as an integer id for
        // getUserImagesPath, and Integer.valueOf throws on non-numeric text. Otherwise that entry
        // is appended to imagesPath.
        if( receta.imagesPath == null ) {
        	int id = Integer.valueOf( receta.images[4] );
        	filePath = ApplicationUtils.getUserImagesPath( id );
        } else {
            filePath = receta.imagesPath + receta.images[4];
        }
        			
        Bitmap bitmap = ApplicationUtils.getImageFromFilePath(filePath, 60);
        imageItem.setImageBitmap(bitmap);
        
        // Editar, borrar
        if( receta.imagesPath != null ) {
        	editIV.setImageResource(R.drawable.module_recetas_editar_off);
        	editIV.setClickable(false);
		} else {
			editIV.setImageResource(R.drawable.module_recetas_editar);
			editIV.setOnClickListener(new OnClickListener() {
	        	public void onClick(View arg0) {
	        		activity.onEdit( receta );
	        	}
	        });
		}
        
        
        
        
        // Favorito
        if( receta.favorito ) {
        	favoritoIV.setImageResource(R.drawable.module_recetas_favorito);
        } else {
        	favoritoIV.setImageResource(R.drawable.module_recetas_favorito_off);
        }
        
        favoritoIV.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// The flag is flipped on the shared MCReceta object before saving. Recipes without
        		// an event are saved through the sdk; the others have their event's config.json
        		// edited as text.
        		receta.favorito = !receta.favorito;
        		
        		if( receta.favorito ) {
                	favoritoIV.setImageResource(R.drawable.module_recetas_favorito);
                } else {
                	favoritoIV.setImageResource(R.drawable.module_recetas_favorito_off);
                }
        		
        		if( receta.event == null ) {
        			activity.sdk.writeReceta(receta);
        		} else {
        			// Recetas asociadas a un evento
        			String configFile = receta.event.eventContentFile.getFolderContentForFile() + "config.json";
        			String configurationTxt = ApplicationUtils.readFile( configFile );
        			
        			String favorito = "\"favorito\": " + receta.favorito;
        			// Matches only the exact spacing "favorito": with one space. When found,
        			// the key and its value up to the next ',' or '}' are replaced. For example, {"a":
        			// 1, "favorito": false} becomes {"a": 1, "favorito": true}.
        			int i = configurationTxt.indexOf("\"favorito\": ");
        			String configurationChange;
        			
        			if( i > 0 ) {
        				// Existe el campo
        				int end = configurationTxt.indexOf(',', i);
        				int close = configurationTxt.indexOf('}', i);
        				// The value ends at the first ',' after the key, or at the first '}' when
        				// that comes earlier or no comma follows.
        				if( end < 0 || (close >= 0 && close < end) ) end = close;
        				configurationTxt = configurationTxt.substring(0, i) + favorito + configurationTxt.substring(end);
        			} else {
        				// No existe el campo
        				i = configurationTxt.lastIndexOf('}');
        				configurationChange = configurationTxt.substring(0, i);
        				configurationTxt = configurationChange + (configurationChange.trim().endsWith("{") ? "" : ",") + favorito + "}";
        			}

        			// Guardamos en el .json
        			try {
        				writeFile(configFile, configurationTxt);
        			} catch (RuntimeException e) {
        				// A failed write reverts the flag and the icon, so the row matches the
        				// file.
        				receta.favorito = !receta.favorito;
        				favoritoIV.setImageResource(receta.favorito ? R.drawable.module_recetas_favorito : R.drawable.module_recetas_favorito_off);
        			}
        		}
        		
            	// Rebuilds the list for the current sub tab; for example, in the favourites tab an
            	// unmarked recipe disappears.
            	activity.actualizarCeldasRecetas();
        	}
        });
        
        
        borrarIV.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		activity.onBorrar( receta );
        	}
        });
        
        
        
        
        // Tipo de receta
        switch ( receta.tipo ) {
		case 1:
			tipoRecetaImagen.setImageResource(R.drawable.module_recetas_foto);
			break;
			
		case 2:
			tipoRecetaImagen.setImageResource(R.drawable.module_recetas_web);
			break;

		default:
			tipoRecetaImagen.setImageResource(R.drawable.module_recetas_manual);
			break;
		}
         // Recipes tied to an event show this icon whatever their tipo.
         if( receta.event != null ) {
			 tipoRecetaImagen.setImageResource(R.drawable.module_recetas_mc);
		 }
        return vi;
	}
	
	/**
	 * Crear archivo
	 * @param filepath
	 * @param text
	 */
	private void writeFile(String filepath, String text ){
		Log.d("SDK", "creating file");
		
        PrintWriter writer;
		try {
			// println adds a line separator after the text. Any failure is printed and rethrown
			// to the caller as a RuntimeException.
			writer = new PrintWriter(filepath, "UTF-8");
	        writer.println(text);
	        writer.close();
	        
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}

        Log.d("SDK", "file created");
    }
    
	@Override
	public int getCount() {
		// One row per item, with no extra header rows.
		return recetas.length;
	}
	
	/**
	 * Replaces the array and asks attached views to redraw.
	 */
	public void updateData(SectionListItem[] recetas) {
		this.recetas = recetas;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int arg0) {
		// Returns the SectionListItem wrapper, not the MCReceta inside it.
		return recetas[arg0];
	}
	
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}
}
