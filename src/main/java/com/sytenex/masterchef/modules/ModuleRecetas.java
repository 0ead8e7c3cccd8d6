/*
 * Shows the user's recipes and recipe categories in a two-page ViewPager. The first page is a
 * sectioned, searchable recipe list and the second a category list with swipe-to-delete. onCreate
 * builds the pager and loads the categories. Each page's fragment later calls setViewsPage1 or
 * setViewsPage2 to bind its views, and setRecetas fills the static recetas list once the list
 * adapter exists. The number set by selectSubTab decides how getFilteredRecetas orders, filters
 * and sections the recipes, while text in the search box switches to filterByName results. Row
 * actions from ModuleRecetasAdapter come back through launchReceta, onEdit, onBorrar and
 * actualizarCeldasRecetas.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.RecetaCategoria;
import com.sytenex.masterchef.utils.ListViewSwipeGesture;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.sectionedlist.SectionListAdapter;
import pl.polidea.sectionedlist.SectionListItem;
import pl.polidea.sectionedlist.SectionListView;

public class ModuleRecetas extends Module {

	/**
	 * Formats the section header of each recipe in sub tab 0 as day/month/year in the device
	 * locale, so recipes with timestamps on the same day share one header.
	 */
	private static final DateFormat DF = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	/**
	 * Public and static, and replaced wholesale by setRecetas; launchReceta and onEdit pass
	 * positions in this list to the screens they open.
	 */
	public static ArrayList <MCReceta> recetas = new ArrayList <MCReceta>();
	/**
	 * Replaced by getData and re-sorted by name whenever it changes; getCategoria,
	 * getCategoriaIndex, the swipe handler and both list views read this same list.
	 */
	private static ArrayList <RecetaCategoria> categorias = new ArrayList <RecetaCategoria>();
	
	private LinearLayout subTabsLayout;
	/**
	 * Filter mode for the recipe list: 0 groups by date, 1 by category, 2 lists all recipes
	 * alphabetically, and any other value shows favourites only.
	 */
	public int subTabSelectedNum;
	/**
	 * Remembered so selectSubTab can clear its highlight before highlighting the new button.
	 */
	private Button subTabSelected = null;

	
	private ModuleRecetasAdapter adapter;
	private SectionListAdapter sectionAdapter;
	private SectionListView listView;
    private TextView numRecetasTV;
    private EditText searchRecetasET;
    
    // Categorias
    private ListView categoriaslistView;
    /**
     * The first two children of tabsBelow, kept in step with the pager by selectTab.
     */
    private Button botonRecetas, botonCategorias;
    private ModuleRecetasCategoriasPageAdapter categoriasAdapter;
    
    /**
     * Returns the shared list itself, so callers see later additions, removals and re-sorting.
     */
    public static ArrayList<RecetaCategoria> getCategorias() {
		return categorias;
	}
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_recetas);
		
		// Background
		Window window = getWindow();
		window.getDecorView().setBackgroundResource(R.drawable.generic_background);
		
		// Only the pager is set up here; the list views are bound later, when the fragments create
		// their views.
		setViews();
		getData();
	}
	
	/**
	 * Obtener la categoría por id
	 * @param id
	 * @param isBackend
	 * @return
	 */
	public static RecetaCategoria getCategoria( long id, boolean isBackend ) {
		// Linear scan comparing idBack when isBackend is true and idPropio otherwise. i only
		// advances on a miss, so after the loop it points at the first match or equals the size;
		// no match, including an empty list, returns null.
		boolean found = false;
		int i = 0;
		while( !found && i < categorias.size() ) {
			RecetaCategoria cat = categorias.get(i);
			if( isBackend ) {
				if( cat.idBack == id ) {
					found = true;
				} else {
					i++;
				}
			} else {
				if( cat.idPropio == id ) {
					found = true;
				} else {
					i++;
				}
			}
		}
		
		return (found ? categorias.get(i) : null);
	}
	
	public static int getCategoriaIndex( long id, boolean isBackend ) {
		// Stays -1 when no category has that id; otherwise it is the position of the match found
		// above.
		int i = -1;
		RecetaCategoria r = getCategoria(id, isBackend);
		if( r != null ) {
			i = categorias.indexOf( r );
		}
		return i;
	}
	
	
	
	private void getData(){
		
		// Obtenemos las categorías
		categorias = sdk.getRecetaCategorias();
		
		// The categories in the "categorias" array of the configJson extra are appended to the
		// list just read from the sdk. A missing array adds nothing, and a JSONException is
		// ignored, so the sdk categories are still sorted.
		String jsonString = getIntent().getStringExtra("configJson");
		try {
			JSONObject json = new JSONObject(jsonString);
			
			JSONArray jsonArr = json.optJSONArray("categorias");
			for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
				JSONObject categoriaJson = jsonArr.optJSONObject(i);
				
				RecetaCategoria categoria = RecetaCategoria.getCategoriaFromJson(categoriaJson);
				categorias.add(categoria);
			}
		} catch (JSONException e) {
		}		
		
		// Name order is what the category page and category sub tab 1 follow.
		ordenarCategorias(categorias);
	}
	
	private void setViews() {
		// PageAdapter
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter( getSupportFragmentManager() );

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		
		// A swipe between pages updates the bottom tab buttons through selectTab, which sets the
		// same page again.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}
	
	private void setViewsPage1( View fragmentView ) {
	    
		// Called by GeneralSectionFragment with its inflated view; the counter, search box, sub
		// tabs and list come from that view, the bottom tabs from the activity layout.
		numRecetasTV = (TextView) fragmentView.findViewById(R.id.numRecetas);
		
	    searchRecetasET = (EditText) fragmentView.findViewById(R.id.searchEditText);
	    searchRecetasET.addTextChangedListener(new TextWatcher() {
	        public void afterTextChanged(Editable s) {}

	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        // Any non-empty text shows title matches across all recipes regardless of sub tab;
	        // emptying the box restores the current sub tab's list.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            if(s.length() > 0)
	            {
	                    SectionListItem[] items = filterByName(s);
	                    adapter.updateData(items);
	            } else {
	            	actualizarCeldasRecetas();
	            }
	        }
	    });
	    
	    // botonRecetas and botonCategorias are assigned only here, so selectTab depends on page 1
	    // having been built.
	    LinearLayout tabsLayout = (LinearLayout)findViewById(R.id.tabsBelow);
	    botonRecetas = (Button)tabsLayout.getChildAt(0);
	    botonCategorias = (Button)tabsLayout.getChildAt(1);
	    selectTab(0);
	    
		// subTabsLayout must be set before selectSubTab, which reads one of its children;
		// selecting 0 fixes the mode for the adapter's first data below.
		subTabsLayout = (LinearLayout) fragmentView.findViewById(R.id.tabsFilter);
		selectSubTab(0);
		
	    
		adapter = new ModuleRecetasAdapter(this, getFilteredRecetas());
		sectionAdapter = new SectionListAdapter(getLayoutInflater(), adapter);
		listView = (SectionListView) fragmentView.findViewById(R.id.section_list_view);
		listView.setAdapter(sectionAdapter);
		
		// Runs after the adapter exists, because setRecetas does nothing while adapter is null.
		setRecetas();
	}
	
	/**
	 * Inicializa los elementos de la activity (Categorías)
	 * @param fragmentView
	 */
	public void setViewsPage2( View fragmentView ) {
		
		// Called by CategoriasSectionFragment; shows the shared categorias list and enables
		// swipe-to-dismiss on its rows.
		categoriaslistView = (ListView) fragmentView.findViewById(R.id.categoriasListView);	
		categoriasAdapter = new ModuleRecetasCategoriasPageAdapter( this, categorias );
		categoriaslistView.setAdapter(categoriasAdapter);
		
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(categoriaslistView, swipeListener, this);
		touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
		categoriaslistView.setOnTouchListener(touchListener);
	}
	
	/**
	 * Only onDismiss acts; the other callbacks are empty.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void FullSwipeListView(int position) {
		}

		@Override
		public void OnClickListView(int position) {
		}

		@Override
		public void HalfSwipeListView(int position) {
		}

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void onDismiss(ListView listView, int[] listViewIds) {
			// Each id is used as a position in categorias. A category whose idBack is not -1 came
			// from the backend and is kept with a toast; otherwise it is deleted through the sdk
			// and removed from the adapter.
			for (int i : listViewIds) {
				
				RecetaCategoria cat = categorias.get(i);
				if( cat.idBack != -1 ) {
					// Categoría recibida de Backend, no se puede eliminar
					Toast.makeText(ModuleRecetas.this, "Esta categoría no se puede borrar", Toast.LENGTH_SHORT).show();
					
				} else {
					// Borramos la categoría
					sdk.deleteRecetaCategoria(categorias.get(i));
					categoriasAdapter.remove(i);
				
					Toast.makeText(ModuleRecetas.this, "Se ha borrado correctamente", Toast.LENGTH_SHORT).show();
				}
				}
			}

	};
	
	private void selectSubTab( int n ) {
		if( subTabSelected != null ) {
			subTabSelected.setSelected(false);
		}
		
		subTabSelectedNum = n;
		// n is a child index of tabsFilter and becomes the filter mode read by getFilteredRecetas.
		subTabSelected = (Button) subTabsLayout.getChildAt(n);
		subTabSelected.setSelected(true);
	}
	
	public void onSubTab( View b ) {
		// The clicked button's position among its siblings selects the mode.
		int n = subTabsLayout.indexOfChild(b);
		selectSubTab(n);
		
		actualizarCeldasRecetas();
		// If the box held text, clearing it makes the watcher rebuild the list once more.
		searchRecetasET.setText("");
	}
	
	/**
	 * Seleccionar tab de Recetas/Categorías
	 * @param i
	 */
	private void selectTab( int i ) {
		// 0 is the recipe page; any other value selects the category page.
		if( i == 0 ) {
			botonRecetas.setSelected(true);
			botonCategorias.setSelected(false);
			
		} else {
			botonRecetas.setSelected(false);
			botonCategorias.setSelected(true);
		}
		
		mViewPager.setCurrentItem(i);
	}
	
	public void onRecetas( View b ) {
		selectTab( 0 );
	}
	
	public void onCategorias( View b ) {
		selectTab( 1 );
	}
	
	public void onAgregarReceta( View v ) {
		// Mostrar un popup según el tipo de receta que se quiere añadir
		ModuleRecetasTipoDialog cdd=new ModuleRecetasTipoDialog(this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	public void launchNewManualReceta() {
		launchActivity(ModuleRecetasManual.class);
	}
	
	public void launchNewFotografiaReceta() {
		launchActivity(ModuleRecetasFoto.class);
	}
	
	public void launchNewLinkReceta() {
		launchActivity(ModuleRecetasLink.class);
	}
	
	/**
	 * Agregar categoría de Recetas
	 * @param v
	 */
	public void onAgregarCategoria( View v ) {
		ModuleRecetasCrearCategoriaDialog cdd=new ModuleRecetasCrearCategoriaDialog(this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	public void agregarCategoria( String nombre ) {
		RecetaCategoria categoria = new RecetaCategoria();
		categoria.nombre = nombre;
		// Stored through the sdk, then added, re-sorted by name and passed to the category
		// adapter, which exists only once page 2 has been built.
		sdk.writeRecetaCategoriaDB(categoria);
		
		categorias.add(categoria);
		ordenarCategorias(categorias);
		categoriasAdapter.updateCategorias( categorias );
	}
	
	private void ordenarCategorias( ArrayList<RecetaCategoria> cats ) {
		Collections.sort( cats, new RecetaCategoria.CategoriaComparatorNombre() );
	}

	@Override
	protected void onResume() {
		// Teclado oculto al mostrar la pantalla
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setRecetas();
		super.onResume();
	}
	
	private void setRecetas() {
		if( adapter != null ) {
			// The list comes from the sdk each time, with the sdk's MC recipes appended after the
			// module recipes; an empty result opens the prompt offering to add one.
			recetas = sdk.getRecetasModule();
			recetas.addAll( sdk.getMCRecetas() );
			
			setRecetasText();
			
			if( recetas.size() == 0 ) {
				showAlertDialog();
			}
			
			actualizarCeldasRecetas();
		}
	}
	
	private void setRecetasText() {
		final String TITLE = "%d Recetas";
		
		// For example, 12 recipes gives "12 Recetas"; String.format uses the default locale.
		String title = String.format(TITLE, recetas.size());
		numRecetasTV.setText(title);
		searchRecetasET.setText("");
	}
	
	public void launchReceta( MCReceta receta ) {
		// indexOf returns -1 when the recipe is not in recetas; only the position is passed on.
		int indexOfReceta = recetas.indexOf(receta);
		
		Intent intent = new Intent(this, ModuleRecetasShowReceta.class);
		intent.putExtra("indexOfReceta", indexOfReceta);		
		
		launchActivity(intent);
	}
	
	public void actualizarCeldasRecetas() {
		adapter.updateData(getFilteredRecetas());
	}
	
	private SectionListItem[] filterByName( CharSequence charSequence ) {
		// Case-insensitive substring match on titulo in the default locale; for example "tar"
		// matches "Tarta de queso". Matches are sorted by title and sectioned by their uppercased
		// first letter, so titles need at least one character.
		String busqueda = charSequence.toString().toLowerCase(Locale.getDefault());
		ArrayList<MCReceta> arrayRecetas = new ArrayList<MCReceta>();
		for( MCReceta receta : recetas ) {
			String nombre = receta.titulo.toLowerCase(Locale.getDefault());
			
			if( nombre.contains(busqueda) ) {
				arrayRecetas.add(receta);
			}
		}
		
		Collections.sort(arrayRecetas, new MCReceta.RecetaComparatorTitle());
		
		ArrayList<SectionListItem> sectionItems = new ArrayList<SectionListItem>();
		for( int i = 0; i < arrayRecetas.size(); i++ ) {
			MCReceta receta = arrayRecetas.get(i);
			String section = receta.titulo.substring(0, 1).toUpperCase(Locale.getDefault());
			
			SectionListItem item = new SectionListItem(receta, section);
			sectionItems.add(item);
		}
		
		SectionListItem[] items = new SectionListItem[sectionItems.size()];
		sectionItems.toArray(items);
	
		return items;
	}
	

	private SectionListItem[] getFilteredRecetas(){
		//listado que se devolverá
		SectionListItem[] items;
		
		ArrayList<SectionListItem> sectionItems = new ArrayList<SectionListItem>();
		ArrayList<MCReceta> recetasFiltradas = new ArrayList<MCReceta>();
		ArrayList<String> categoriasRecetas = new ArrayList<String>();
		
		//según la tab seleccionada del submenu
		switch (subTabSelectedNum) {
		case 0:
			//Reconfiguramos el orden de las recetas
			recetasFiltradas = new ArrayList<MCReceta>( recetas );
			Collections.sort(recetasFiltradas, new MCReceta.RecetaComparatorTimestamp());
			break;
		
		case 1:
			// Sorts the shared recetas in place by title, then walks the categories in name order,
			// so a recipe in several categories appears once under each. For example, with
			// categories Carnes and Postres, Pollo in both and Tarta in Postres, the result is
			// Carnes:Pollo, Postres:Pollo, Postres:Tarta.
			Collections.sort(recetas, new MCReceta.RecetaComparatorTitle());
			
			for (int i = 0; i < categorias.size(); i++) {
				String categoriaNombre = categorias.get(i).nombre;
				
				for (MCReceta receta : recetas) {
					
					//Si contiene la receta la mostramos
					if( receta.hasCategory( categoriaNombre ) ) {
						// Kept parallel to recetasFiltradas, so index i gives the section of entry
						// i in the loop below.
						categoriasRecetas.add(categoriaNombre);
						recetasFiltradas.add(receta);
					}
				}
			}
			break;
		
		case 2:
			recetasFiltradas = new ArrayList<MCReceta>( recetas );
			Collections.sort(recetasFiltradas, new MCReceta.RecetaComparatorTitle());
			break;

		//Si no hay ninguna tab nos situamos en "Favoritas"
		default:

			// Favourites only, sorted by title.
			for( MCReceta r : recetas ) {
				if( r.favorito ) {
					recetasFiltradas.add(r);
				}
			}
			Collections.sort(recetasFiltradas, new MCReceta.RecetaComparatorTitle());			
			break;
		}
		
		
		for( int i = 0; i < recetasFiltradas.size(); i++ ) {
			MCReceta receta = recetasFiltradas.get(i);
			String section = "";
			
			//Seleccionamos la sección según tabs
			switch (subTabSelectedNum) {
			case 0:
				Date date = new Date(receta.timestamp);
				section = DF.format(date);
				break;

				
			case 1:
				// Category name recorded for the same index in the first switch.
				section = categoriasRecetas.get(i);
				break;

			default:
				// Modes 2 and default section by the uppercased first letter of the title.
				section = receta.titulo.substring(0, 1).toUpperCase(Locale.getDefault());
				break;
			}
			
			SectionListItem item = new SectionListItem(receta, section);
			sectionItems.add(item);
		}
		
		items = new SectionListItem[sectionItems.size()];
		sectionItems.toArray(items);
	
		return items;
	}

	public void onBorrar( MCReceta mcReceta ) {
		// Deletion always goes through a confirmation; only "Sí" calls borrarReceta.
		showDialog( mcReceta );
	}
	
	/*
	 * Borrar receta
	 */
	private void showDialog( final MCReceta receta ) {
	    new AlertDialog.Builder(this)
	        .setTitle("Atención")
	        .setMessage("¿Desea borrar esta receta?")
	        .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            	// Borramos
	            	borrarReceta(receta);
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
	

	
	/*
	 * Borrar receta
	 */
	private void borrarReceta( MCReceta receta ) {
		// Removed from sdk storage and from recetas, then the list is rebuilt for the current sub
		// tab.
		sdk.deleteReceta(receta);
		recetas.remove(receta);
		
		actualizarCeldasRecetas();
	}
	
	/*
	 * Mensaje de comenzar añadiendo recetas
	 */
	private void showAlertDialog() {
	    // Shown by setRecetas when there are no recipes; "Sí" opens the same type dialog as the
	    // add button, with a null view.
	    new AlertDialog.Builder(this)
	        .setTitle("Atención")
	        .setMessage("Aún no ha añadido ninguna receta, ¿Desea empezar agregando una?")
	        .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	                dialog.dismiss();
	                
	                onAgregarReceta( null );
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
	
	public void onEdit( MCReceta receta ) {
		Intent intent;
		
		// tipo 0 opens the manual editor, 1 the photo editor, and any other value the link editor.
		switch (receta.tipo){
		case 0:
			intent = new Intent(this, ModuleRecetasManual.class);

			break;
		case 1:

			intent = new Intent(this, ModuleRecetasFoto.class);
			break;

		default:

			intent = new Intent(this, ModuleRecetasLink.class);
			break;
		}

		// Position in recetas, or -1 if the recipe is absent.
		intent.putExtra("indexOfReceta", recetas.indexOf(receta));		
		
		launchActivity(intent);
	}
	
	/*
	 * AppPagerSection
	 */
	ViewPager mViewPager;
	
	AppSectionsPagerAdapter mAppSectionsPagerAdapter;

	/**
	 * Two pages: position 0 is the recipe list, and any other position is the category page.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

	    public AppSectionsPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int i) {
	    	Fragment f;
	    	
	        switch (i) {
	        case 0:
	        	f = new GeneralSectionFragment();
	        	break;
		    		        
	        default:
	        	f = new CategoriasSectionFragment();
	            break;
	        }
	        
	        return f;
	    }

	    @Override
	    public int getCount() {
	        return 2;
	    }
	    
	    @Override
	    public CharSequence getPageTitle(int position) {
	    	
	    	// Titles come out as "Section 1" and "Section 2".
	    	return "Section " + (position + 1);
	    }
	}
	
	/**
	 * A static nested class, so the framework can recreate it; it calls setViewsPage1 on the host activity.
	 */
	public static class GeneralSectionFragment extends Fragment {

	    @Override
	    public View onCreateView(LayoutInflater inflater,
	            ViewGroup container, Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.module_recetas_tab1, container, false);

	        ((ModuleRecetas) getActivity()).setViewsPage1( rootView );
	        
	        return rootView;
	    }
	}
	
	/**
	 * Same pattern for the category page, which calls setViewsPage2 on the host activity.
	 */
	public static class CategoriasSectionFragment extends Fragment {

	    @Override
	    public View onCreateView(LayoutInflater inflater,
	            ViewGroup container, Bundle savedInstanceState) {
	        View rootView = inflater.inflate(R.layout.module_recetas_tab2, container, false);

	        ((ModuleRecetas) getActivity()).setViewsPage2( rootView );
	        
	        return rootView;
	    }
	}
	
}
