/*
 * Builds recipe rows with an image, title, description, a favorite toggle, a delete button and a
 * type icon. Tapping a row calls activity.launchReceta, and the delete icon calls
 * activity.onBorrar. The favorite toggle flips the flag in memory and saves it. Recipes without an
 * event are saved through sdk.writeReceta. Recipes with an event have the "favorito" key rewritten
 * as text inside the event folder's config.json. A failed write puts the flag and icon back. After
 * toggling, the adapter asks the activity to refresh the list.
 */
package com.sytenex.masterchef.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.MCReceta;

import java.io.PrintWriter;
import java.util.ArrayList;

public class ModuleProgramaPerfilesRecetasAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private ArrayList<MCReceta> recetas;
	private ModuleProgramaPerfilesRecetas activity;
	
	
	public ModuleProgramaPerfilesRecetasAdapter(ModuleProgramaPerfilesRecetas activity,ArrayList<MCReceta> recetas) {
		inflater = activity.getLayoutInflater();	
		this.activity = activity;
		this.recetas = recetas;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View old = convertView;
	    // A recycled view is reused only if it contains recetaPreviewImage; otherwise a fresh row
	    // is inflated without a parent.
	    if(old==null || convertView.findViewById(R.id.recetaPreviewImage)==null){
	        convertView = inflater.inflate(R.layout.module_recetas_adapter, null);
	    }
		final MCReceta receta = recetas.get(position);
		
		// Listeners are set again on every bind, so a recycled row always acts on the recipe at
		// its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				activity.launchReceta(receta);
			}
		});
		
		final ImageView imageItem = (ImageView)convertView.findViewById(R.id.recetaPreviewImage);
		TextView title = (TextView)convertView.findViewById(R.id.recetaTitleLabel);
		TextView descripcion = (TextView)convertView.findViewById(R.id.recetaDescripcion);
		final ImageView favoritoIV = (ImageView)convertView.findViewById(R.id.recetaFavorito);
		ImageView editIV = (ImageView)convertView.findViewById(R.id.recetaEditar);
		ImageView borrarIV = (ImageView)convertView.findViewById(R.id.recetaBorrar);
		ImageView tipoRecetaImagen = (ImageView)convertView.findViewById(R.id.recetaTipoImage);
		
		title.setText(receta.titulo);
		descripcion.setText(receta.descripcion);
		
		String imagePath = null;
		// The thumbnail comes from images[4]. With no imagesPath, that entry is parsed as an
		// integer id for getUserImagesPath, which throws NumberFormatException if it is not
		// numeric. Otherwise it is appended to imagesPath.
		if(receta.imagesPath==null){
			int id = Integer.valueOf(receta.images[4]);
			imagePath = ApplicationUtils.getUserImagesPath(id);
		}else{
			imagePath = receta.imagesPath + receta.images[4];
		}
		Bitmap bitmap = ApplicationUtils.getImageFromFilePath(imagePath,60);
		
		imageItem.setImageBitmap(bitmap);
		
		// Editing is always shown as disabled in this list.
		editIV.setImageResource(R.drawable.module_recetas_editar_off);
		editIV.setClickable(false);
		
		if(receta.favorito){
			favoritoIV.setImageResource(R.drawable.module_recetas_favorito);
		}else{
			favoritoIV.setImageResource(R.drawable.module_recetas_favorito_off);
		}
		
		favoritoIV.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				// The flag is flipped and the icon updated before saving, and both are reverted if
				// the save throws.
				receta.favorito = !receta.favorito;
				if(receta.favorito){
					favoritoIV.setImageResource(R.drawable.module_recetas_favorito);
				}else{
					favoritoIV.setImageResource(R.drawable.module_recetas_favorito_off);
				}
				if(receta.event==null){
					activity.sdk.writeReceta(receta);
				}else{
					// The event's config.json lives in the event content folder.
					String configFilePath = receta.event.eventContentFile.getFolderContentForFile() + "config.json";
					String configFileString = ApplicationUtils.readFile(configFilePath);
					String favText = "\"favorito\": " + receta.favorito;
					// The key is found by plain text search, and a match at index 0 is handled as
					// if the key were absent.
					int startOfFav = configFileString.indexOf("\"favorito\": ");
					if(startOfFav>0){
						int end = configFileString.indexOf(',', startOfFav);
						int close = configFileString.indexOf('}', startOfFav);
						// The old value ends at the next comma or the next closing brace,
						// whichever comes first. Example: {"a": 1, "favorito": false} has no comma
						// after the key, so the cut runs to the brace and the result is {"a": 1,
						// "favorito": true}.
						if(end<0 || (close>=0 && close<end)) end = close;
						configFileString = configFileString.substring(0, startOfFav) + favText + configFileString.substring(end);
					}else{
						// When the key is absent, it is inserted before the last closing brace,
						// with a leading comma unless the remaining text ends in an opening brace.
						// For example, {"a": 1} becomes {"a": 1,"favorito": true} and {} becomes
						// {"favorito": true}.
						int lastBracket = configFileString.lastIndexOf('}');
						configFileString = configFileString.substring(0, lastBracket);
						configFileString = configFileString.concat((configFileString.trim().endsWith("{") ? "" : ",") + favText + "}");
					}
					try {
						writeFile(configFilePath, configFileString);
					} catch (RuntimeException e) {
						// writeFile reports any failure as a RuntimeException, and this restores
						// the previous flag and icon so they match the file on disk.
						receta.favorito = !receta.favorito;
						favoritoIV.setImageResource(receta.favorito ? R.drawable.module_recetas_favorito : R.drawable.module_recetas_favorito_off);
					}
				}
				
				activity.actualizarCeldasRecetas();
			}
		});
		
		
		borrarIV.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				activity.onBorrar(receta);
			}
		});
		
		switch (receta.tipo) {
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
		
		if(receta.event!=null){
			tipoRecetaImagen.setImageResource(R.drawable.module_recetas_mc);
		}
		
		
		return convertView;
	}

	/**
	 * The PrintWriter replaces the whole file with the text plus a line separator. Any failure is
	 * rethrown as a RuntimeException so that the favorite listener can undo its change.
	 */
	private void writeFile(String path,String text) {
		Log.d("SDK", "creating file");
        try {
            PrintWriter writer = new PrintWriter(path, "UTF-8");
            writer.println(text);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        Log.d("SDK", "file created");
	}

	public void updateData(ArrayList<MCReceta> recetas) {
		// This swaps in the given list reference and redraws all rows.
		this.recetas = recetas;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return recetas.size();
	}

	public Object getItem(int arg0) {
		return recetas.get(arg0);
	}

	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

}
