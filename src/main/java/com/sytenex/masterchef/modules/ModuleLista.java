/*
 * Shows the user's shopping lists in a grid, with a carousel of featured products above it, and
 * starts the screens that create or open lists. onCreate loads the lists from sdk and the featured
 * products from the "configJson" intent extra, then builds the pager and grid adapters. Each
 * onResume reloads the lists and hands them to the grid adapter. If there are none, it offers to
 * create one. It also starts a timer that advances the carousel every three seconds, and onPause
 * cancels that timer. The grid adapter and the dialogs call the launch methods, which pass list
 * ids or the pending name and category as extras.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleLista extends Module {

	
	
	/**
	 * launchNewFotografiaLista and launchNewManualLista pass this name and category as extras;
	 * they stay "" and -1 unless something outside this class assigns them.
	 */
	public String nombre = "";
	public int categoria=-1;

    /**
     * Static, so every instance shares it and each onCreate replaces it; showProductosDestacados
     * reads it to build the pager.
     */
    public static ArrayList<ListaProducto> productosDestacados;

    private GridView gridModules;
	private ModuleListaAdapter adapter;

    private ViewPager destacadosPager;
    /**
     * Carousel interval in seconds; multiplied by 1000 it gives 3000 ms for both the first delay
     * and the repeat period.
     */
    private static final int CAROUSEL_TIME = 3;
    /**
     * Non-null only between startTimerCarousel and stopTimerCarousel, that is, while the activity
     * is resumed.
     */
    Timer timer;

    private ArrayList<ListaCompra> listas;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_lista);
	    
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        // Data must be loaded before setViews, because setViews reads both listas and
        // productosDestacados.
        getData();
		setViews();
	}

    private void getData(){
        listas = getListas();
        productosDestacados = getDestacados();
    }

	private void setViews() {
        showProductosDestacados();
		adapter = new ModuleListaAdapter(this, listas);		
		gridModules=(GridView)findViewById(R.id.gridListas);
		gridModules.setAdapter(adapter);	
	}

   private void showProductosDestacados(){
       // Collapse the featured products area when there is nothing to show
       if(productosDestacados.size()==0){
           findViewById(R.id.listaDestacados).getLayoutParams().height=0;
       }
       destacadosPager=(ViewPager)findViewById(R.id.listaDestacadosPager);
       ModuleListaDestacadosAdapter pagerAdapter = new ModuleListaDestacadosAdapter(this,productosDestacados);
       destacadosPager.setAdapter(pagerAdapter);
    }

    private void scrollCarousel(){
        final int nextItem;

        // Advances one page and wraps to 0 once the next index reaches the pager's page count.
        // With 3 pages, current item 2 goes to 0.
        if (destacadosPager.getCurrentItem() + 1 < destacadosPager.getAdapter().getCount()) {
            nextItem = destacadosPager.getCurrentItem() + 1;
        } else {
            nextItem = 0;
        }

        destacadosPager.setCurrentItem(nextItem, true);
    }

    private void startTimerCarousel(){
        // A new Timer is made on each resume because a cancelled Timer cannot schedule further
        // tasks.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The pager is moved on the UI thread, not on the timer's.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollCarousel();
                    }
                });
            }
        }, CAROUSEL_TIME*1000,  CAROUSEL_TIME*1000);
    }

    private void stopTimerCarousel(){
        // The null check makes a second call, or a call before any start, a no-op.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }


    private ArrayList<ListaProducto> getDestacados(){
        ArrayList<ListaProducto> productos=new ArrayList<ListaProducto>();
        // The extra is read as a JSON array of product objects, and each element becomes one
        // ListaProducto; a missing extra yields an empty list.
        String jsonString=getIntent().getStringExtra("configJson");
        try{
            if(jsonString!=null){
                JSONArray productosJson = new JSONArray(jsonString);
                for (int i = 0; i < productosJson.length(); i++) {
                    ListaProducto producto = new ListaProducto(productosJson.getJSONObject(i));
                    productos.add(producto);
                }
                return productos;
            }else{
                return productos;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return productos;
    }


    private ArrayList<ListaCompra> getListas(){
        // Assigns the field as well as returning it, so the field and the caller's variable hold
        // the same list object.
        listas = sdk.getListasCompra();
		return listas; 
	}

    @Override
    protected void onResume() {

        listas = getListas();
        // An empty result asks the user whether to create a list; the grid still shows its
        // new-list tile.
        if(listas.size()==0){
            showAlertDialog();
        }
        // The adapter is pointed at the freshly loaded list so that lists added or removed on
        // other screens appear on return.
        adapter.setListas(listas);
        adapter.notifyDataSetChanged();
        startTimerCarousel();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopTimerCarousel();
        super.onPause();
    }

	public void launchNewLista()
	{
        final ModuleListaNewDialog dialog=new ModuleListaNewDialog(this);
        dialog.show();
        Window window = dialog.getWindow();
        // Size and background are set after show(), on the window of the displayed dialog; the
        // transparent background leaves only the dialog's own layout visible.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void launchNewTipoLista()
	{
        ModuleListaNewTipoDialog dialog=new ModuleListaNewTipoDialog(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void launchNewFotografiaLista()
	{
		Intent intent = new Intent(this, ModuleListaCompraFotografia.class);
        intent.putExtra("nombre", nombre);
        intent.putExtra("categoria", categoria);
        launchActivity(intent);
	}

    public void launchNewManualLista()
    {
        Intent intent = new Intent(this, ModuleListaCompra.class);
        intent.putExtra("nombre", nombre);
        intent.putExtra("categoria", categoria);
        launchActivity(intent);
    }

    public void launchListaCompra(long listaId)
	{
		Intent intent = new Intent(this, ModuleListaCompra.class);
		// Ids of zero or less send no extra, so the list screen opens without a listaId.
		if(listaId>0)
		{
			intent.putExtra("listaId", listaId);
		}
		launchActivity(intent);
	}
	
	public void launchListaCompraFotografia(long listaId)
	{
		Intent intent = new Intent(this, ModuleListaCompraFotografia.class);
		if(listaId>0) intent.putExtra("listaId", listaId);
		launchActivity(intent);
	}
	
	private void showAlertDialog() {
		new AlertDialog.Builder(this)
			.setTitle("Atenci\u00f3n")
			.setMessage("A\u00fan no ha a\u00f1adido ninguna lista de compra, \u00bfDesea agregar una?")
			.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// "Yes" opens the same new-list dialog as the grid's first tile.
					launchNewLista();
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

}
