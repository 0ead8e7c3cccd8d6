/*
 * Shows one recipe that arrives as a Parceler-wrapped RecipeMetadata in the fragment arguments. It
 * picks the photo or manual layout from the recipe type, then fills in the images, the favourite
 * icon and, for manual recipes, the ingredients, steps and notes. For manual recipes it also adds
 * an options menu whose items save the checked ingredients as a shopping list, or the steps as a
 * stored elaboration, through SQLAppManager, and open the stored copy once one exists. The fields
 * recipe, recipeMetadata, shoppingList and hasSelectedIngredients are shared by view creation,
 * menu preparation and the click handlers, so onCreateView must run before the menu callbacks and
 * clicks use them. Checkbox changes update hasSelectedIngredients and invalidate the menu, which
 * re-runs onPrepareOptionsMenu to show or hide the list item.
 */
package com.sytenex.masterchef.recipes.recipesDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.enums.UserImageType;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.Recipe;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipeStep;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.detail.manual.ShoppingListManualDetail;
import com.sytenex.masterchef.timer.defaultTimersDetail.DefaultTimersDetail;
import com.sytenex.masterchef.utils.MCUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

/**
 * Detalle de una receta guardada en local o la API.
 * El detalle puede ser en forma de imagen o datos.
 */
public class RecipesDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = RecipesDetailFragment.class.getSimpleName();
    /**
     * Key under which the hosting activity stores the wrapped RecipeMetadata in the fragment
     * arguments; RecipesDetail builds the bundle with this key.
     */
    public static final String EXTRA_RECIPE = TAG + "_recipe";
    /**
     * Used only when saving state; onCreateView reads the recipe from the arguments, never from
     * this key.
     */
    private static final String savedRecipeKey = TAG + "_receta";

    /**
     * Once onCreateView has run this is the same object as recipeMetadata.recipe, so the selected
     * flags set by the checkboxes are seen through both references.
     */
    private Recipe recipe;
    private RecipeMetadata recipeMetadata;

    /**
     * Shopping list already stored for this recipe; null means none is stored yet, which makes the
     * add-list action create one instead of opening it.
     */
    private ShoppingList shoppingList;
    /**
     * True when at least one ingredient is checked; maintained by refreshSelectionState and read
     * by onPrepareOptionsMenu to decide whether the list item is visible.
     */
    private boolean hasSelectedIngredients;

    //Imagenes de la receta
    private RelativeLayout mainImageContainer;
    /**
     * The four optional views map by position to recipe.images[0] through recipe.images[3], both
     * when they are filled and in onClick.
     */
    private ImageView mainImageView, optionalImageView1, optionalImageView2, optionalImageView3, optionalImageView4;
    private LinearLayout optionalImagesLayout;

    //Texto de la receta manual
    private TextView titleTextView, nameTextView, notesTextView;
    private View notesTitleView;

    //Ingredientes y elaboraciones
    private LinearLayout ingredientsLayout;
    private LinearLayout stepsLayout;

    //Elementos interactivos de la actividad.
    private SQLAppManager sqlAppManager;
    private ImageView favouriteImageView;
    /**
     * Assigned in onPrepareOptionsMenu for manual recipes only; updateListMenuTitle and
     * updateStepsMenuTitle call setTitle on them, so those helpers must run after the menu has
     * been prepared.
     */
    private MenuItem addListMenuItem, addStepsMenuItem;

    /**
     * Elementos que dependen del tipo de receta (foto, manual).
     */
    private LinearLayout textsBackgroundLayout;
    private View ingredientsBackground;
    private View elaborationTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls this fragment's onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Obtiene la receta que se ha pasado al fragmento desde la actividad.
        if (getArguments() != null) {
            recipeMetadata = Parcels.unwrap(getArguments().getParcelable(EXTRA_RECIPE));
            recipe = recipeMetadata.recipe;
            // Computes the starting selection state from the ingredients' existing selected flags;
            // if any flag is already set, this invalidates the activity menu.
            refreshSelectionState();
        }

        //Recupera la vista según el tipo de receta.
        View rootView = null;

        // Photo recipes get the photo layout; every other type, manual included, gets the manual
        // layout.
        switch (recipe.type) {
            case TIPO_FOTO:
                rootView = inflater.inflate(R.layout.recetas_detalle_foto, container, false);
                break;
            default:
                rootView = inflater.inflate(R.layout.recetas_detalle_manual, container, false);
                break;
        }

        // Both layouts are expected to contain these ids, since the listeners below are set on the
        // looked-up views with no null checks.
        optionalImagesLayout = (LinearLayout) rootView.findViewById(R.id.imagenesOpcionalesLayout);
        mainImageContainer = (RelativeLayout) rootView.findViewById(R.id.recetas_detalle_img_main_bg);
        mainImageContainer.setOnClickListener(this);
        mainImageView = (ImageView) rootView.findViewById(R.id.recetas_detalle_img_main);
        optionalImageView1 = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional1);
        optionalImageView2 = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional2);
        optionalImageView3 = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional3);
        optionalImageView4 = (ImageView) rootView.findViewById(R.id.recetaImagenOpcional4);
        favouriteImageView = (ImageView) rootView.findViewById(R.id.recetas_img_fav);

        //Variables para modificar la visibilidad de los elementos según existan datos o no.
        ingredientsBackground = rootView.findViewById(R.id.recetas_bg_ing);
        elaborationTextView = rootView.findViewById(R.id.recetas_txt_elaboracion);
        notesTitleView = rootView.findViewById(R.id.recetas_detalle_titulo_notas);

        optionalImageView1.setOnClickListener(this);
        optionalImageView2.setOnClickListener(this);
        optionalImageView3.setOnClickListener(this);
        optionalImageView4.setOnClickListener(this);
        favouriteImageView.setOnClickListener(this);

        // Text, ingredient and step views are looked up only for manual recipes; for other types
        // these fields stay null, and every later use of them sits inside a TIPO_MANUAL branch.
        switch (recipe.type) {
            case TIPO_MANUAL:
                nameTextView = (TextView) rootView.findViewById(R.id.recetas_txt_nombre);
                titleTextView = (TextView) rootView.findViewById(R.id.recetas_txt_titulo);
                ingredientsLayout = (LinearLayout) rootView.findViewById(R.id.recetas_ingredientes);
                stepsLayout = (LinearLayout) rootView.findViewById(R.id.recetas_elaboracion);
                notesTextView = (TextView) rootView.findViewById(R.id.recetas_detalle_notas);
                textsBackgroundLayout = (LinearLayout) rootView.findViewById(R.id.recetas_fondo_textos);
                break;
        }

        sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
        // The stored list is looked up by the hash code of the metadata id, the same value
        // onAgregarIngredientes writes as refReceta.
        shoppingList = sqlAppManager.getListaCompraByRecetaId(recipeMetadata.id.hashCode());

        // API recipes load images by reference through Utils.displayImage with a placeholder,
        // while user recipes decode bitmaps from files under config.getUserImagesPath.
        if (recipe.collectionType == CollectionRecipeType.MASTERCHEF) {
            //Imágen principal
            Utils.displayImage(recipe.mainImage, mainImageView, R.drawable.int_thumb_img_xl_center, null, config);

            // At most four optional images are shown, and entries past index 3 are ignored; views
            // without an image keep the visibility set in the layout.
            if (recipe.images != null) {
                //Imágenes opcionales
                if (recipe.images.length > 0) {
                    optionalImageView1.setVisibility(View.VISIBLE);
                    Utils.displayImage(recipe.images[0], optionalImageView1, R.drawable.int_thumb_img_list_m, null, config);
                }
                if (recipe.images.length > 1) {
                    optionalImageView2.setVisibility(View.VISIBLE);
                    Utils.displayImage(recipe.images[1], optionalImageView2, R.drawable.int_thumb_img_list_m, null, config);
                }
                if (recipe.images.length > 2) {
                    optionalImageView3.setVisibility(View.VISIBLE);
                    Utils.displayImage(recipe.images[2], optionalImageView3, R.drawable.int_thumb_img_list_m, null, config);
                }
                if (recipe.images.length > 3) {
                    optionalImageView4.setVisibility(View.VISIBLE);
                    Utils.displayImage(recipe.images[3], optionalImageView4, R.drawable.int_thumb_img_list_m, null, config);
                }
            }

        } else if (recipe.collectionType == CollectionRecipeType.MINE) {
            Bitmap imageBmp = ApplicationUtils.getImageFromFilePath(config.getUserImagesPath(recipe.mainImage));

            // A null bitmap leaves the layout's own image in place.
            if (imageBmp != null) {
                mainImageView.setImageBitmap(imageBmp);
            }

            // The loop stops one entry before the end: with three entries only indexes 0 and 1 are
            // examined, so at most two optional views are filled, and a single entry shows
            // nothing.
            if (recipe.images != null && recipe.images.length > 1) {
                for (int i = 0; i < recipe.images.length - 1; i++) {
                    String imageId = recipe.images[i];

                    // Entries may be null or the literal text "null", and both are skipped; any
                    // other entry is parsed with Integer.valueOf, which throws
                    // NumberFormatException for non-numeric text.
                    if (imageId != null && imageId.compareTo("null") != 0) {
                        optionalImagesLayout.setVisibility(View.VISIBLE);
                        Bitmap image = ApplicationUtils.getImageFromFilePath(config.getUserImagesPath(Integer.valueOf(imageId)));

                        // The index chooses the view by position; index 3 is reached only when
                        // there are five or more entries, because of the loop bound.
                        switch (i) {
                            case 0:
                                optionalImageView1.setVisibility(View.VISIBLE);
                                optionalImageView1.setImageBitmap(image);
                                break;
                            case 1:
                                optionalImageView2.setVisibility(View.VISIBLE);
                                optionalImageView2.setImageBitmap(image);
                                break;
                            case 2:
                                optionalImageView3.setVisibility(View.VISIBLE);
                                optionalImageView3.setImageBitmap(image);
                                break;
                            case 3:
                                optionalImageView4.setVisibility(View.VISIBLE);
                                optionalImageView4.setImageBitmap(image);
                                break;
                            default:
                                break;
                        }

                    }
                }
            }

        }

        // A value of 1 means the user has already marked the recipe as favourite; any other value
        // shows the unmarked icon.
        if (recipeMetadata.voted == 1) {
            favouriteImageView.setImageResource(R.drawable.ic_favourite_b);
        } else {
            favouriteImageView.setImageResource(R.drawable.ic_favourite_a);
        }

        //Cada tipo de receta tiene unos datos específicos a mostrar en bloques costumizados del layout.
        switch (recipe.type) {
            case TIPO_MANUAL:
                //Añade el nombre de la receta.
                nameTextView.setText(recipe.name);

                //El título de la receta puede no existir.
                if (recipe.displayName != null && !recipe.displayName.isEmpty()) {
                    titleTextView.setText(String.format("Receta de %s", recipe.displayName));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }

                LayoutInflater mInflater = getActivity().getLayoutInflater();

                //Añade los bloques de ingredientes (con un check) en el layout.
                if (recipe.ingredients != null && recipe.ingredients.size() > 0) {
                    for (int i = 0; i < recipe.ingredients.size(); i++) {
                        // Declared final so the listener can write its selected flag; that flag
                        // lives on the recipe's own ingredient objects, which
                        // onAgregarIngredientes later reads.
                        final ListaProducto producto = recipe.ingredients.get(i);

                        // Inflated against the parent for its layout params but not attached, then
                        // added explicitly below.
                        View ingredientContainerView = mInflater.inflate(R.layout.recetas_detalle_ingrediente, ingredientsLayout, false);
                        CheckBox ingredientCheckbox = (CheckBox) ingredientContainerView.findViewById(R.id.checkBox1);

                        ingredientCheckbox.setText(producto.nombre);

                        ingredientCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Each toggle recomputes whether any ingredient is checked; the
                                // menu is invalidated only when that answer changes.
                                producto.selected = isChecked;
                                refreshSelectionState();
                            }
                        });

                        ingredientsLayout.addView(ingredientContainerView);
                    }
                }

                //Añade los bloques de pasos en el layout.
                if (recipe.steps != null && recipe.steps.size() > 0) {
                    for (int i = 0; i < recipe.steps.size(); i++) {
                        final PasoReceta paso = recipe.steps.get(i);

                        View stepContainerView = mInflater.inflate(R.layout.recetas_detalle_elaboracion, stepsLayout, false);
                        TextView stepNumberTextView = (TextView) stepContainerView.findViewById(R.id.recetaPasoNumero);
                        TextView stepDescriptionTextView = (TextView) stepContainerView.findViewById(R.id.recetaPasoTexto);

                        // Steps are numbered from 1, so the third step shows "3.".
                        stepNumberTextView.setText((1 + i) + ".");
                        stepDescriptionTextView.setText(paso.description);
                        stepsLayout.addView(stepContainerView);
                    }
                }

                //Las notas pueden estar vacías.
                if (recipe.notes.isEmpty()) {
                    notesTitleView.setVisibility(View.GONE);
                    notesTextView.setVisibility(View.GONE);
                } else {
                    notesTextView.setText(recipe.notes);
                }

                break;
        }

        //Envía un suceso a Flurry.
        HashMap<String, String> eventParams = new HashMap<>();
        // Logs a view event keyed by the recipe name each time the view is created.
        eventParams.put("Receta", recipe.name);
        FlurryAgent.logEvent("FLURRY_VER_RECETA", eventParams);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(savedRecipeKey, Parcels.wrap(recipe));
    }

    /**
     * Handles the LikeResponse that follows toggleLike and ignores responses of any other type; it
     * closes the wait dialog opened in onClick and sets the icon from isVoted.
     */
    @SuppressWarnings("unused")
    public void onEvent(LikeResponse response) {
        if (response.type.equals("recipe")) {
            ((Module) getActivity()).stopDialog();
            if (response.isVoted) {
                favouriteImageView.setImageResource(R.drawable.ic_favourite_b);
            } else {
                favouriteImageView.setImageResource(R.drawable.ic_favourite_a);
            }
        }
    }

    /*
    SQL
     */
    public void onAgregarIngredientes(View v) {
        //Si todavia no se ha guardado la lista de compra, se guarda; si ya existe, se abre la actividad.
        if (shoppingList == null) {
            //Inserta una nueva lista en la bd.
            shoppingList = new ShoppingList();
            // Lists built from API recipes are flagged as original; refReceta uses the same hash
            // code as the lookup in onCreateView, so a later open finds this list.
            shoppingList.isMCOriginal = recipeMetadata.recipe.collectionType == CollectionRecipeType.MASTERCHEF;
            shoppingList.nombre = recipeMetadata.recipe.name;
            shoppingList.refReceta = recipeMetadata.id.hashCode();
            // The list is written before the products because each product's listaCompraRef is
            // taken from shoppingList.id after this write; it is written again below with the
            // saved ingredients attached.
            sqlAppManager.writeListaCompra(shoppingList);

            //Se insertan los ingredientes en sus tablas correspondientes, y en la lista del objeto.
            List<ListaProducto> productList = new ArrayList<>();
            ListaProducto producto;
            for (int i = 0; i < recipeMetadata.recipe.ingredients.size(); i++) {
                producto = recipeMetadata.recipe.ingredients.get(i);

                //El producto solo se inserta si ha sido seleccionado por el usuario.
                if (producto.selected) {
                    producto.listaCompraRef = (int) shoppingList.id;
                    // posicion keeps the ingredient's 1-based place in the recipe, so gaps remain
                    // for unchecked ones: checking only the first and third ingredients stores
                    // positions 1 and 3.
                    producto.posicion = 1+i;
                    sqlAppManager.writeProducto(producto);
                    productList.add(producto);
                }
            }

            //Actualiza la lista con los ingredientes guardados en la BD.
            shoppingList.ingredientes = productList;
            sqlAppManager.writeListaCompra(shoppingList);
            AlertDialogFragment.newInstance("La lista de esta receta se ha guardado correctamente").show(getChildFragmentManager(), TAG);

            //El texto del menú debe actualizarse.
            updateListMenuTitle();
            // Re-runs onPrepareOptionsMenu, which now keeps the list item visible because
            // shoppingList is no longer null.
            getActivity().invalidateOptionsMenu();
        } else {
            //Si la lista ya está guardada, se abre la actividad para consultarla.
            Intent detailActivity = new Intent(getContext(), ShoppingListManualDetail.class);
            detailActivity.putExtra(ShoppingListManualDetail.EXTRA_LIST, Parcels.wrap(shoppingList));
            detailActivity.putExtra(ShoppingListManualDetail.EXTRA_OPTION, "detalle");
            startActivity(detailActivity);
        }
    }

    /**
     * Looks for an elaboration stored under recipeMetadata.getId(); if there is none it stores the
     * recipe and its steps, otherwise it opens DefaultTimersDetail with the stored id.
     */
    public void onAgregarTiempos() {
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);

        int recetaId = recipeMetadata.getId();

        RecipeStep elaboracion = sqlAppManager.recetaExists(recetaId);

        if (elaboracion == null) {
            elaboracion = new RecipeStep();
            elaboracion.title = recipe.name;
            elaboracion.description = recipe.description;
            elaboracion.isMCOriginal = recipe.collectionType == CollectionRecipeType.MASTERCHEF;
            elaboracion.refReceta = recetaId;
            elaboracion.imageId = recipe.mainImage;
            if (recipe.collectionType == CollectionRecipeType.MINE) {
                // A user recipe gets a new user image id and a copy of its main image file, so the
                // elaboration points to its own copy; if the copy throws, nothing is written and a
                // message is shown instead.
                elaboracion.imageId = sqlAppManager.addUserImage(UserImageType.kUserImageElaboracion);

                try {
                    ApplicationUtils.copy(new File(config.getUserImagesPath(Integer.valueOf(recipe.mainImage))), new File(config.getUserImagesPath(elaboracion.imageId)));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No se pudo agregar los tiempos de la receta", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Written before the steps so elaboracion.id is available as each step's refReceta.
            sqlAppManager.writeReceta(elaboracion);

            PasoReceta paso;

            // This action is reached only from the steps menu item, which onPrepareOptionsMenu
            // hides when steps is null or empty.
            for (int i = 0; i < recipe.steps.size(); i++) {
                paso = recipe.steps.get(i);
                paso.refReceta = elaboracion.id;
                elaboracion.pasos.add(paso);
                sqlAppManager.writePasoReceta(paso);
            }

            AlertDialogFragment.newInstance(getString(R.string.pasos_guardados_ok)).show(getChildFragmentManager(), TAG);
            // recetaExists now finds the elaboration, so the item switches to the open label.
            updateStepsMenuTitle();
        } else {
            Intent detailActivity = new Intent(getContext(), DefaultTimersDetail.class);
            detailActivity.putExtra("recetaId", elaboracion.id);
            startActivity(detailActivity);
        }
    }

    private void updateListMenuTitle() {
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);

        ShoppingList shoppingList = sqlAppManager.getListaCompraByRecetaId(recipeMetadata.getId());

        // getString needs the fragment to be attached, so the title is left unchanged otherwise.
        if (isAdded()) {
            if (shoppingList != null) {
                addListMenuItem.setTitle(getString(R.string.abrir_lista));
            } else {
                addListMenuItem.setTitle(getString(R.string.anadir_lista));
            }
        }
    }

    private void updateStepsMenuTitle() {
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);

        RecipeStep elaboracion = sqlAppManager.recetaExists(recipeMetadata.getId());

        // Same pattern as the list title: an existing elaboration gives the open label, a missing
        // one the add label.
        if (isAdded()) {
            if (elaboracion != null) {
                addStepsMenuItem.setTitle(getString(R.string.abrir_pasos));
            } else {
                addStepsMenuItem.setTitle(getString(R.string.anadir_pasos));
            }
        }
    }

    // Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //Inflate del menu según el tipo de receta que se visualiza.
        switch (recipe.type) {
            // Only manual recipes inflate a menu here; this fragment adds no items for photo
            // recipes.
            case TIPO_MANUAL:
                inflater.inflate(R.menu.menu_recetas_detalle, menu);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        switch (recipe.type) {
            case TIPO_MANUAL:
                // The items are captured again each time the menu is invalidated, so the title
                // helpers always act on the current menu.
                addListMenuItem = menu.findItem(R.id.menu_receta_add_lista);
                addStepsMenuItem = menu.findItem(R.id.menu_receta_add_pasos);

                // The text background is hidden only when both lists are null; empty lists keep it
                // visible.
                if (recipe.ingredients == null && recipe.steps == null) {
                    textsBackgroundLayout.setVisibility(View.GONE);
                }

                //El botón de añadir lista solo se muestra si se ha seleccionado algún ingrediente o ya existe la lista.
                addListMenuItem.setVisible(shoppingList != null || hasSelectedIngredients);

                if (recipe.ingredients == null || recipe.ingredients.size() == 0) {
                    ingredientsBackground.setVisibility(View.GONE);
                    ingredientsLayout.setVisibility(View.GONE);
                } else {
                    updateListMenuTitle();
                }

                if (recipe.steps == null || recipe.steps.size() == 0) {
                    addStepsMenuItem.setVisible(false);
                    elaborationTextView.setVisibility(View.GONE);
                    stepsLayout.setVisibility(View.GONE);
                } else {
                    updateStepsMenuTitle();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;

        switch (item.getItemId()) {
            case R.id.menu_receta_add_lista:
                // The view argument is not used by onAgregarIngredientes, so null is passed.
                onAgregarIngredientes(null);
                break;
            case R.id.menu_receta_add_pasos:
                onAgregarTiempos();
                break;
            case R.id.menu_receta_compartir:
                MCUtils.compartirImagen(getContext(), "recetaMasterchef", "Compartir Receta", config);
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }

    /* Gestiona el favorito de la receta y la apertura de sus imágenes a pantalla completa */
    @Override
    public void onClick(View view) {

        // Each image view opens the image at the matching array position through getImagePath,
        // which turns user-recipe ids into file paths.
        switch (view.getId()) {
            case R.id.recetas_img_fav:
                ((Module) getActivity()).startDialog(getString(R.string.wait_please));
                // The wait dialog started above is closed in onEvent when the LikeResponse
                // arrives.
                MasterchefServicesRepository api = MasterchefServicesRepository.getInstance(view.getContext(), config, sqlAppManager, backOfficeRepository, eventBus);
                api.toggleLike(recipeMetadata);
                break;
            case R.id.recetaImagenOpcional1:
                FullscreenImage.openFullScreenImage(getContext(), getImagePath(recipe.images[0]));
                break;
            case R.id.recetaImagenOpcional2:
                FullscreenImage.openFullScreenImage(getContext(), getImagePath(recipe.images[1]));
                break;
            case R.id.recetaImagenOpcional3:
                FullscreenImage.openFullScreenImage(getContext(), getImagePath(recipe.images[2]));
                break;
            case R.id.recetaImagenOpcional4:
                FullscreenImage.openFullScreenImage(getContext(), getImagePath(recipe.images[3]));
                break;
            case R.id.recetas_detalle_img_main_bg:
                FullscreenImage.openFullScreenImage(getContext(), getImagePath(recipe.mainImage));
                break;
        }
    }

    /**
     * Actualiza el estado que indica si un producto está marcado como para añadir.
     * En caso de que su valor cambie se reinicia el menú para mostrar o esconder el botón de añadir a lista.
     */
    final void refreshSelectionState() {
        //El botón solo se debe mostrar si alguno de los ingredientes está marcado para añadirse a la shopping list.
        if (recipe.ingredients == null) {
            // With no ingredients the flag keeps its previous value and the menu is left alone.
            return;
        }

        boolean selectedIngredients = false;

        for (ListaProducto producto : recipe.ingredients) {
            if (producto.selected) {
                selectedIngredients = true;
                break;
            }
        }

        // Invalidating only when the answer changes avoids rebuilding the menu on every toggle;
        // for example, checking a second ingredient while one is already checked does nothing
        // here.
        if (hasSelectedIngredients != selectedIngredients) {
            hasSelectedIngredients = selectedIngredients;
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * User-recipe images are turned into paths through config.getUserImagesPath, while API images
     * are passed unchanged to FullscreenImage.
     */
    private String getImagePath(String imageName) {
        if (recipe.collectionType == CollectionRecipeType.MINE) {
            return config.getUserImagesPath(imageName);
        } else {
            return imageName;
        }
    }
}
