/*
 * A dialog fragment where the user names a new shopping list and picks one of eight colour icons.
 * On confirm it builds a ShoppingList with that name, uses the colour number as categoria, and
 * passes the list to a NewShoppingListTypeListener. onAttach takes the listener from the parent
 * fragment when there is one, otherwise from the host context. The selection is the pair
 * selectedIcon/selectedColor, which selectColorIcon updates together. Each change is animated, and
 * MyAnimationListener sets the background colour only when the animation ends.
 */
package com.sytenex.masterchef.shoppingList.newShoppingList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.newShoppingListType.NewShoppingListTypeListener;

public class ShoppingListNewDialog extends DialogFragment implements View.OnClickListener {

    private static final String logTag = ShoppingListNewDialog.class.getSimpleName();

    /**
     * If the chosen source does not implement the interface, the cast exception is swallowed and
     * this stays null. A parent fragment that does not implement it does not cause a fallback to
     * the context.
     */
    private NewShoppingListTypeListener listener;
    private EditText nameInput;

    /**
     * These two fields change together. Null with -1 means no colour is selected.
     */
    private ImageView selectedIcon = null;
    private int selectedColor = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            Fragment fragment = this.getParentFragment();
            if (fragment != null) {
                listener = (NewShoppingListTypeListener) fragment;
            } else {
                listener = (NewShoppingListTypeListener) context;
            }
        } catch (ClassCastException e) {

        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before onCreateView's content is attached, because window
        // features must be requested before content is added.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root =
                inflater.inflate(R.layout.list_dialog_add, container, false);

        root.findViewById(R.id.cancelar).setOnClickListener(this);
        root.findViewById(R.id.anadir).setOnClickListener(this);
        nameInput = (EditText) root.findViewById(R.id.listaNombre);

        // All eight icons share one handler, which maps each id to a colour number from 1 to 8.
        root.findViewById(R.id.imageView1).setOnClickListener(this);
        root.findViewById(R.id.imageView2).setOnClickListener(this);
        root.findViewById(R.id.imageView3).setOnClickListener(this);
        root.findViewById(R.id.imageView4).setOnClickListener(this);
        root.findViewById(R.id.imageView5).setOnClickListener(this);
        root.findViewById(R.id.imageView6).setOnClickListener(this);
        root.findViewById(R.id.imageView7).setOnClickListener(this);
        root.findViewById(R.id.imageView8).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView1:
                // The number passed is the icon's position, and it becomes the list's categoria on
                // confirm.
                selectColorIcon((ImageView) v, 1);
                break;

            case R.id.imageView2:
                selectColorIcon((ImageView) v, 2);
                break;

            case R.id.imageView3:
                selectColorIcon((ImageView) v, 3);
                break;

            case R.id.imageView4:
                selectColorIcon((ImageView) v, 4);
                break;

            case R.id.imageView5:
                selectColorIcon((ImageView) v, 5);
                break;

            case R.id.imageView6:
                selectColorIcon((ImageView) v, 6);
                break;

            case R.id.imageView7:
                selectColorIcon((ImageView) v, 7);
                break;

            case R.id.imageView8:
                selectColorIcon((ImageView) v, 8);
                break;

            case R.id.cancelar:
                dismiss();
                break;

            case R.id.anadir:
                String name = nameInput.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.nombre_lista_valido), Toast.LENGTH_SHORT).show();
                } else {
                    // Checking selectedIcon is enough, because selectedColor is -1 exactly when it
                    // is null.
                    if (selectedIcon == null) {
                        Toast.makeText(getContext(), getString(R.string.color_continuar), Toast.LENGTH_SHORT).show();
                    } else {
                        ShoppingList lista = new ShoppingList();
                        lista.nombre = name;
                        lista.categoria = this.selectedColor;

                        // The dialog closes only after the listener has received the new list. An
                        // empty name or no colour keeps it open with a message.
                        listener.launchNewTipoLista(lista);
                        dismiss();
                    }
                }
                break;

            default:
                //Irrelevant
                break;
        }
    }

    /**
     * Lógica para la selección en el imageView de un color
     * Si ya estaba seleccionado lo deselecciona. En otro caso lo selecciona
     * y deselecciona el que estuviera seleccionado.
     */
    private void selectColorIcon(ImageView imageView, int color) {
        //Select/Deselect
        if (selectedIcon == imageView) {
            // Tapping the already selected icon clears the selection and animates it back to a
            // transparent background.
            selectedIcon = null;
            selectedColor = -1;
            animateIconSelection(imageView, false);
        } else {
            // Example: with icon 2 selected, tapping icon 5 sets the colour to 5, animates icon 2
            // out and icon 5 in, and then records icon 5 as selected.
            selectedColor = color;
            if (selectedIcon != null) {
                //Deselect current selectedIcon icon
                animateIconSelection(selectedIcon, false);
            }
            animateIconSelection(imageView, true);
            selectedIcon = imageView;
        }
    }

    /**
     * Lanza la animacion para mostar la selección del botón. Es especialmente importante esperar a que
     * la animación termine antes de restaurar el color de fondo
     */
    private void animateIconSelection(ImageView iconView, boolean select) {
        // Each call loads its own animation instance, so the old icon's deselection and the new
        // icon's selection run independently.
        Animation zoomAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.zoom_in_rebound);

        // The listener captures the target state, so the background applied at the end matches
        // this call even if the selection changes mid-animation.
        MyAnimationListener animListener = new MyAnimationListener(iconView, select);
        zoomAnimation.setAnimationListener(animListener);
        iconView.startAnimation(zoomAnimation);


    }

    /**
     * Necesario AnimationListener para definir el color de fondo únicamente cuando
     * termina la animación.
     */
    public class MyAnimationListener implements Animation.AnimationListener {
        /**
         * The icon whose background changes when its animation ends.
         */
        private ImageView iconView;
        /**
         * True gives the dark grey highlight and false gives a transparent background.
         */
        private boolean selected;

        public MyAnimationListener(ImageView iconView, boolean selected) {
            this.iconView = iconView;
            this.selected = selected;
        }

        /**
         * The background is changed only after the zoom finishes, so it does not change while the
         * icon is still animating.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            //set background
            if (selected)
                iconView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_dark));
            else
                iconView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
