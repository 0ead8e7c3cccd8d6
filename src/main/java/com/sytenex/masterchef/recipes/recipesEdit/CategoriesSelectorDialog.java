package com.sytenex.masterchef.recipes.recipesEdit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.recipes.Recipes;

import org.parceler.Parcels;

import java.util.List;

/**
 * Checks and unchecks the recipe's categories on a copy of the editor's list; accepting copies the
 * choice to the editor, which then takes the checked ones as the recipe's categories.
 */
public class CategoriesSelectorDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<RecetaCategoria> choice = Parcels.unwrap(getArguments().getParcelable(Recipes.EXTRA_CATEGORIES));
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new RecipesCategoriesAdapter(choice));
        return new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(R.string.select_categories)
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditRecipe editor = (EditRecipe) getActivity();
                        for (int i = 0; i < choice.size(); i++) {
                            editor.categories.get(i).selected = choice.get(i).selected;
                        }
                        editor.addCategorias();
                    }
                })
                .create();
    }
}
