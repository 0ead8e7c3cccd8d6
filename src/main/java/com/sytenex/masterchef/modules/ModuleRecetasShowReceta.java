/*
 * Shows one recipe, taken by index from either ModuleRecetas.recetas or
 * ModuleProgramaPerfilesRecetas.recetas, with its title, images, ingredient checkboxes, numbered
 * steps, notes, time, calories and linked shop products. onCreate resolves the recipe and calls
 * setData, which builds the views and ends by calling setProductos; after that the checkbox
 * listeners keep the ticked flags and the counter up to date. onAgregarIngredientes and
 * onAgregarTiempos either save a shopping list or a timed elaboration for the recipe through sdk,
 * or open the one already saved, and setIngredientesText and setElaboracionText refresh the labels
 * that depend on this. A ShareDialog created in onCreate receives each lifecycle callback and is
 * shown by onCompartir with a screenshot of the recipe layout.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.controllers.ShareDialog;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.Receta;
import com.sytenex.masterchef.views.RecetaImageView2;

import java.io.File;

public class ModuleRecetasShowReceta extends Module {

	/**
	 * Count of ticked ingredient checkboxes, shown by setIngredientesText while no shopping list
	 * exists for the recipe.
	 */
	private int ingredientesMarcados = 0;
	private TextView tituloTV;
	private LinearLayout imagenesOpcionalesAddLayout;
	private LinearLayout imagenesOpcionalesListLayout;
	private ImageView imagenPrincipalIV;
	private ImageView imagenOpcional1IV;
	private TextView recetaDeTituloTV;
	private TextView ingredientesMarcadosTV;
	private LinearLayout ingredientesListLayout;
	private LinearLayout pasosListLayout;
	private TextView notasTV;
	private TextView tiempoTV;
	private TextView caloriasTV;
	private ShareDialog cdd;
	private View compartirView;
	
	/**
	 * Position in ModuleRecetas.recetas read from the intent; -1 means the extra is absent, and
	 * indexOfReceta2 is tried instead.
	 */
	private int indexOfReceta = -1;
	private int indexOfReceta2 = -1;
	private MCReceta receta;
	
	/**
	 * One flag per ingredient, indexed like receta.ingredientes; onAgregarIngredientes saves only
	 * the ingredients whose flag is true.
	 */
	private boolean[] ingredienteSeleccionado;
	private LayoutInflater inflater;
	/**
	 * Assigned only in setProductos, after it finds products and a module for the current profile;
	 * it stays null otherwise.
	 */
	public ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_recetas_show_receta);
		setViews();
		// When both extras are present, indexOfReceta takes precedence.
		indexOfReceta = getIntent().getIntExtra("indexOfReceta", -1);
		indexOfReceta2 = getIntent().getIntExtra("indexOfReceta2", -1);
		if(indexOfReceta >= 0)
		{
			receta = ModuleRecetas.recetas.get(indexOfReceta);
			setData();
		}
		else if(indexOfReceta2 >= 0)
		{
			receta = ModuleProgramaPerfilesRecetas.recetas.get(indexOfReceta2);
			setData();
		}
		
		// Allocated after setData has added the checkboxes; their listeners only write to it when
		// the user toggles a box, which happens after onCreate has returned.
		ingredienteSeleccionado = new boolean[receta.ingredientes.size()];
		
		String compartirTitulo = "¿Cómo desea compartir la receta " + receta.titulo + "?";
		
		// Its title asks how to share the recipe; the lifecycle overrides below forward each
		// callback to it.
		cdd=new ShareDialog(this, null, compartirTitulo);
		cdd.onCreateActivity(savedInstanceState);
	}
	
	private void setViews()
	{
		tituloTV = (TextView)findViewById(R.id.recetaTitulo);
		imagenesOpcionalesListLayout = (LinearLayout)findViewById(R.id.imagenesOpcionalesMostrarLayout);
		imagenesOpcionalesAddLayout = (LinearLayout)findViewById(R.id.imagenesOpcionalesLayout);
		imagenPrincipalIV = (ImageView)findViewById(R.id.recetaImageMain);
		imagenOpcional1IV = (ImageView)findViewById(R.id.recetaImagenOpcional1);
		recetaDeTituloTV = (TextView)findViewById(R.id.recetaDeTitulo);
		ingredientesMarcadosTV = (TextView)findViewById(R.id.ingredientesMarcadosNumero);

		ingredientesListLayout = (LinearLayout)findViewById(R.id.ingredientesListLayout);
	    pasosListLayout = (LinearLayout)findViewById(R.id.elaboracionListLayout);
		
		notasTV = (TextView)findViewById(R.id.recetaPasoTexto);
		tiempoTV = (TextView)findViewById(R.id.recetaTiempoText);
		caloriasTV = (TextView)findViewById(R.id.recetaCaloriasText);
		
		compartirView = findViewById(R.id.recetaReceta);
		
	}
	
	private void setData()
	{
		Typeface asapBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Asap-Bold.ttf");  
		Typeface asapRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Asap-Regular.ttf");  
		
		// Copying the event id into receta.id makes later lookups by (int)receta.id, such as
		// getListaCompraByRefReceta and getElaboracion, use the event id for event-backed recipes.
		if(receta.event != null)
			receta.id = receta.event._id;
		
		tituloTV.setText(receta.titulo);

		String path;
		
		// images[4] feeds the main image view: with imagesPath set it is a file name appended to
		// that folder, otherwise it is parsed as an integer user-image id and mapped to a path.
		if(receta.imagesPath != null)
		{
			path = receta.imagesPath + receta.images[4];
		}
		else
		{
			int imageId = Integer.valueOf(receta.images[4]);
			path = ApplicationUtils.getUserImagesPath(imageId);
		}
		
		Bitmap imageMainBM = ApplicationUtils.getImageFromFilePath(path);
		
		imagenPrincipalIV.setImageBitmap(imageMainBM);
		
		// Optional images are shown only when the array has more than one entry; the add-images
		// layout is then hidden and made unclickable.
		if(receta.images != null && receta.images.length > 1)
		{
			imagenesOpcionalesAddLayout.setVisibility(ImageView.INVISIBLE);
			imagenesOpcionalesAddLayout.setClickable(false);
			// The loop stops before the last array entry, so with five entries it visits indices 0
			// to 3; entries that are null or the literal string "null" are skipped.
			for(int i = 0; i < receta.images.length - 1; i++)
			{
				if(receta.images[i] == null || receta.images[i].compareTo("null") == 0)
					continue;
				
				RecetaImageView2 imagenOpcional = new RecetaImageView2(this);
				imagenOpcional.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				Bitmap bm;
				if(receta.imagesPath != null)
				{
					path = receta.imagesPath + receta.images[i];
				}
				else
				{
					path = ApplicationUtils.getUserImagesPath(Integer.valueOf(receta.images[i]));
				}
				bm = ApplicationUtils.getImageFromFilePath(path);
				imagenOpcional.setImageBitmap(bm);
				// Each thumbnail takes the layout width of the placeholder optional image and
				// weight 1, so thumbnails share any spare row space equally.
				int width = imagenOpcional1IV.getLayoutParams().width;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(2, 2, 2, 2);
				params.weight = 1;
				imagenesOpcionalesListLayout.addView(imagenOpcional, params);
			}
		}
		
		// If no entry produced a thumbnail, the whole optional-images block is removed.
		if(imagenesOpcionalesListLayout.getChildCount() == 0)
			findViewById(R.id.imagenesOpcionalesMain).setVisibility(LinearLayout.GONE);
		
		// An empty header name, calories or time hides its section; a non-empty value is written
		// into its text view.
		if(receta.displayName.compareTo("") != 0)
			recetaDeTituloTV.setText("Receta de " + receta.displayName);
		else
			recetaDeTituloTV.setVisibility(TextView.GONE);
		
		if(receta.calorias.compareTo("") == 0)
			findViewById(R.id.recetaCaloriasLayout).setVisibility(LinearLayout.GONE);
		else
			caloriasTV.setText(receta.calorias);
		
		if(receta.tiempo.compareTo("") == 0)
			findViewById(R.id.recetaTiempoLayout).setVisibility(LinearLayout.GONE);
		else
			tiempoTV.setText(receta.tiempo);
		
		
		// This local inflater shadows the field, which stays unset until setProductos assigns it.
		LayoutInflater inflater = getLayoutInflater();


		
		if(receta.ingredientes != null && receta.ingredientes.size() > 0)
		{
			for(int i = 0; i < receta.ingredientes.size(); i++)
			{
				
				// Captured so each listener writes its own ingredient's flag; every toggle moves
				// the counter by one and refreshes the label.
				final int index = i;
				ListaProducto ingrediente = receta.ingredientes.get(i);
				View ingredienteView = inflater.inflate(R.layout.module_recetas_ingrediente, ingredientesListLayout, false);
				CheckBox checkBox = (CheckBox)ingredienteView.findViewById(R.id.checkBox1);
				checkBox.setText(ingrediente.nombre);
				
				checkBox.setTypeface(asapRegularFont);
				
				
				
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			           @Override
			           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			             if(isChecked)
			               ingredientesMarcados++;
			             else
			            	 ingredientesMarcados--;
			             
			             ingredienteSeleccionado[index] = isChecked;
			             setIngredientesText();
			           }
			         });
				
				ingredientesListLayout.addView(ingredienteView);
			}
		}
		
		if(receta.pasos != null && receta.pasos.size() > 0)
		{
			for(int i = 0; i < receta.pasos.size(); i++)
			{
				PasoReceta paso = receta.pasos.get(i);
				View pasoRecetaView = inflater.inflate(R.layout.module_recetas_paso, pasosListLayout, false);
				TextView numberTV = (TextView)pasoRecetaView.findViewById(R.id.recetaPasoNumero);
				TextView textoTV = (TextView)pasoRecetaView.findViewById(R.id.recetaPasoTexto);
				// Step numbers are 1-based, so the first step shows "1.".
				numberTV.setText((i + 1) + ".");
				textoTV.setText(paso.description);

				textoTV.setTypeface(asapRegularFont);
				
				pasosListLayout.addView(pasoRecetaView);
			}
		}
		
		// With empty notes only the label is hidden; notasTV still receives the empty text.
		if(receta.notas.compareTo("") == 0)
			findViewById(R.id.notasLabel).setVisibility(LinearLayout.GONE);
		
		notasTV.setText(receta.notas);
		
		setIngredientesText();
		// If an elaboration is already saved for this recipe, the times label switches to its open
		// text.
		Receta elaboracion = sdk.getElaboracion((int)receta.id);
		
		if(elaboracion != null)
			setElaboracionText();

		tituloTV.setTypeface(asapBoldFont);
		recetaDeTituloTV.setTypeface(asapBoldFont);
		TextView ingredientesLabel = (TextView)findViewById(R.id.recetaIngredientesLabel);
		ingredientesLabel.setTypeface(asapBoldFont);
		TextView elaboracionLabel = (TextView)findViewById(R.id.TextView01);
		elaboracionLabel.setTypeface(asapBoldFont);
		TextView notasLabel = (TextView)findViewById(R.id.notasLabel);
		notasLabel.setTypeface(asapBoldFont);
		TextView ingredientesSubLabel = (TextView)findViewById(R.id.textView3);
		ingredientesSubLabel.setTypeface(asapRegularFont);
		TextView numIngredientesLabel = (TextView)findViewById(R.id.ingredientesMarcadosNumero);
		numIngredientesLabel.setTypeface(asapRegularFont);
		TextView tiemposLabel = (TextView)findViewById(R.id.textView6);
		tiemposLabel.setTypeface(asapRegularFont);
		notasTV.setTypeface(asapRegularFont);
		
		// setProductos runs last, and its early returns leave everything set above intact.
		setProductos();
	}
	
	private void setProductos()
	{
		TextView productosLabel = (TextView)findViewById(R.id.productosLabel);
		
		// A missing or empty products list hides the products label and adds nothing, and so does
		// having no module for the current profile below.
		if(receta.productos == null || receta.productos.size() <= 0)
		{
			productosLabel.setVisibility(LinearLayout.GONE);
			return;
		}

		LinearLayout productosLayout = (LinearLayout)findViewById(R.id.productosLayout);
		Typeface asapBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Asap-Bold.ttf");  
		productosLabel.setTypeface(asapBoldFont);
	
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(getApplicationContext(), ApplicationUtils.getModuleFilesPath(), 200);
		final DispatchModule dispatchModule = new DispatchModule(this);
		
		MCReceta.JSONModule module = null;
		
		String currentProfile = sdk.getCurrentActiveUser().profile;
		
		// The last module matching the current profile wins
		for(int i = 0; i < receta.modules.size(); i++)
		{
			
			MCReceta.JSONModule moduleTemp = receta.modules.get(i);
			if(moduleTemp.perfil.compareTo(currentProfile) == 0)
			{
				module = moduleTemp;
			}
		}

		if(module == null)
		{
			productosLabel.setVisibility(LinearLayout.GONE);
			return;
		}

		// Each product gets its own shop-type TWModule that carries the chosen module id and the
		// product id, so tapping its image launches the shop at that product through
		// DispatchModule.
		for(int i = 0; i < receta.productos.size(); i++)
		{
			MCReceta.JSONProducto producto = receta.productos.get(i);
			
			final TWModule moduleObject = new TWModule(module.id, Constants.ModuleType.kModuleTypeTienda);
			moduleObject.launchProductoId = producto.id;
			
			View view = inflater.inflate(R.layout.module_recetas_receta_producto, productosLayout, false);
			ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
			
			imageLoader.DisplayImage(producto.imgUrl, imageView);
			
			productosLayout.addView(view);
			
			
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dispatchModule.launchModule(moduleObject);
				}
			});
		}
	}
	
	public void onAgregarIngredientes(View view)
	{
		
		// If a list for this recipe already exists, it is opened instead of saving a new one, so
		// after the first save the same button opens that list.
		ListaCompra lista = sdk.getListaCompraByRefReceta((int)receta.id);
		if(lista == null)
		{
			lista = new ListaCompra();
			lista.mcOriginal = receta.event != null;
			lista.nombre = receta.titulo;
			// For event recipes refReceta gets event._id, otherwise receta.id; since setData
			// copied event._id into receta.id, both match the lookup by (int)receta.id.
			if(receta.event == null)
				lista.refReceta = (int)receta.id;
			else
				lista.refReceta = receta.event._id;
			
			// The list is written first, and each ticked ingredient is then linked to it through
			// lista.id.
			sdk.writeListaCompraDB(lista);
			
			for(int i = 0; i < ingredienteSeleccionado.length; i++)
			{
				if(ingredienteSeleccionado[i])
				{
					ListaProducto ingrediente = receta.ingredientes.get(i);
					ingrediente.listaCompraRef = (int)lista.id;
					// posicion is the ingredient's 1-based place in the full recipe list, not
					// among the ticked ones: ticking the first and third ingredients gives
					// positions 1 and 3.
					ingrediente.posicion = i + 1;
					sdk.writeListaProductoDB(ingrediente);
				}
			}
			
			showInfoDialog("La lista de esta receta se ha guardado correctamente");
			// Refreshing here replaces the ticked count with the open-list text, since the lookup
			// now finds the saved list.
			setIngredientesText();
		}
		else
		{
			Intent intent = new Intent(this, ModuleListaCompra.class);
			intent.putExtra("listaId", lista.id);
			launchActivity(intent);
		}
	}
	
	private void showInfoDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		     .setCancelable(false)
		     .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int id) {
		              dialog.dismiss();
		         }
		     });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void setIngredientesText()
	{
		// Shows the open-list text once a shopping list that references this recipe exists,
		// otherwise the ticked count, for example "2" after two boxes are ticked.
		ListaCompra lista = sdk.getListaCompraByRefReceta((int)receta.id);
		if(lista != null)
			ingredientesMarcadosTV.setText("Abrir\nLista");
		else
			ingredientesMarcadosTV.setText(ingredientesMarcados + "");
	}
	
	private void setElaboracionText()
	{
		((TextView)findViewById(R.id.textView6)).setText("Abrir\nTiempos");
	}
	
	public void onAgregarTiempos(View view)
	{
		// As with the ingredients, the first tap saves an elaboration and later taps open the
		// saved one.
		Receta elaboracion = sdk.getElaboracion((int)receta.id);
		if(elaboracion == null)
		{
			Receta nuevaElaboracion = new Receta();
			nuevaElaboracion.title = receta.titulo;
			nuevaElaboracion.description = receta.descripcion;
			nuevaElaboracion.isMCOriginal = (receta.event != null);
			nuevaElaboracion.refReceta = (int)receta.id;
			
			// A new user image id is reserved, and the file for the recipe's images[4] is copied
			// to its path; that file is read from the event content folder for event recipes,
			// otherwise from the user image path of the parsed id.
			nuevaElaboracion.imageId = InterAppTionSDK.addUserImage(Constants.UserImageType.kUserImageElaboracion);
			String imagePath = ApplicationUtils.getUserImagesPath(nuevaElaboracion.imageId);
			String folderPath = null;
			if(receta.event != null)
				folderPath = receta.event.eventContentFile.getFolderContentForFile() + receta.images[4];
			else
			{
				int valor = Integer.valueOf(receta.images[4]);
				folderPath = ApplicationUtils.getUserImagesPath(valor);
			}
			
			ApplicationUtils.copy(new File(folderPath), new File(imagePath));
			
			// The elaboration is written once before the steps, which take nuevaElaboracion.id as
			// refReceta, and again after they are appended to its pasos list.
			sdk.writeRecetaOnDB(nuevaElaboracion);
			
			for(int i = 0; i < receta.pasos.size(); i++)
			{
				PasoReceta paso = receta.pasos.get(i);
				paso.refReceta = nuevaElaboracion.id;
				nuevaElaboracion.pasos.add(paso);
				sdk.writePasoRecetaOnDB(paso);
			}
			
			sdk.writeRecetaOnDB(nuevaElaboracion);
			showInfoDialog("Los pasos de la elaboración de esta receta se han guardado correctamente");
			setElaboracionText();
		}
		else
		{
			Intent intent = new Intent(this, ModuleTemporizadorPredefinidosReceta.class);
			intent.putExtra("recetaId", elaboracion.id);
			// shouldPauseInteraction is cleared before the timer screen is started directly with
			// startActivity, unlike the list screen, which goes through launchActivity.
			InterAppTionSDK.shouldPauseInteraction = false;
			startActivity(intent);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each ShareDialog hook runs before the matching superclass call.
		cdd.onSaveInstanceStateActivity(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		cdd.onResumeActivity();
		super.onResume();
	}

	@Override
	protected void onPause() {
		cdd.onPauseActivity();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		cdd.onStopActivity();
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		cdd.onDestroyActivity();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		cdd.onActivityResultActivity(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onCompartir(View view)
	{
		cdd.setTipo(2);
		cdd.setText("MasterChef Receta: " + receta.titulo);
		cdd.setSubText("Mira este receta creada desde la App de MasterChef");
		String twitterText = "La receta de #MasterChef: " + receta.titulo;
		// The hashtag text is cut to its first 110 characters, so a title that makes it 130 long
		// loses its last 20.
		if(twitterText.length() > 110)
			twitterText = twitterText.substring(0, 110);
		cdd.setTwitterText(twitterText);
		// The screenshot is taken when share is tapped, so it shows the layout as it is drawn at
		// that moment.
		cdd.setImage(takeScreenShot());
		cdd.show();
		
		// The window size and transparent background are applied after show().
		Window window = cdd.getWindow();
		window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	public Bitmap takeScreenShot() {
		
		View v = findViewById(R.id.recetaLayout);
	    // The bitmap takes recetaLayout's current size, so the layout must already have a non-zero
	    // width and height; createBitmap rejects zero.
	    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.draw(c);
		
	    return b;
	}
	
	
	
}
