/*
 * Shows a dialog for adding products to one shopping list. Products can come from typed text, from
 * the products of the user's other stored lists, from featured products passed in the arguments,
 * or from the ingredients of recipes. Three lists of SectionListItem hold the candidates, and each
 * is opened in a SectionListDialog for checking. The recipe list fills only after a
 * RecipesResponse event answers the request made in onCreateView. On Add, every typed or checked
 * product goes to the ModuleListaCompraDialogListener found in onAttach, and then the dialog
 * closes.
 */
package com.sytenex.masterchef.shoppingList.addIngredient;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.BaseDialogFragment;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.commonUI.IngredientsSelectorInterface;
import com.sytenex.masterchef.commonUI.sectionList.SectionListDialog;
import com.sytenex.masterchef.commonUI.sectionList.SectionListItem;
import com.sytenex.masterchef.commonUI.sectionList.SectionListListener;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.ShoppingLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class ShoppingListAddIngredientDialog extends BaseDialogFragment
        implements View.OnClickListener, IngredientsSelectorInterface, SectionListListener {

    /**
     * Used as the prefix of the argument key and as the fragment tag for every child
     * SectionListDialog.
     */
    private static final String tag = ShoppingListAddIngredientDialog.class.getSimpleName();

    public static final String EXTRA_LIST = tag + "_list";
    /**
     * Candidates built from the products of every other stored list, each in a section named after
     * its list.
     */
    public List<SectionListItem> ingredientsFromItems = new ArrayList<>();
    public List<SectionListItem> featuredItems = new ArrayList<>();
    /**
     * Filled in onEvent, so it stays empty until the recipe response arrives.
     */
    public List<SectionListItem> itemsRecetas = new ArrayList<>();

    private ShoppingList lista;
    private ListRecipesParameters recipesParameters;

    private EditText productNameInput;
    private TextView ingredientsFromButton, featuredButton, recipesButton;

    private ModuleListaCompraDialogListener listener;

    public ShoppingListAddIngredientDialog() {
    }

    /**
     * Takes the listener from the parent fragment if there is one, and otherwise from the host
     * context. If that object does not implement the interface, the cast exception is swallowed
     * and listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            Fragment target = getParentFragment();
            if (target != null) {
                listener = (ModuleListaCompraDialogListener) target;
            } else {
                listener = (ModuleListaCompraDialogListener) context;
            }
        } catch (ClassCastException ignored) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_dialog_add_ingredient, container, false);

        // Both arguments must be unwrapped before getDataFromLists, because it removes this list
        // from the candidate sources.
        lista = Parcels.unwrap(getArguments().getParcelable(EXTRA_LIST));
        List<ListaProducto> destacados = Parcels.unwrap(getArguments().getParcelable(ShoppingLists.EXTRA_FEATURED_ITEMS));

        if (destacados != null) {
            for (ListaProducto listaProducto : destacados) {
                SectionListItem item = new SectionListItem(listaProducto, "Productos destacados");
                this.featuredItems.add(item);
            }
        }

        getDataFromLists();

        // The same instance is kept so onEvent can recognise the response that answers this
        // request.
        recipesParameters = new ListRecipesParameters();
        recipesParameters.sortType = SortRecipeTypes.NAME_ASCENDENT;

        SQLAppManager manager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
        // Starts the recipe request and shows a loading dialog, which onEvent closes when the
        // matching response arrives.
        MasterchefServicesRepository.getInstance(getContext(), config, manager, backOfficeRepository, eventBus).listRecipes(recipesParameters);
        ((Module) getActivity()).startDialog(getString(R.string.cargando));

        ingredientsFromButton = (TextView) view.findViewById(R.id.addListaButton);
        featuredButton = (TextView) view.findViewById(R.id.addListaDestacadosButton);
        recipesButton = (TextView) view.findViewById(R.id.addListaProducto);

        productNameInput = (EditText) view.findViewById(R.id.editText1);

        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnAdd).setOnClickListener(this);
        ingredientsFromButton.setOnClickListener(this);
        featuredButton.setOnClickListener(this);
        recipesButton.setOnClickListener(this);

        // Must run after the three buttons are found, since it writes their texts.
        refreshButtonTexts();

        return view;
    }

    /**
     * Reads every stored shopping list, drops the one being edited, and wraps each product of the
     * rest as a SectionListItem. Calling this more than once appends duplicates to
     * ingredientsFromItems.
     */
    public void getDataFromLists() {
        SQLAppManager manager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
        List<ShoppingList> listas = manager.getShoppingLists();
        // Relies on ShoppingList equality to find the current list. If nothing matches, the list's
        // own products are offered too.
        listas.remove(lista);

        for (ShoppingList list : listas) {
            List<ListaProducto> listaProductoList = manager.getProductos(list.id);
            for (ListaProducto listaProducto : listaProductoList) {
                // Clears any bought mark loaded from storage on the candidate product.
                listaProducto.selected = false;
                SectionListItem item = new SectionListItem(listaProducto, list.nombre);
                ingredientsFromItems.add(item);
            }
        }
    }

    /**
     * Counts the items whose checked flag is set. For example, three items with two checked give
     * 2, and an empty list gives 0.
     */
    private static int countChecked(List<SectionListItem> items) {
        int total = 0;
        for (SectionListItem item : items) {
            if (item.checked) {
                total++;
            }
        }

        return total;
    }

    /**
     * Each selector button shows a short toast when its source list is empty, and otherwise opens
     * a child SectionListDialog over that list. Cancel closes the dialog and Add commits the
     * selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addListaButton:
                if (ingredientsFromItems.size() == 0) {
                    Toast toast = Toast.makeText(getContext(), "No hay productos de otras listas", Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    SectionListDialog dialog = new SectionListDialog();
                    Bundle b = new Bundle();
                    b.putParcelable(SectionListDialog.EXTRA_ITEMS, Parcels.wrap(ingredientsFromItems));
                    dialog.setArguments(b);
                    dialog.show(getChildFragmentManager(), tag);
                }
                break;

            case R.id.addListaProducto:
                if (itemsRecetas.size() == 0) {
                    Toast toast = Toast.makeText(getContext(), "No hay productos de recetas", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    SectionListDialog dialog = new SectionListDialog();
                    Bundle b = new Bundle();
                    b.putParcelable(SectionListDialog.EXTRA_ITEMS, Parcels.wrap(itemsRecetas));
                    dialog.setArguments(b);
                    dialog.show(getChildFragmentManager(), tag);
                }

                break;


            case R.id.addListaDestacadosButton:
                if (featuredItems.size() == 0) {
                    Toast toast = Toast.makeText(getContext(), "No hay productos destacados", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    SectionListDialog dialog = new SectionListDialog();
                    Bundle b = new Bundle();
                    b.putParcelable(SectionListDialog.EXTRA_ITEMS, Parcels.wrap(featuredItems));
                    dialog.setArguments(b);
                    dialog.show(getChildFragmentManager(), tag);
                }

                break;

            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnAdd:
                addSelectedProducts();
                break;
        }
    }

    /**
     * Filters on equality with the stored request parameters, so responses to other recipe
     * requests are left alone. A match removes the sticky event so it is not delivered again, then
     * builds one recipe candidate for each ingredient.
     */
    public void onEvent(RecipesResponse response) {
        if (recipesParameters.equals(response.listRecipesParameters)) {
            eventBus.removeStickyEvent(response);
            ((Module) getActivity()).stopDialog();
            // Remote recipes are converted to MCReceta so they can be merged with the locally
            // stored ones and sorted together.
            List<MCReceta> todasRecetas = new ArrayList<>();
            for (RecipeMetadata rm : response.recipeMetadatas) {
                todasRecetas.add(rm.toMCReceta());
            }

            SQLAppManager manager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);

            todasRecetas.addAll(manager.getMCRecetas());

            // Sorts by title using the comparator built with false. Sections then appear in that
            // recipe order, each holding the recipe's ingredients in their stored order.
            Collections.sort(todasRecetas, new MCReceta.RecetaComparatorTitle(false));
            for (MCReceta receta : todasRecetas) {
                for (ListaProducto listaProducto : receta.ingredients) {
                    SectionListItem item = new SectionListItem(listaProducto, receta.name);
                    itemsRecetas.add(item);
                }
            }

            // Updates the recipe button count now that the list is filled.
            refreshButtonTexts();
        }
    }


    /**
     * Implemented by the parent fragment or host activity to receive each product chosen in this
     * dialog.
     */
    public interface ModuleListaCompraDialogListener {
        void addProduct(ListaProducto producto);
    }

    /**
     * Non-empty typed text becomes a new product. A checked item from another list is recreated
     * from its name only, so the product object owned by that list is never passed on. Featured
     * and recipe products are passed as they are, keeping their quantity and other fields.
     */
    private void addSelectedProducts() {
        String inputProduct = productNameInput.getEditableText().toString();
        // An empty input is skipped. Whitespace-only text is still added.
        if (inputProduct.compareTo("") != 0) {
            addProductByName(inputProduct);
        }

        for (SectionListItem item : ingredientsFromItems) {
            if (item.checked) {
                ListaProducto producto = (ListaProducto) item.item;
                addProductByName(producto.nombre);
            }
        }

        for (SectionListItem item : featuredItems) {
            if (item.checked) {
                ListaProducto producto = (ListaProducto) item.item;
                listener.addProduct(producto);
            }
        }

        for (SectionListItem item : itemsRecetas) {
            if (item.checked) {
                ListaProducto producto = (ListaProducto) item.item;
                listener.addProduct(producto);
            }
        }

        // Dismisses only after every product has been handed to the listener.
        dismiss();
    }

    /**
     * Builds a new product with quantity 1 and not featured, for text that has no existing
     * ListaProducto behind it.
     */
    private void addProductByName(String nombre) {
        ListaProducto producto = new ListaProducto();
        producto.nombre = nombre;
        producto.cantidad = 1;
        producto.destacado = false;

        listener.addProduct(producto);
    }

    /**
     * Called back by the child section list so the counts on the buttons follow changes to the
     * checked items.
     */
    @Override
    public void onClickSectionList() {
        refreshButtonTexts();
    }

    private void refreshButtonTexts() {
        // Formats R.string.selected_of_total with the list size first and the checked count
        // second. For example, 5 candidates with 2 checked pass (5, 2).
        String title = getString(R.string.selected_of_total, ingredientsFromItems.size(), countChecked(ingredientsFromItems));
        ingredientsFromButton.setText(title);

        title = getString(R.string.selected_of_total, featuredItems.size(), countChecked(featuredItems));
        featuredButton.setText(title);

        title = getString(R.string.selected_of_total, itemsRecetas.size(), countChecked(itemsRecetas));
        recipesButton.setText(title);
    }

    /**
     * Ingredient selector callback: a plain name becomes a quantity-1 product, and a ListaProducto
     * is forwarded unchanged.
     */
    @Override
    public void onAddIngredient(String string) {
        addProductByName(string);
    }

    @Override
    public void onAddIngredient(ListaProducto listaProducto) {
        listener.addProduct(listaProducto);
    }
}
