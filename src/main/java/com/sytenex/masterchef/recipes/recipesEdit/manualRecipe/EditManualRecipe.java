/*
 * Runs the manual recipe editor as a four-page ViewPager: general data, ingredients, steps and
 * notes. Each page gets the activity's receta, wrapped with Parceler under EXTRA_RECIPE. Edits
 * come back to the activity in several ways: the name through the GeneralSectionInterface
 * callback, ingredients and steps through onAddIngredient and addPasoReceta, and notes by the
 * notes page writing into the activity's receta; each of these sets newChanges. The pager adapter
 * stores each page it builds in a field, and the activity pushes new ingredients and steps into
 * those pages only when the field is non-null. checkDataCorrect accepts the recipe only when it
 * has an image, a name, one ingredient and one step.
 */
package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.commonUI.IngredientsSelectorInterface;
import com.sytenex.masterchef.data.enums.RecipeType;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.recipes.recipesEdit.EditRecipe;
import com.sytenex.masterchef.timer.timerSequence.TimerSequenceAdapter;

import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class EditManualRecipe extends EditRecipe implements IngredientsSelectorInterface, GeneralSectionInterface {
    /**
     * Used as the fragment tag when the add-ingredient dialog is shown.
     */
    private static final String simpleClassName = EditManualRecipe.class.getSimpleName();
    private ViewPager pager;
    /**
     * Mirrors the pager's selected page and is updated by the page-change listener, so onNext and
     * onPrevious also step correctly after a swipe.
     */
    private int currentPage = 0;

    /**
     * The three page fields stay null until the adapter's getItem builds the matching page, and
     * getItem overwrites them each time it runs.
     */
    private GeneralSectionFragment generalSection;
    private IngredientesSectionFragment ingredientesSection;
    private ElaboracionSectionFragment elaboracionSection;


    // **************************************************************************//
    // ACTIVITY //
    // **************************************************************************//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seleccionamos las categorías en la receta / borrador
        for (int index = 0; index < receta.categories.size(); index++) {
            RecetaCategoria categoria = receta.categories.get(index);
            int categoriaIndex;
            // A category whose idBack is not -1 is looked up by idBack with true, and any other
            // category by idPropio with false; an index below 0 means no match and selects
            // nothing.
            if (categoria.idBack != -1L) {
                categoriaIndex = getCategoriaIndex(categoria.idBack, true);
            } else {
                categoriaIndex = getCategoriaIndex(categoria.idPropio, false);
            }

            if (categoriaIndex >= 0) {
                categories.get(categoriaIndex).selected = true;
            }
        }

        // The type is forced to manual whatever value the loaded recipe or draft carried.
        receta.recipeType = RecipeType.TIPO_MANUAL.ordinal();

        setContentView(R.layout.recetas_manual);

        setToolbar(getString(R.string.titulo_nueva_receta));

        AppSectionsPagerAdapter mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
                getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter.
        pager = (ViewPager) findViewById(R.id.recetas_pager);
        pager.setAdapter(mAppSectionsPagerAdapter);
        // Fires for button moves and swipes alike, which keeps currentPage in step with what is
        // shown.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }


    // **************************************************************************//
    // BOTONES //
    // **************************************************************************//

    public void onNext(View view) {
        // ViewPager clamps the index to the page range, so Next on the last page (3 + 1 = 4) stays
        // on page 3; Previous on page 0 likewise stays put.
        pager.setCurrentItem(currentPage + 1);
    }

    public void onPrevious(View view) {
        pager.setCurrentItem(currentPage - 1);
    }

    public void addIngredient(View view) {
        RecipesAddIngredientDialog recipesAddIngredientDialog = new RecipesAddIngredientDialog();
        Bundle arguments = new Bundle();
        // The dialog receives the current receta wrapped the same way as the pages.
        arguments.putParcelable(RecipesAddIngredientDialog.EXTRA_RECETA, org.parceler.Parcels.wrap(receta));
        recipesAddIngredientDialog.setArguments(arguments);
        recipesAddIngredientDialog.show(getSupportFragmentManager(), simpleClassName);
    }

    public void onAddPaso(View view) {
        RecipesAddStepDialog stepDialog = new RecipesAddStepDialog(this);
        stepDialog.show();
        // getWindow can return null, so sizing the dialog to wrap its content and clearing its
        // background happen only when a window exists; this is done after show().
        Window window = stepDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public boolean checkDataCorrect() {
        // The checks run in a fixed order and only the first failure shows its alert. For example,
        // a recipe with an image and a name but no ingredients and no steps reports only the
        // ingredient message.
        boolean completeFormOK = false;

        if (receta.mainImage == null) {
            showAlert("Debe seleccionar una imagen para continuar");

        } else if (receta.name.isEmpty()) {
            showAlert(getString(R.string.nombre_receta_valido));

        } else if (receta.ingredients.size() == 0) {
            showAlert("Debe introducir al menos un ingrediente para esta receta");

        } else if (receta.steps.size() == 0) {
            showAlert(getString(R.string.paso_elab_receta));

        } else {
            completeFormOK = true;
        }
        return completeFormOK;
    }

    private void showAlert(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        // With setCancelable(false), the alert closes only through its Aceptar button.
        builder.setMessage(mensaje)
                .setCancelable(false)
                .setTitle("Error")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    // **************************************************************************//
    // CALLBACKS //
    // **************************************************************************//

    @Override
    public void onAddIngredient(String nombre) {
        // A name-only ingredient is wrapped in a new ListaProducto and then follows the same path
        // as a full one.
        ListaProducto ingrediente = new ListaProducto();
        ingrediente.nombre = nombre;
        onAddIngredient(ingrediente);
    }

    @Override
    public void onAddIngredient(ListaProducto ingrediente) {
        newChanges = true;
        // A newly added ingredient always starts unselected.
        ingrediente.selected = false;
        // Position is 1-based and read from the activity's list before the add: with 3
        // ingredients in receta, the value is 4.
        ingrediente.posicion = receta.ingredients.size() + 1;
        // ingredientesSection exists only after getItem(1) has run. In that case the page adds the
        // ingredient to its own recipe and refreshes its adapter. Otherwise the ingredient goes
        // into receta, which the page is built from when it is created.
        if (ingredientesSection != null) {
            ingredientesSection.onAddIngredient(ingrediente);
        } else {
            receta.ingredients.add(ingrediente);
        }
    }

    /**
     * Adds a new step to the recipe and refreshes the steps list
     */
    public void addPasoReceta(PasoReceta step) {
        newChanges = true;
        // Links the step to the recipe's id before it is stored.
        step.refReceta = receta.id;
        // Position is 1-based and taken before the add: one more than the highest existing
        // position, so with steps 1 and 2 the new step gets 3.
        // The list is then re-sorted with PasoRecetaComparator and passed to the steps page when
        // it exists, since elaboracionSection is only assigned in getItem.
        step.position = 1;
        // The loop does not depend on list order: with positions 2, 5, 3 the new step ends at 6;
        // with an empty list it keeps 1.
        for (PasoReceta paso : receta.steps) {
            if (paso.position >= step.position) {
                step.position = paso.position + 1;
            }
        }

        receta.steps.add(step);
        Collections.sort(receta.steps, new PasoReceta.PasoRecetaComparator());
        if (elaboracionSection != null) {
            // Passes receta.steps itself, so afterwards the steps page and the activity hold the
            // same list object.
            elaboracionSection.notifyDataSetChanged(receta.steps);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receta_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_receta_nueva:
                // The save item goes to onSave from EditRecipe and is consumed by returning true.
                onSave();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onGeneralTextChanged(CharSequence text) {
        // Runs on every change in the name field, including the setText that fills it when the
        // general page opens, so opening that page already marks the recipe as changed.
        newChanges = true;
        receta.name = text.toString();
    }

    @Override
    public void hideMensaje() {
        super.hideMensaje();
        // Relies on generalSection having been assigned by getItem(0).
        generalSection.hideMensaje();
    }


    // **************************************************************************//
    // PAGE ADAPTER //
    // **************************************************************************//
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when a page's fragment is not already held by
            // the FragmentManager. Each call makes a new fragment and stores it in the matching
            // activity field.
            Fragment mFragment;
            switch (i) {
                case 0:
                    generalSection = new GeneralSectionFragment();
                    mFragment = generalSection;
                    break;

                case 1:
                    ingredientesSection = new IngredientesSectionFragment();
                    mFragment = ingredientesSection;
                    break;

                case 2:
                    elaboracionSection = new ElaboracionSectionFragment();
                    mFragment = elaboracionSection;
                    break;

                // Index 3, the last page, is the notes page.
                default:
                    mFragment = new NotasSectionFragment();
                    break;
            }


            // Pass the recipe to the fragment
            Bundle args = new Bundle();
            // Each page gets receta as it is at the moment the page is created.
            args.putParcelable(EXTRA_RECIPE, org.parceler.Parcels.wrap(receta));
            mFragment.setArguments(args);

            return mFragment;

        }

        @Override
        public int getCount() {
            // Four pages, indexes 0 to 3, matching the cases in getItem.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 gives "Section 1".
            return "Section " + (position + 1);
        }
    }


    // **************************************************************************//
    // FRAGMENTS //
    // **************************************************************************//

    public static class IngredientesSectionFragment extends Fragment {
        /**
         * Set from the fragment arguments in onCreateView; onAddIngredient and refreshData need it
         * and adapter, so they can run only after the view exists.
         */
        private MCReceta recipe;
        private RecipesIngredientAdapter adapter;

        public IngredientesSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            // Get the receta to display
            recipe = Parcels.unwrap(getArguments().getParcelable(EXTRA_RECIPE));

            View rootView = inflater.inflate(R.layout.recetas_manual_fragment2, container, false);
            final RecyclerView recView = (RecyclerView) rootView.findViewById(R.id.listView1);
            recView.setHasFixedSize(true);
            recView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recView.setItemAnimator(new DefaultItemAnimator());

            // Set the adapter
            adapter = new RecipesIngredientAdapter(recipe.ingredients);
            recView.setAdapter(adapter);


            // delete ingredient
            final View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The adapter position is read when the long click happens and kept in a final
                    // variable, so the confirm button removes that index.
                    final int position = recView.getChildAdapterPosition(v);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle(getString(R.string.alerta_atencion));
                    builder.setMessage("¿Desea borrar el elemento?");
                    builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshData(position);
                            Toast.makeText(getActivity(), "Ingrediente borrado correctamente", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            };
            // Every row gets the delete listener as it attaches, which covers rows that are added
            // or recycled later.
            recView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnLongClickListener(deleteListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });

            return rootView;
        }

        /**
         * Adds the ingredient to the list and notifies the adapter
         *
         * @param ingrediente the ingredient
         */
        public void onAddIngredient(ListaProducto ingrediente) {
            // Appends to the end of the list, after the existing ingredients.
            recipe.ingredients.add(ingrediente);
            adapter.setIngredientes(recipe.ingredients);
        }

        /**
         * Removes the ingredient from the list and notifies the adapter
         *
         * @param position position in the ingredient list.
         */
        public void refreshData(int position) {
            // Removes by index; the remaining ingredients keep their posicion values, and the
            // adapter gets the shortened list.
            recipe.ingredients.remove(position);
            adapter.updateData(recipe.ingredients);
        }
    }

    public static class ElaboracionSectionFragment extends Fragment {
        private MCReceta recipe;
        private TimerSequenceAdapter adapter;

        public ElaboracionSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            recipe = org.parceler.Parcels.unwrap(getArguments().getParcelable(EXTRA_RECIPE));

            final View rootView = inflater.inflate(R.layout.recetas_manual_fragment3,
                    container, false);
            final RecyclerView recView = (RecyclerView) rootView
                    .findViewById(R.id.listViewFragment3);
            recView.setHasFixedSize(true);
            recView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recView.setItemAnimator(new DefaultItemAnimator());

            // The adapter is built over the recipe's steps list taken from the arguments.
            adapter = new TimerSequenceAdapter(recipe.steps);
            recView.setAdapter(adapter);


            // delete step
            final View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same capture as in the ingredients page: the index is fixed when the dialog
                    // opens.
                    final int position = recView.getChildAdapterPosition(v);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle(getString(R.string.alerta_atencion));
                    builder.setMessage("¿Desea borrar el elemento?");
                    builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshData(position);
                            Toast.makeText(getActivity(), "Se ha borrado correctamente", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                    return false;
                }
            };
            recView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnLongClickListener(deleteListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });

            return rootView;
        }

        // custom functions

        /**
         * Removes the step at the selected position and then notifies the adapter
         */
        public void refreshData(int position) {
            // Remaining steps keep their position numbers, and a later addPasoReceta still uses
            // the highest one plus 1.
            recipe.steps.remove(position);
            adapter.updateData(recipe.steps);
        }

        /**
         * Replaces the current steps for the list of steps it receives as a param and notifies the
         * adapter
         *
         * @param steps new data
         */
        public void notifyDataSetChanged(List<PasoReceta> steps) {
            // After this call the fragment's recipe and the activity share one steps list, so
            // later removals through refreshData also change receta.steps.
            recipe.steps = steps;
            adapter.updateData(steps);
        }
    }

    public static class NotasSectionFragment extends Fragment implements
            TextWatcher {
        private MCReceta recipe;

        protected EditText editNotas;

        public NotasSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            recipe = org.parceler.Parcels.unwrap(getArguments().getParcelable(EXTRA_RECIPE));
            View rootView = inflater.inflate(R.layout.recetas_manual_fragment4,
                    container, false);
            editNotas = (EditText) rootView.findViewById(R.id.editText1);
            // The watcher is attached after setText, so loading the saved notes does not run
            // onTextChanged or set newChanges.
            editNotas.setText(recipe.notes);

            editNotas.addTextChangedListener(this);

            return rootView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The cast works only while this fragment is hosted by EditManualRecipe.
            EditManualRecipe callerActivity = (EditManualRecipe) getActivity();
            callerActivity.newChanges = true;
            // Notes are written both to the activity's receta and to this fragment's recipe from
            // the arguments.
            callerActivity.receta.notes = s.toString();
            recipe.notes = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
