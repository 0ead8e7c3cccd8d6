/*
 * Editor for a photo recipe. It marks the recipe as type 1, binds the title field, the five image
 * views and the categories button, then fills them from the loaded recipe. Stored images are shown
 * in their slots and stored categories are turned back into selection flags. Saving requires a
 * main image and a non-empty title.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.io.File;

public class ModuleRecetasFoto extends ModuleRecetasEditReceta {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_recetas_foto);

		// Runs after super.onCreate, which is where receta is created or loaded.
		receta.tipo = 1;
		setViews();
	}
	
	private void setViews() {
		tituloTV = (TextView)findViewById(R.id.recetaTitulo);
		imagenPrincipalIV = (ImageView)findViewById(R.id.recetaImageMain);
		imagenOpcional1IV = (ImageView)findViewById(R.id.recetaImagenOpcional1);
		imagenOpcional2IV = (ImageView)findViewById(R.id.recetaImagenOpcional2);
		imagenOpcional3IV = (ImageView)findViewById(R.id.recetaImagenOpcional3);
		imagenOpcional4IV = (ImageView)findViewById(R.id.recetaImagenOpcional4);

		categoriasButton = (Button) findViewById(R.id.seleccionaCategoriasBoton);
		
		if (tituloTV != null) {
			// Each keystroke copies the text into receta.titulo and marks the recipe as changed.
			tituloTV.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					newChanges = true;
					receta.titulo = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});
		}
		
		// Rellena las imagenes
		for (int i = 0; i < receta.images.length; i++) {
			String imageIdString = receta.images[i];
			// Skips empty slots stored as null or "null", and skips any image whose file no longer
			// exists.
			if (imageIdString != null && imageIdString.compareTo("null") != 0) {
				int imageId = Integer.valueOf(imageIdString);
				String path = ApplicationUtils.getUserImagesPath(imageId);
				File imageFile = new File(path);
				if (imageFile.exists()) {
					Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent(), 400);
					ImageView imageView;
					// Uses the same slot mapping as getFieldForView: 0 to 3 go to the optional
					// views, and slot 4 goes to the main image.
					switch (i) {
					case 0:
						imageView = imagenOpcional1IV;
						break;
					case 1:
						imageView = imagenOpcional2IV;
						break;
					case 2:
						imageView = imagenOpcional3IV;
						break;
					case 3:
						imageView = imagenOpcional4IV;
						break;
					default:
						imageView = imagenPrincipalIV;
						break;
					}
					imageView.setImageBitmap(bm);
					super.quitImageAbove(imageView);
				}
			}
		}
		
		// setText fires the title watcher, which would set newChanges; restoring the earlier value
		// keeps the load from counting as an edit.
		boolean cambiosPrevios = newChanges;
		tituloTV.setText(receta.titulo);
		newChanges = cambiosPrevios;
		
		setCategoriasInitialValues();
	}
	
	/**
	 * Looks up each stored category by idBack, or by idPropio when idBack is -1; categories not
	 * found (negative index) are left unflagged. The label counts every stored category, including
	 * those that were not found.
	 */
	private void setCategoriasInitialValues() {
		for (int i = 0; i < receta.categorias.size(); i++) {
			RecetaCategoria categoria = receta.categorias.get(i);
			int index;
			if (categoria.idBack != -1) {
				index = ModuleRecetas.getCategoriaIndex(categoria.idBack, true);
			} else {
				index = ModuleRecetas.getCategoriaIndex(categoria.idPropio, false);
			}
			if (index >= 0) {
				categoriasSelecionadas[index] = true;
			}
		}
		super.setCategoriasText(receta.categorias.size());
	}
	
	@Override
	public boolean checkDataCorrect() {
		// Slot 4 is the main image, and it is required.
		if (receta.images[4] == null || receta.images[4].compareTo("null") == 0) {
			showInfoDialog("Debe seleccionar una imagen para continuar");
		} else if (receta.titulo.compareTo("") == 0) {
			showInfoDialog("Debe introducir un nombre de receta válido");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Separate copy, since the base class's showInfoDialog is private.
	 */
	private void showInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(
				false).setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
