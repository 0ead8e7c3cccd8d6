/*
 * Editor for a link recipe, marked as type 2. It works like the photo editor, plus a URL field
 * whose text is stored in receta.calorias. Stored images and categories are shown as the screen
 * opens, without counting as edits. Saving requires a main image, a non-empty title and text that
 * parses both as a URL and as a URI.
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
import java.net.URL;

public class ModuleRecetasLink extends ModuleRecetasEditReceta {

	/**
	 * URL input; it is read directly during validation and mirrored into receta.calorias by its
	 * watcher.
	 */
	private TextView linkTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_recetas_link);

		receta.tipo = 2;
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

		linkTV = (TextView)findViewById(R.id.recetaUrl);
		
		if (tituloTV != null) {
			tituloTV.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					newChanges = true;
					receta.titulo = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {}
			});
		}
		// The link is stored in the calorias field of the recipe; setViews reads it back from
		// there on load.
		linkTV.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newChanges = true;
				receta.calorias = s.toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		// Rellena las imagenes
		for (int i = 0; i < receta.images.length; i++) {
			String imageIdString = receta.images[i];
			if (imageIdString != null && imageIdString.compareTo("null") != 0) {
				int imageId = Integer.valueOf(imageIdString);
				String path = ApplicationUtils.getUserImagesPath(imageId);
				File imageFile = new File(path);
				if (imageFile.exists()) {
					Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent(), 400);
					ImageView imageView;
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
				
		// Both setText calls fire watchers that set newChanges, so the earlier value is restored
		// only after the second one. setCategoriasInitialValues, which runs between them, does not
		// touch the flag.
		boolean cambiosPrevios = newChanges;
		tituloTV.setText(receta.titulo);

		setCategoriasInitialValues();
		
		linkTV.setText(receta.calorias);
		newChanges = cambiosPrevios;

	}

	
	/**
	 * Looks up each stored category by idBack, or by idPropio when idBack is -1, and flags only
	 * those found. The label uses the full count of stored categories.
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
		// The main image in slot 4 and the title are checked before the URL, so only the first
		// missing item is reported.
		if (receta.images[4] == null || receta.images[4].compareTo("null") == 0) {
			showInfoDialog("Debe seleccionar una imagen para continuar");
		} else if (receta.titulo.compareTo("") == 0) {
			showInfoDialog("Debe introducir un nombre de receta válido");
		} else if (validUrl(linkTV.getText().toString())) {
			return true;
		} else {
			showInfoDialog("Debe introducir una URL válida");
		}
		return false;
	}
	
	/**
	 * Own copy, since the base class's version is private.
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
	
	/**
	 * The URL constructor rejects text with a missing or unknown scheme, and toURI further rejects
	 * characters such as spaces. Any exception is treated as invalid, so an empty field returns
	 * false.
	 */
	private boolean validUrl(String url) {
		boolean b = false ;
		try {
			URL u = new URL (url) ;
			u.toURI() ;  // Comprueba también la sintaxis URI
			b = true ;
		} catch ( Exception e ) {
			// b is already false, so nothing to do.
		}
		return b;
	}
}
