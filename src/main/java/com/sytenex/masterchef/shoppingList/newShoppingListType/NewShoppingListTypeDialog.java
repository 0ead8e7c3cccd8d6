/*
 * Presents a title-less dialog that lets the user start a new shopping list either from a photo or
 * manually. onCreateView unpacks the list and the featured items from the fragment arguments and
 * wires both buttons to onClick. onClick sends the tapped view to one of two launch methods. Each
 * of those starts a detail activity with the list, the featured items and the "add" option, and
 * the dialog then dismisses itself.
 */
package com.sytenex.masterchef.shoppingList.newShoppingListType;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.ShoppingLists;
import com.sytenex.masterchef.shoppingList.detail.manual.ShoppingListManualDetail;
import com.sytenex.masterchef.shoppingList.detail.photo.ShoppingListPhotoDetail;

import java.util.List;

import org.parceler.Parcels;

/**
 * It shows a Dialog to select between Photo or Manual shopping list
 */
public class NewShoppingListTypeDialog extends DialogFragment implements View.OnClickListener {
    private static final String logTag = NewShoppingListTypeDialog.class.getSimpleName();
    /**
     * Argument key for the wrapped ShoppingList. Callers must put it, together with
     * ShoppingLists.EXTRA_FEATURED_ITEMS, in the arguments before the dialog is shown, because
     * onCreateView reads both without checking.
     */
    public static final String EXTRA_LIST = logTag + "_list";

    /**
     * Both fields are filled in onCreateView and only read by the launch methods, so those methods
     * must not run before the view has been created.
     */
    private ShoppingList shoppingList;
    private List<ListaProducto> featuredItems;

    /**
     * It defines the float window
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; the null check skips this when the dialog has no window.
        if(dialog.getWindow() != null) dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    /**
     * It defines the view of the Dialog
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parcels.unwrap turns the Parcelable wrappers put in by the caller with Parcels.wrap back
        // into the list objects.
        shoppingList = Parcels.unwrap(getArguments().getParcelable(EXTRA_LIST));
        featuredItems = Parcels.unwrap(getArguments().getParcelable(ShoppingLists.EXTRA_FEATURED_ITEMS));

        View rootView = inflater.inflate(R.layout.list_dialog_add_type, container, false);

        rootView.findViewById(R.id.lista_dialog_tipo_foto).setOnClickListener(this);
        rootView.findViewById(R.id.lista_dialog_tipo_btn_man).setOnClickListener(this);

        return rootView;
    }

    /**
     * It launches the corresponding shopping list intent based
     * on the user's option
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.lista_dialog_tipo_btn_man:
                launchNewManualLista();
                break;
            case R.id.lista_dialog_tipo_foto:
                launchNewFotografiaLista();
                break;
        }

        // Runs after either branch and also for any other view id, so every click closes the
        // dialog.
        dismiss();
    }

    /**
     * It launches the intent for a photo shopping list
     */
    public void launchNewFotografiaLista(){
        // Only the photo path sets this flag; the manual path forwards the list with whatever
        // manual value it already had.
        shoppingList.manual = false;

        Intent i = new Intent(getContext(), ShoppingListPhotoDetail.class);
        // The same three extras as the manual path, keyed by ShoppingListManualDetail's constants,
        // with the option string "add".
        i.putExtra(ShoppingListManualDetail.EXTRA_LIST, Parcels.wrap(shoppingList));
        i.putExtra(ShoppingLists.EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));
        i.putExtra(ShoppingListManualDetail.EXTRA_OPTION, "add");

        startActivity(i);
    }

    /**
     * It launches the intent for a manual shopping list
     */
    public void launchNewManualLista(){
        Intent i = new Intent(getContext(), ShoppingListManualDetail.class);
        i.putExtra(ShoppingListManualDetail.EXTRA_LIST, Parcels.wrap(shoppingList));
        i.putExtra(ShoppingLists.EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));
        i.putExtra(ShoppingListManualDetail.EXTRA_OPTION, "add");

        startActivity(i);
    }
}
