/*
 * Shows a recipe event read from the config.json in the event's content folder: its title, main
 * and optional images, checkable ingredients, numbered steps, notes, calories, time, and store
 * products for the current user's profile. onCreate binds the views, parses the config into an
 * MCReceta and fills the screen through setData and setProductos. The checkbox listeners keep a
 * running count and a per-ingredient selection array, which the shopping-list action reads.
 * onAgregarIngredientes and onAgregarTiempos save a shopping list or an elaboration with its steps
 * through sdk, keyed by the event id. Once a list or elaboration is saved, the same action opens
 * it instead and its label switches to an "Abrir" text.
 */
package com.sytenex.masterchef.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.modules.DispatchModule;
import com.sytenex.masterchef.modules.ModuleListaCompra;
import com.sytenex.masterchef.modules.ModuleTemporizadorPredefinidosReceta;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.Receta;
import com.sytenex.masterchef.views.RecetaImageView2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MCRecetaEvent extends ShareableEvent 
{
	/**
	 * Parsed recipe; it stays null when config.json cannot be read or parsed, and setData is then
	 * skipped.
	 */
	private MCReceta 	receta;
	/**
	 * One flag per ingredient, in the same order as receta.ingredientes. The checkbox listeners
	 * set it, and onAgregarIngredientes reads it to choose which ingredients go into the saved
	 * list.
	 */
	private boolean[] 	ingredienteSeleccionado;
	/**
	 * Number of boxes currently checked. Each listener adds or subtracts one, and
	 * setIngredientesText shows this number while no list is saved.
	 */
	private int 		ingredientesMarcados 				= 0;

	private TextView 	tituloTV;
	private TextView 	recetaDeTituloTV;
	private TextView 	notasTV;
	private ImageView 	imagenPrincipalIV;
	private TextView 	ingredientesMarcadosTV;
	private LinearLayout ingredientesListLayout;
	private LinearLayout pasosListLayout;
	private LinearLayout imagenesOpcionalesListLayout;
	private LinearLayout imagenesOpcionalesAddLayout;
	
	private TextView caloriasTV;
	private TextView tiempoTV;

	private ImageView imagenOpcional1IV;
	private LayoutInflater inflater;
	/**
	 * Created only in setProductos, and only when the recipe has products.
	 */
	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_recetas_event);

		setViews();

		// getConfig returns null both when the file is unreadable and when its JSON fails to
		// parse.
		JSONObject recetaJson = getConfig();

		if (recetaJson != null)
		{
			this.receta = new MCReceta(recetaJson); 
			setData();
		}

		// The share menu is opened whether or not a recipe was loaded.
		if(invokeEvent.shareSelected)
		{
			displayShareMenu();
		}

		if (receta != null)
		{
			// This array is allocated after setData has attached the listeners. A listener writes
			// to it only when a box is toggled, after onCreate returns, so the array already
			// exists by then, with slot i matching ingredient i.
			this.ingredienteSeleccionado = new boolean[receta.ingredientes.size()];
		}
	}

	private void setViews()
	{
		tituloTV 						= (TextView) this.findViewById(R.id.recetaTitulo);
		imagenesOpcionalesListLayout 	= (LinearLayout) this.findViewById(R.id.imagenesOpcionalesMostrarLayout);
		imagenesOpcionalesAddLayout 	= (LinearLayout) this.findViewById(R.id.imagenesOpcionalesLayout);
		imagenPrincipalIV 				= (ImageView) this.findViewById(R.id.recetaImageMain);
		imagenOpcional1IV 				= (ImageView) this.findViewById(R.id.recetaImagenOpcional1);
		recetaDeTituloTV 				= (TextView) this.findViewById(R.id.recetaDeTitulo);
		ingredientesMarcadosTV 			= (TextView) this.findViewById(R.id.ingredientesMarcadosNumero);
		ingredientesListLayout			= (LinearLayout) this.findViewById(R.id.ingredientesListLayout);
		pasosListLayout					= (LinearLayout) this.findViewById(R.id.elaboracionListLayout);
		notasTV 						= (TextView) this.findViewById(R.id.recetaPasoTexto);
		tiempoTV						= (TextView) this.findViewById(R.id.recetaTiempoText);
		caloriasTV 						= (TextView) this.findViewById(R.id.recetaCaloriasText);
		
	}

	private void setData()
	{
		Typeface fontBold 	= Typeface.createFromAsset(this.getAssets(), "fonts/Asap-Bold.ttf");
		Typeface fontRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Asap-Regular.ttf");

		// The recipe id is replaced by the invoking event's id, so the list and elaboration
		// lookups here and in the action handlers all key on the event id.
		receta.id = invokeEvent._id;

		tituloTV.setText(receta.titulo);


		//Imagenes
		String path =invokeEvent.eventContentFile.getFolderContentForFile()+receta.images[4];
		Bitmap imageMainBM = ApplicationUtils.getImageFromFilePath(path);

		imagenPrincipalIV.setImageBitmap(imageMainBM);


		if(receta.images != null && receta.images.length > 0) 
		{
			imagenesOpcionalesAddLayout.setVisibility(View.INVISIBLE);
			imagenesOpcionalesAddLayout.setClickable(false);
			
			// The loop stops before the last entry. With five entries it covers indices 0 to 3 and
			// leaves out index 4, the main image. Null entries are skipped.
			for(int i=0 ; i<receta.images.length-1 ; i++)
			{
				if(receta.images[i] != null)
				{
					RecetaImageView2 imagenOpcional = new RecetaImageView2(this);
					imagenOpcional.setScaleType(ImageView.ScaleType.CENTER_CROP);

					Bitmap bm = ApplicationUtils.getImageFromFilePath(invokeEvent.eventContentFile.getFolderContentForFile()+receta.images[i]);
					imagenOpcional.setImageBitmap(bm);

					// Each thumbnail copies its width from the layout params of the placeholder
					// imagenOpcional1IV, and weight 1 shares the remaining row space evenly.
					int width = imagenOpcional1IV.getLayoutParams().width;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(2, 2, 2, 2);
					params.weight = 1;

					imagenesOpcionalesListLayout.addView(imagenOpcional, params);
				}
			}
		}

		// When no thumbnail was added, the whole optional-image section is removed from layout.
		if(imagenesOpcionalesListLayout.getChildCount()==0)
		{
			findViewById(R.id.imagenesOpcionalesMain).setVisibility(View.GONE);
		}

		// An empty displayName hides the "Receta de" line.
		if(this.receta.displayName.compareTo("") != 0) 
		{
			recetaDeTituloTV.setText("Receta de "+receta.displayName);
		}
		else
		{
			recetaDeTituloTV.setVisibility(View.GONE);
		}

		LayoutInflater inflater = getLayoutInflater();

		if(receta.ingredientes !=null && receta.ingredientes.size()>0)
		{
			for(int i=0;i<receta.ingredientes.size();i++)
			{
				// A final copy of i lets each listener write to its own slot in
				// ingredienteSeleccionado.
				final int index = i;

				ListaProducto ingrediente = receta.ingredientes.get(i);

				View ingredienteView = inflater.inflate(R.layout.module_recetas_ingrediente, ingredientesListLayout, false);

				CheckBox checkBox = (CheckBox) ingredienteView.findViewById(R.id.checkBox1);

				checkBox.setText(ingrediente.nombre);
				checkBox.setTypeface(fontRegular);

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
					{
						if(isChecked)
						{
							ingredientesMarcados++;
						}
						else
						{
							ingredientesMarcados--;
						}

						// The array is read by field at click time, so the listener sees the array
						// that onCreate allocated.
						ingredienteSeleccionado[index] = isChecked;
						setIngredientesText();
					}
				});

				ingredientesListLayout.addView(ingredienteView);
			}
		}

		if(receta.pasos != null && receta.pasos.size()>0)
		{
			for(int i=0;i<receta.pasos.size();i++)
			{
				PasoReceta paso = receta.pasos.get(i);
				View pasoRecetaView = inflater.inflate(R.layout.module_recetas_paso, pasosListLayout, false);

				TextView numberTV = (TextView) pasoRecetaView.findViewById(R.id.recetaPasoNumero);
				TextView textoTV = (TextView) pasoRecetaView.findViewById(R.id.recetaPasoTexto);

				// Steps are numbered from 1, so the first step shows "1.".
				numberTV.setText((i+1)+".");
				textoTV.setText(paso.description);
				textoTV.setTypeface(fontRegular);

				pasosListLayout.addView(pasoRecetaView);
			}
		}

		// Empty notes hide only the label; notasTV is still given the empty text.
		if(receta.notas.compareTo("")==0)
		{
			findViewById(R.id.notasLabel).setVisibility(View.GONE);
		}

		notasTV.setText(receta.notas);

		// An empty calories or time string hides its whole row.
		if(receta.calorias.compareTo("")==0)
		{
			findViewById(R.id.recetaCaloriasLayout).setVisibility(View.GONE);
		}
		else
		{
			caloriasTV.setText(receta.calorias);
		}

		if(receta.tiempo.compareTo("")==0)
		{
			findViewById(R.id.recetaTiempoLayout).setVisibility(View.GONE);
		}
		else
		{
			tiempoTV.setText(receta.tiempo);
		}
		
		

		// If a shopping list is already saved for this recipe id, the counter label changes to
		// "Abrir\nLista".
		ListaCompra lista = sdk.getListaCompraByRefReceta((int)receta.id);
		if(lista != null)
		{
			setIngredientesText();
		}

		// Likewise, a saved elaboration switches the timers label to "Abrir\nTiempos".
		Receta elaboracion = sdk.getElaboracion((int) receta.id);
		if(elaboracion != null)
		{
			setElaboracionText();
		}
		
		tituloTV.setTypeface(fontBold);
		recetaDeTituloTV.setTypeface(fontBold);
		
		TextView ingredientesLabel = (TextView) findViewById(R.id.recetaIngredientesLabel);
		ingredientesLabel.setTypeface(fontBold);
		
		TextView elaboracionLabel = (TextView) findViewById(R.id.TextView01);
		elaboracionLabel.setTypeface(fontBold);
		
		TextView notasLabel = (TextView) findViewById(R.id.notasLabel);
		notasLabel.setTypeface(fontBold);
		
		TextView ingredientesSubLabel = (TextView) findViewById(R.id.textView3);
		ingredientesSubLabel.setTypeface(fontRegular);
		
		TextView numIngredientesLabel = (TextView) findViewById(R.id.ingredientesMarcadosNumero);
		numIngredientesLabel.setTypeface(fontRegular);
		
		TextView tiemposLabel = (TextView) findViewById(R.id.textView6);
		tiemposLabel.setTypeface(fontRegular);
		
		
		notasTV.setTypeface(fontRegular);
		
		setProductos();

	}



	private void setProductos() 
	{
		TextView productosLabel = (TextView) findViewById(R.id.productosLabel);

		// Without products, the products label is hidden and no product views are built.
		if(receta.productos != null && receta.productos.size()>0)
		{
			LinearLayout productosLayout = (LinearLayout) findViewById(R.id.productosLayout);
			Typeface fontBold 	 = Typeface.createFromAsset(this.getAssets(), "fonts/Asap-Bold.ttf");
			productosLabel.setTypeface(fontBold);

			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader(this.getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 200);

			final DispatchModule dispatchModule = new DispatchModule(this);
			
			//Recuperar Objeto JSONModule
			MCReceta.JSONModule module = null;

			// Only the module whose perfil equals the active user's profile is used. When several
			// match, the last one wins because the loop keeps overwriting module.
			String currentProfile = sdk.getCurrentActiveUser().profile;

			for(int i=0;i<receta.modules.size();i++)
			{
				MCReceta.JSONModule moduleTemp = receta.modules.get(i);
				if(moduleTemp.perfil.compareTo(currentProfile)==0)
				{
					module = moduleTemp;
				}
			}

			// If no module matches the profile, the label is hidden and no products are shown.
			if(module == null)
			{
				productosLabel.setVisibility(View.GONE);
				return;
			}

			for(int i=0;i<receta.productos.size();i++)
			{
				MCReceta.JSONProducto producto = receta.productos.get(i);

				// Each product gets its own store-type TWModule with launchProductoId set, so
				// tapping that image launches the store module for that product.
				final TWModule moduleObject = new TWModule(module.id, Constants.ModuleType.kModuleTypeTienda);
				moduleObject.launchProductoId = producto.id;

				View view = inflater.inflate(R.layout.module_recetas_receta_producto, productosLayout, false);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);

				// The image is loaded from the product's imgUrl through ImageLoader, which was
				// built with the module files path.
				imageLoader.DisplayImage(producto.imgUrl, imageView);
				productosLayout.addView(view);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						dispatchModule.launchModule(moduleObject);
					}
				});
			}
		}
		else
		{
			productosLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads config.json from the event's folder. It returns null when readFile gives null, or
	 * prints the stack trace and returns null when parsing throws.
	 */
	private JSONObject getConfig()
	{
		String path			=  invokeEvent.eventContentFile.getFolderContentForFile();
		String pathJSON		=  path+"config.json";
		String stringJSON 	=   ApplicationUtils.readFile(pathJSON);		

		JSONObject json = null ;
		if (stringJSON == null)
		{
			Log.d("EVENT","config.json is null");
		} 
		else 
		{
			try 
			{
				json = new JSONObject(stringJSON);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}

		return json;

	}

	public void onAccept (View v) 
	{
		
	}

	/**
	 * Closes the event through the shared close handling in the parent class.
	 */
	public void onReject (View v) 
	{
		super.onButtonClose(v);
	}

	public void onRecordar (View v) 
	{
		Toast.makeText(this, "recordar", Toast.LENGTH_SHORT).show();
	}

	public void onMessage (View v) 
	{
		Toast.makeText(this, "mensaje", Toast.LENGTH_SHORT).show();
	}

	public void onAgregarIngredientes (View v) 
	{
		// With no saved list, this creates one flagged mcOriginal, named after the recipe and
		// referencing the event. It is written before its products, whose listaCompraRef is taken
		// from lista.id. When nothing is checked, an empty list is still saved and the dialog is
		// still shown.
		ListaCompra lista = sdk.getListaCompraByRefReceta(invokeEvent._id);

		if(lista == null)
		{
			lista = new ListaCompra();

			lista.mcOriginal = true;
			lista.nombre = this.receta.titulo;
			lista.refReceta = this.invokeEvent._id;

			sdk.writeListaCompraDB(lista);

			for(int i=0 ; i<this.ingredienteSeleccionado.length ; i++)
			{
				if(this.ingredienteSeleccionado[i])
				{
					ListaProducto ingrediente = receta.ingredientes.get(i);
					ingrediente.listaCompraRef = (int) lista.id;
					// posicion keeps the ingredient's 1-based place in the recipe. With
					// ingredients 0 and 2 checked, the stored positions are 1 and 3.
					ingrediente.posicion = i+1;

					sdk.writeListaProductoDB(ingrediente);
				}
			}

			showInfoDialog("La lista de esta receta se ha guardado correctamente");
			// Once the list is saved, this refresh changes the counter to "Abrir\nLista".
			setIngredientesText();
		}
		else
		{
			Intent intent = new Intent (this, ModuleListaCompra.class);
			// An existing list is opened in the shopping-list screen, with its id passed as
			// "listaId".
			intent.putExtra("listaId", lista.id);
			
			InterAppTionSDK.shouldPauseInteraction = false;
			startActivity(intent);
		}		
	}
	/**
	 * A modal message that can only be closed with its "Aceptar" button.
	 */
	private void showInfoDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Queries sdk on every call. It shows "Abrir\nLista" when a list exists for the recipe id, and
	 * otherwise the checked count, for example "3".
	 */
	private void setIngredientesText()
	{
		ListaCompra lista = sdk.getListaCompraByRefReceta((int) receta.id);
		
		if(lista != null)
		{
			ingredientesMarcadosTV.setText("Abrir\nLista");
		}
		else
		{
			ingredientesMarcadosTV.setText(ingredientesMarcados+"");
		}
	}
	
	private void setElaboracionText()
	{
		TextView tiemposLabel = (TextView) findViewById(R.id.textView6);
		tiemposLabel.setText("Abrir\nTiempos");
	}

	/**
	 * With no saved elaboration, this builds one from the recipe's title and description,
	 * registers a user image and copies the main image file (entry 4) into it. It writes the
	 * elaboration, attaches and writes each step, and then writes the elaboration again.
	 */
	public void onAgregarTiempos (View v) 
	{
		Receta elaboracion = sdk.getElaboracion((int) receta.id);
		
		if(elaboracion == null)
		{
			elaboracion 				= new Receta();
			elaboracion.title 		= this.receta.titulo;
			elaboracion.description = this.receta.descripcion;
			elaboracion.isMCOriginal = true;
			elaboracion.refReceta = (int) this.receta.id;
			elaboracion.imageId = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageElaboracion);
			
			//copio la imagen principal de la receta a las imagenes de usuario
			String imagePath = ApplicationUtils.getUserImagesPath(elaboracion.imageId);
			String imagen		= invokeEvent.eventContentFile.getFolderContentForFile()+this.receta.images[4];
			
			ApplicationUtils.copy(new File(imagen), new File(imagePath));
			
			sdk.writeRecetaOnDB(elaboracion);
			
			PasoReceta paso = null;
			
			for(int i=0 ; i<this.receta.pasos.size() ; i++)
			{
				paso = this.receta.pasos.get(i);
				// Each step is given elaboracion.id, which is read after the first write.
				paso.refReceta = elaboracion.id;
				
				elaboracion.pasos.add(paso);	
				sdk.writePasoRecetaOnDB(paso);
			}
			
			// This second write happens after pasos has been filled, so the stored elaboration
			// includes its steps.
			sdk.writeRecetaOnDB(elaboracion);
			
			showInfoDialog("Los pasos de la elaboraci\u00f3n de esta receta se han guardado correctamente");
			setElaboracionText();
		}
		else
		{
			// An existing elaboration opens the timers screen, with its id passed as "recetaId".
			Intent intent = new Intent (this, ModuleTemporizadorPredefinidosReceta.class);
			intent.putExtra("recetaId", elaboracion.id);
			
			InterAppTionSDK.shouldPauseInteraction = false;
			startActivity(intent);
		}
		
	}
}
