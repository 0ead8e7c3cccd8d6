/*
 * Shows a dialog without a title that offers three ways to create a recipe (photo, link or
 * manual). On a choice, it builds an Intent for the matching editor activity, carrying the
 * categories and list parameters it received as arguments. The Intent is not started here: it is
 * passed to the host's onTypeOfRecipeChoosen, where the host is a parent fragment if there is one,
 * otherwise the attached context, and the dialog then closes itself.
 */
package com.sytenex.masterchef.recipes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.recipes.recipesEdit.manualRecipe.EditManualRecipe;
import com.sytenex.masterchef.recipes.recipesEdit.photoRecipe.EditPhotoRecipe;
import com.sytenex.masterchef.recipes.recipesEdit.urlRecipe.EditUrlRecipe;

import java.util.List;

import org.parceler.Parcels;

/**
 * Modal dialog used on recipes activity for create a Recipe
 */
public class RecipesTypeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Tag
     */
    private static final String TAG = RecipesTypeDialog.class.getSimpleName();

    private ModuleRecetasTipoInterface listener;

    /**
     * Categorías disponibles
     */
    private List<RecetaCategoria> categories;

    /**
     * Parámetros del listado de recetas
     */
    private ListRecipesParameters parameters;

    /**
     * Interface for communication between the dialog and its host
     */
    public interface ModuleRecetasTipoInterface {
        /**
         * Triggered inside onClick method from any button
         * @param intent Intent for new recipe
         */
        void onTypeOfRecipeChoosen(Intent intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes priority over the attached context as listener; if the
            // chosen host does not implement the interface, the cast fails and listener stays
            // null.
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                listener = (ModuleRecetasTipoInterface) parentFragment;
            } else {
                listener = (ModuleRecetasTipoInterface) context;
            }
        } catch (ClassCastException e) {
            // The host does not implement ModuleRecetasTipoInterface
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog modal = super.onCreateDialog(savedInstanceState);

        if (modal.getWindow() != null)
            modal.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return modal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recetas_dialog_add, container, false);
        view.findViewById(R.id.recetas_dialog_tipo_foto).setOnClickListener(this);
        view.findViewById(R.id.recetas_dialog_tipo_btn_man).setOnClickListener(this);
        view.findViewById(R.id.recetas_dialog_tipo_link).setOnClickListener(this);

        // The arguments must hold both extras under the Recipes keys; they are unwrapped here and
        // wrapped again into whichever editor Intent onClick builds.
        categories = Parcels.unwrap(getArguments().getParcelable(Recipes.EXTRA_CATEGORIES));
        parameters = Parcels.unwrap(getArguments().getParcelable(Recipes.EXTRA_PARAMETERS));

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent i;

        // Any id other than photo or link falls back to the manual editor, so i is always
        // assigned.
        switch (v.getId()) {
            case R.id.recetas_dialog_tipo_foto:
                i = new Intent(getContext(), EditPhotoRecipe.class);
                break;
            case R.id.recetas_dialog_tipo_link:
                i = new Intent(getContext(), EditUrlRecipe.class);
                break;
            case R.id.recetas_dialog_tipo_btn_man:
            default:
                i = new Intent(getContext(), EditManualRecipe.class);
                break;
        }

        i.putExtra(Recipes.EXTRA_CATEGORIES, Parcels.wrap(categories));
        i.putExtra(Recipes.EXTRA_PARAMETERS, Parcels.wrap(parameters));

        // The host decides how to launch the Intent; dismiss follows so the dialog closes after a
        // single choice.
        listener.onTypeOfRecipeChoosen(i);

        dismiss();
    }
}
