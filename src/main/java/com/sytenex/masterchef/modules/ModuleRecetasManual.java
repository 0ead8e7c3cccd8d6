/*
 * An activity for editing one recipe by hand across four swipeable pages: general data (title,
 * images, categories), ingredients, preparation steps and notes. Each page fragment builds its
 * view and then calls the host's matching setViews method, which binds widgets to fields shared
 * with the parent class and writes every edit straight into the shared receta object while raising
 * newChanges. currentPage follows the pager so the next and previous buttons can move relative to
 * it. Ingredients and steps are added through custom dialogs that call back into this activity,
 * and are removed through a long-press confirmation. checkDataCorrect reports the first missing
 * requirement of the recipe.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.RecetaCategoria;

import java.io.File;
import java.util.Collections;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleRecetasManual extends ModuleRecetasEditReceta {

	AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Starts at 0 to match the pager's first page and is updated only by the page-change listener.
	 */
	private int currentPage = 0;
	
	private EditText notasEditText;
	private ListView ingredientesListView;
	private ListView pasosListView;
	
	private ModuleRecetasIngredientAdapter ingredientsAdapter;
	private ModuleTemporizadorSecuenciaAdapter pasosAdapter;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, so receta must already exist once the parent class has
		// finished creating.
		receta.tipo = 0;
		setContentView(R.layout.module_recetas_manual);

        // ViewPager and its adapters use support library
        // fragments, so use getSupportFragmentManager.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Keeps currentPage in step with swipes as well as with onNext and onPrevious, since both
        // are relative to it.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	currentPage = position;
            }
        });
                
	}
	
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
        	Fragment currentFragment;
            // Positions 0 to 2 map to their own pages, and any other position, including 3, gets
            // the notes page.
            switch (i) {
                case 0:
                    currentFragment = new GeneralSectionFragment();
                    break;
                case 1:
                	currentFragment = new IngredientesSectionFragment();
                    break;
                case 2:
                	currentFragment = new ElaboracionSectionFragment();
                    break;
                default:
                	currentFragment = new NotasSectionFragment();
                    break;
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of pages getItem can build, or the pager will ask for
            // positions the switch does not expect.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are generic and one-based, so position 2 reads "Section 3".
            return "Section " + (position + 1);
        }
    }
	
	public static class GeneralSectionFragment extends Fragment {
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// The cast only works when the fragment is hosted by this activity, because the
			// fragment reaches into its fields directly.
			ModuleRecetasManual a = (ModuleRecetasManual) getActivity();
			View rootView = inflater.inflate(R.layout.module_recetas_manual_fragment1, container, false);
			a.setViews1(rootView);
			
			// Each slot is skipped when it is null or holds the literal text "null". Otherwise it
			// must parse as an integer, or Integer.valueOf throws.
			for(int i=0; i < a.receta.images.length; i++) {
				String imageIdString = a.receta.images[i];
				final Bitmap bm;
				if (imageIdString != null && imageIdString.compareTo("null")!= 0) {
					int imageId = Integer.valueOf(imageIdString);
					String path = ApplicationUtils.getUserImagesPath(imageId);
					final File imageFile = new File(path);
					if (imageFile.exists()) {
						// Display image
						bm  =  ApplicationUtils.getImageFromFile(imageFile.getParent(), 400);
		    			ImageView imageView = null;
		    			
		    			// Slots 0 to 3 fill the four optional image views, and slot 4 or any
		    			// higher slot fills the main view. checkDataCorrect requires slot 4, which
		    			// matches the main image.
		    			switch(i) {
		    			case 0:
		    				imageView = a.imagenOpcional1IV;
		    				break;
		    			case 1:
		    				imageView = a.imagenOpcional2IV;
		    				break;
		    			case 2:
		    				imageView = a.imagenOpcional3IV;
		    				break;
		    			case 3:
		    				imageView = a.imagenOpcional4IV;
		    				break;		    				
		    			default:
		    				imageView = a.imagenPrincipalIV;
		    			}

		    			// Display IV
		    			imageView.setImageBitmap(bm);
		    			// Remove layers above
		    			a.quitImageAbove(imageView);
					}
				}
			}
			
			// Load title
			boolean cambiosPrevios = a.newChanges;
			a.tituloTV.setText(a.receta.titulo);
			// setText fires the title watcher, which sets newChanges. Restoring the saved flag
			// keeps the load itself from counting as a user edit.
			a.newChanges = cambiosPrevios;

			// Load categorias
			setCategoriasInitialValues(a);
			
			return rootView;
		}
		
		/**
		 * Marks the saved categories in categoriasSelecionadas. A category is looked up by idBack
		 * unless that is -1, and by idPropio otherwise. A negative index is ignored, but the
		 * button text still uses the full category count.
		 */
		private void setCategoriasInitialValues(ModuleRecetasManual a) {
			for(int i=0; i < a.receta.categorias.size(); i++) {
				RecetaCategoria categoria = a.receta.categorias.get(i);
				int index;
				if (categoria.idBack != -1) {
					index = ModuleRecetas.getCategoriaIndex(categoria.idBack, true);
				} else {
					index = ModuleRecetas.getCategoriaIndex(categoria.idPropio, false);
				}
				if (index >= 0) {
					a.categoriasSelecionadas[index] = true;
				}
			}
			// Set text of button
			a.setCategoriasText(a.receta.categorias.size());
		}
	}
	
	public static class IngredientesSectionFragment extends Fragment {
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.module_recetas_manual_fragment2, container, false);
			((ModuleRecetasManual) getActivity()).setViews2(rootView);

			return rootView;
		}

	}
	
	public static class ElaboracionSectionFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.module_recetas_manual_fragment3, container, false);
			((ModuleRecetasManual) getActivity()).setViews3(rootView);

			return rootView;
		}
	}
	
	public static class NotasSectionFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			ModuleRecetasManual a = (ModuleRecetasManual) getActivity();
			View rootView = inflater.inflate(R.layout.module_recetas_manual_fragment4, container, false);
			a.setViews4(rootView);
			
			// Initialize value
			boolean cambiosPrevios = a.newChanges;
			a.notasEditText.setText(a.receta.notas);
			a.newChanges = cambiosPrevios;
			
			return rootView;
		}
	}
	
	private void setViews1(View rootView) {
		tituloTV = (TextView) rootView.findViewById(R.id.recetaTitulo);
		
		imagenPrincipalIV = (ImageView) rootView.findViewById(R.id.recetaImageMain);
		imagenOpcional1IV = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional1);
		
		imagenOpcional2IV = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional2);
		imagenOpcional3IV = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional3);
		imagenOpcional4IV = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional4);
		
		categoriasButton = (Button) rootView.findViewById(R.id.seleccionaCategoriasBoton);
		
		// The watcher writes each change of the title straight into receta.titulo and flags the
		// recipe as changed, so no separate save step reads the field.
		if (tituloTV != null) {
      		tituloTV.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					newChanges = true;
					receta.titulo = s.toString();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
      		});
		}
	}
	
	private void setViews2(View rootView) {
		ingredientesListView = (ListView) rootView.findViewById(R.id.listView1);
		// The adapter is given receta.ingredientes itself, so later adds and removals work on the
		// same list the recipe holds.
		if (ingredientesListView != null) {
			ingredientsAdapter = new ModuleRecetasIngredientAdapter(this, receta.ingredientes);
			ingredientesListView.setAdapter(ingredientsAdapter);
		}
		ingredientesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showConfirmDialog(arg2);
				// Returning false leaves the long click unconsumed, so a normal item click can
				// still be delivered after it.
				return false;
			}
		});
	}
	
	/**
	 * The index is captured at long-press time and removed only when the user confirms with "Sí".
	 * The adapter is then refreshed from the updated list.
	 */
	private void showConfirmDialog(final int position) {
		new AlertDialog.Builder(this)
        .setTitle("Atenci\u00F3n")
        .setMessage("\u00BFDesea borrar el elemento?")
        .setPositiveButton("S\u00ED", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                receta.ingredientes.remove(position);
                ingredientsAdapter.refreshData(receta.ingredientes);
                Toast.makeText(ModuleRecetasManual.this, "Se ha borrado correctamente", Toast.LENGTH_SHORT).show();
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
		
	private void setViews3(View rootView) {
		// Uses the same view id as the ingredients page, but it resolves inside the steps page's
		// own layout.
		pasosListView = (ListView) rootView.findViewById(R.id.listView1);
		if (pasosListView != null) {
			pasosAdapter = new ModuleTemporizadorSecuenciaAdapter(this, receta.pasos);
			pasosListView.setAdapter(pasosAdapter);
		}
		
		pasosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				showConfirmDialog2(arg2);
				return false;
			}
		});
	}
	
	/**
	 * Same confirmation flow as showConfirmDialog, but it removes from receta.pasos and refreshes
	 * the steps adapter.
	 */
	private void showConfirmDialog2(final int position) {
		new AlertDialog.Builder(this)
        .setTitle("Atenci\u00F3n")
        .setMessage("\u00BFDesea borrar el elemento?")
        .setPositiveButton("S\u00ED", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                receta.pasos.remove(position);
                pasosAdapter.refreshData(receta.pasos);
                Toast.makeText(ModuleRecetasManual.this, "Se ha borrado correctamente", Toast.LENGTH_SHORT).show();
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
	
	private void setViews4(View rootView) {
		notasEditText = (EditText) rootView.findViewById(R.id.editText1);
		
  		// Like the title watcher, this mirrors each notes edit into receta.notas and sets
  		// newChanges.
  		notasEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newChanges = true;
				receta.notas = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
  		});
	}
	
	/**
	 * The View argument lets the method serve as a button click handler. ViewPager clamps the
	 * target, so on the last page (3) asking for 4 stays on 3.
	 */
	public void onNext(View v) {
		mViewPager.setCurrentItem(currentPage+1);
	}
	
	/**
	 * On the first page, asking for -1 is clamped to 0 by ViewPager.
	 */
	public void onPrevious(View v) {
		mViewPager.setCurrentItem(currentPage-1);
	}
	
	public void onAddIngredient(View v) {
		// The dialog receives this activity so it can call addIngredient with the result.
		ModuleRecetasAddIngredientDialog cdd = new ModuleRecetasAddIngredientDialog(this);
		showCustomDialog(cdd);
	}
	
	public void onAddPaso(View v) {
		ModuleRecetasAddPasoDialog cdd = new ModuleRecetasAddPasoDialog(this);
		showCustomDialog(cdd);
	}
	
	/**
	 * The window size and background are set after show(). The dialog then wraps its content and
	 * draws only its own layout on a transparent background.
	 */
	private void showCustomDialog (Dialog cdd) {
		cdd.show();
		// Grab the window of the dialog, and make it wrap its content
        Window window = cdd.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * The checks run in a fixed order and only the first failure is shown. For example, with an
	 * image set but an empty title, only the title message appears and the method returns false.
	 */
	@Override
	public boolean checkDataCorrect() {
		// Check data correct
		if (receta.images[4] == null || receta.images[4].compareTo("null") == 0) {
			showInfoDialog("Debe seleccionar una imagen para continuar");
		} else if (receta.titulo.compareTo("") == 0) {
			showInfoDialog("Debe introducir un nombre de receta v\u00E1lido");
		} else if (receta.ingredientes.size() == 0) {
			showInfoDialog("Debe introducir al menos un ingrediente para esta receta");
		} else if (receta.pasos.size() == 0) {
			showInfoDialog("Debe introducir al menos un paso de elaboraci\u00F3n para esta receta");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * The dialog cannot be cancelled, so it closes only through its "Aceptar" button.
	 */
	private void showInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
			   .setCancelable(false)
               .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.dismiss();
                   }
               });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Wraps a bare name in a new ListaProducto so it goes through the same path as a full
	 * ingredient.
	 */
	public void addIngredient(String sIngrediente) {
		ListaProducto ingrediente = new ListaProducto();
		ingrediente.nombre = sIngrediente;
		addIngredient(ingrediente);
	}
	
	/**
	 * The posicion value is taken after the add. For example, the first ingredient sees a size of
	 * 1 and gets posicion 2.
	 */
	public void addIngredient(ListaProducto ingrediente) {
		newChanges = true;
		receta.ingredientes.add(ingrediente);
		ingredientsAdapter.setIngredientes(receta.ingredientes);
		ingrediente.selected = false;
		ingrediente.posicion = receta.ingredientes.size() + 1;
	}
	
	/**
	 * Step positions are one-based and taken before the add, so the first step gets 1 and the
	 * third gets 3. The list is then re-sorted with the PasoReceta comparator, and the adapter is
	 * only told to redraw rather than being handed the list again.
	 */
	public void addPasoReceta(PasoReceta paso) {
		newChanges = true;
		paso.refReceta = receta.id;
		paso.position = receta.pasos.size()+1;
		receta.pasos.add(paso);
		Collections.sort(receta.pasos, new PasoReceta.PasoRecetaComparator());
		pasosAdapter.notifyDataSetChanged();
	}
}
