/*
 * Lets the user add ingredients to the recipe being edited, either by typing a name or by picking
 * ingredients from other recipes. When the view is created it asks the repository for recipes
 * sorted by name and shows a loading indicator. The answer arrives later in onEvent, which merges
 * remote and local recipes, drops the current one and flattens their ingredients into
 * itemsRecetas. The selection button opens a SectionListDialog over those items, and
 * onClickSectionList refreshes the button's counts. On add, the typed name and every checked item
 * go to the IngredientsSelectorInterface found in onAttach, then the dialog closes.
 */
package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

public class RecipesAddIngredientDialog extends
        BaseDialogFragment implements View.OnClickListener, SectionListListener
{
    /**
     * Simple class name, reused as the prefix of the argument key and as the tag of the child
     * selection dialog.
     */
    private static final String tag = RecipesAddIngredientDialog.class.getSimpleName();
    public static final String EXTRA_RECETA = tag + "_recipe";

    private EditText ingredientNameEdit;
    private TextView selectionButton;
    /**
     * To notify the ingredientsSelector that some ingredient is added
     */
    private IngredientsSelectorInterface ingredientsSelector;

    /**
     * Recipe being edited, read from the arguments; onEvent removes it from the fetched list so
     * its own ingredients are not offered.
     */
    private MCReceta currentRecipe;
    /**
     * Request parameters are kept so onEvent can tell its own response from responses carrying
     * different parameters.
     */
    private ListRecipesParameters recipesParameters;

    /**
     * Lista de preparaciones, utilizado para rellenar lista de recetas.
     */
    public List<SectionListItem> itemsRecetas = new ArrayList<>();

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Window features must be requested before content is set, so this is done right after
            // the base dialog is built.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recetas_dialog_add_ing, container, false);
        this.ingredientNameEdit = (EditText) view.findViewById(R.id.recetas_dialog_add_ing_edit_nombre);
        this.selectionButton = (TextView)view.findViewById(R.id.addListaButton);
        view.findViewById(R.id.buttonCancel).setOnClickListener(this);
        view.findViewById(R.id.buttonAdd).setOnClickListener(this);
        this.selectionButton.setOnClickListener(this);

        // The arguments must carry the recipe under EXTRA_RECETA; without arguments,
        // getArguments() returns null and this line throws.
        this.currentRecipe = (MCReceta) Parcels.unwrap(getArguments().getParcelable(EXTRA_RECETA));

        // A fresh parameter object is made for each view; only its sort type is set, and onEvent
        // compares against this same instance.
        this.recipesParameters = new ListRecipesParameters();
        this.recipesParameters.sortType = SortRecipeTypes.NAME_ASCENDENT;

        // uniqueUserManager, syncroEngine, config, backOfficeRepository and eventBus are not
        // declared here, so they come from BaseDialogFragment.
        SQLAppManager appManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
        MasterchefServicesRepository masterchefServicesRepository = MasterchefServicesRepository.getInstance(getContext(), config, appManager, backOfficeRepository, eventBus);
        // The call returns nothing here; its result comes back as a RecipesResponse event that
        // onEvent handles.
        masterchefServicesRepository.listRecipes(this.recipesParameters);
        ((Module)getActivity()).startDialog(getString(R.string.cargando));
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The listener is the parent fragment when this dialog is nested, else the host
            // context. If the cast fails, the exception is swallowed and ingredientsSelector stays
            // null.
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null)
            {
                this.ingredientsSelector = (IngredientsSelectorInterface) parentFragment;
            }
            else
            {
                this.ingredientsSelector = (IngredientsSelectorInterface) context;
            }
        }
        catch (ClassCastException classCastException)
        {
            // Empty selector
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three buttons wired in onCreateView; any other id does
        // nothing.
        switch (v.getId())
        {
            case R.id.buttonCancel:
            {
                this.dismiss();
            } break;

            case R.id.buttonAdd:
            {
                this.addIngredient();
            } break;
            case R.id.addListaButton:
                showProductosRecetas();
                break;
            default:
                break;
        }

    }

    /**
     * Handles the repository's response. Only a response whose parameters equal this dialog's
     * request is processed; others are left untouched.
     */
    public void onEvent(RecipesResponse event)
    {
        if (this.recipesParameters.equals(event.listRecipesParameters))
        {
            // Clears the sticky copy so the same response is not handed over again.
            eventBus.removeStickyEvent(event);
            ((Module)getActivity()).stopDialog();

            List<MCReceta> recetas = new ArrayList<>();

            // Remote results come as metadata and are converted to MCReceta so they can be merged
            // with the locally stored recipes below.
            for (RecipeMetadata recipeMetadata : event.recipeMetadatas)
            {
                recetas.add(recipeMetadata.toMCReceta());
            }

            SQLAppManager appManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
            recetas.addAll(appManager.getMCRecetas());
            // Sorting happens before flattening, so items follow recipe title order, and each
            // recipe's ingredients keep their own order.
            Collections.sort(recetas, new MCReceta.RecetaComparatorTitle(false));

            // Removes the first entry equal to the recipe being edited, as decided by MCReceta's
            // equals.
            recetas.remove(this.currentRecipe);

            /*
                Lista de preparaciones
             */
            this.itemsRecetas = new ArrayList<>();
            // One SectionListItem is made per ingredient, paired with its recipe's name, so a
            // recipe with two ingredients yields two items with the same name. The list is rebuilt
            // from scratch on each matching response.
            for (int i=0; i<recetas.size(); i++)
            {
                MCReceta receta = recetas.get(i);
                for (int j=0; j<receta.ingredients.size(); j++)
                {
                    SectionListItem item = new SectionListItem(receta.ingredients.get(j), receta.name);
                    this.itemsRecetas.add(item);
                }
            }

            // Refreshes the counts on the selection button for the new list.
            setButtonText();
        }
    }

    /**
     * Counts the checked items and writes both numbers on the selection button; with 12 items of
     * which 3 are checked it shows 12 totales / 3 seleccionados. Locale.getDefault() only affects
     * how the digits are formatted.
     */
    public void setButtonText(){
        if (this.itemsRecetas != null)
        {
            int total = this.itemsRecetas.size();
            int    i = 0;
            for (SectionListItem item : this.itemsRecetas)
            {
                if (item.checked)
                {
                    i++;
                }
            }
            this.selectionButton.setText(String.format(Locale.getDefault(), "%d totales / %d seleccionados", total, i));
        }
    }

    /**
     * Sends the typed name, if any, and then each checked item to ingredientsSelector, and closes
     * the dialog even when nothing was sent.
     */
    private void addIngredient() {
        String nombre = this.ingredientNameEdit.getText().toString();
        if (!nombre.isEmpty())
        {
            this.ingredientsSelector.onAddIngredient(nombre);
        }

        for (SectionListItem sectionListItem : this.itemsRecetas)
        {
            if (sectionListItem.checked)
            {
                // The cast relies on onEvent having built each item from a recipe ingredient.
                ListaProducto producto = (ListaProducto)sectionListItem.item;
                this.ingredientsSelector.onAddIngredient(producto);
            }
        }
        this.dismiss();
    }

    @Override
    public void onClickSectionList() {
        setButtonText();
    }

    public void showProductosRecetas()
    {
        // Before the response arrives, itemsRecetas is the empty list it was initialised with, so
        // the toast is shown instead of the selector.
        if (this.itemsRecetas != null )
        {
            if (this.itemsRecetas.size() == 0)
            {
                Toast.makeText(getContext(), "No hay productos de otras recetas", Toast.LENGTH_SHORT).show();
            }
            else
            {
                SectionListDialog dialog = new SectionListDialog();
                Bundle args = new Bundle();
                // The items are passed wrapped with Parceler, and the selector is shown with the
                // child fragment manager, so this dialog is its parent fragment.
                args.putParcelable(SectionListDialog.EXTRA_ITEMS, Parcels.wrap(this.itemsRecetas));
                dialog.setArguments(args);
                dialog.show(this.getChildFragmentManager(), tag);
            }
        }
    }
}
