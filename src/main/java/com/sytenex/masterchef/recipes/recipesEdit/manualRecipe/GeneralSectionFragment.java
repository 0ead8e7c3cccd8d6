/*
 * Shows the general page of the manual recipe editor: the recipe name field, a main photo and up
 * to four optional photos. The photos are loaded from disk by a numeric image id. The recipe comes
 * from the Parceler-wrapped EXTRA_RECIPE argument. Each name edit goes to a
 * GeneralSectionInterface listener found in onAttach, from the parent fragment if there is one,
 * else from the activity. Image and category taps go straight to the host activity as a
 * View.OnClickListener. hideMensaje needs onCreateView to have bound the views first.
 */
package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.recipes.recipesEdit.EditRecipe;

import java.io.File;

import org.parceler.Parcels;

public class GeneralSectionFragment extends BaseFragment implements TextWatcher {
    private static final String simpleClassName = GeneralSectionFragment.class
            .getSimpleName();

    /**
     * The four optional views take images[0] to images[3] in order.
     */
    private ImageView mainImageView, optionalImageView1, optionalImageView2, optionalImageView3,
            optionalImageView4;
    private TextView photoMessageView;
    private EditText nameEditText;
    /**
     * Stays null when neither the parent fragment nor the activity implements
     * GeneralSectionInterface.
     */
    private GeneralSectionInterface listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A ClassCastException from a host without the interface is swallowed, and attaching
        // continues with no listener.
        try {
            // A parent fragment takes priority, so the page can also be nested inside another
            // fragment.
            Fragment parent = getParentFragment();
            if (parent != null) {
                this.listener = (GeneralSectionInterface) parent;
            } else {
                this.listener = (GeneralSectionInterface) activity;
            }
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get the receta to display
        MCReceta recipe = org.parceler.Parcels.unwrap(getArguments().getParcelable(EditRecipe.EXTRA_RECIPE));

        View rootView = inflater.inflate(R.layout.recetas_manual_fragment1,
                container, false);
        // Edit the name text view
        nameEditText = (EditText) rootView
                .findViewById(R.id.recetas_add_edit_nombre);
        photoMessageView = (TextView) rootView
                .findViewById(R.id.mensaje_add_photo);
        mainImageView = (ImageView) rootView
                .findViewById(R.id.recetas_add_img_main);
        optionalImageView1 = (ImageView) rootView
                .findViewById(R.id.recetaImagenOpcional1);
        optionalImageView2 = (ImageView) rootView
                .findViewById(R.id.recetaImagenOpcional2);
        optionalImageView3 = (ImageView) rootView
                .findViewById(R.id.recetaImagenOpcional3);
        optionalImageView4 = (ImageView) rootView
                .findViewById(R.id.recetaImagenOpcional4);

        // The host activity must implement View.OnClickListener, or these casts throw
        // ClassCastException.
        mainImageView.setOnClickListener((View.OnClickListener) getActivity());
        optionalImageView1.setOnClickListener((View.OnClickListener) getActivity());
        optionalImageView2.setOnClickListener((View.OnClickListener) getActivity());
        optionalImageView3.setOnClickListener((View.OnClickListener) getActivity());
        optionalImageView4.setOnClickListener((View.OnClickListener) getActivity());


        rootView.findViewById(R.id.recetas_add_edit_categ_bg)
                .setOnClickListener((View.OnClickListener) getActivity());
        // The watcher is added before setText at the end of this method, so loading the saved name
        // already triggers onGeneralTextChanged.
        nameEditText.addTextChangedListener(this);

        // The main view changes only when an image id is set and its file loads; otherwise the
        // layout's default image stays.
        if (recipe.mainImage != null) {
            Bitmap bitmap = loadBitmap(recipe.mainImage);
            if (bitmap != null) {
                mainImageView.setImageBitmap(bitmap);
            }
        }

        // The array index picks the slot; entries past the fourth match no case and are not shown.
        for (int i = 0; i < recipe.images.length; i++) {
            String image = recipe.images[i];
            Bitmap bm = loadBitmap(image);
            if (bm != null) {
                switch (i) {
                    case 0:
                        optionalImageView1.setImageBitmap(bm);
                        break;
                    case 1:
                        optionalImageView2.setImageBitmap(bm);
                        break;
                    case 2:
                        optionalImageView3.setImageBitmap(bm);
                        break;
                    case 3:
                        optionalImageView4.setImageBitmap(bm);
                        break;
                }
            }
        }

        nameEditText.setText(recipe.name);
        return rootView;
    }

    // **************************************************************************//
    // UTILS //
    // **************************************************************************//

    /**
     * Loads and returns a photo of a recipe
     *
     * @param image id of the image
     * @return bitmap if there was a file to load right
     */
    private Bitmap loadBitmap(@Nullable String image) {
        Bitmap bm = null;
        // The literal string "null" is treated the same as a missing id.
        if (image != null && image.compareTo("null") != 0) {
            // Integer.valueOf throws NumberFormatException for an id that is not numeric.
            int imageId = Integer.valueOf(image);
            // check if image already exists on disk
            String path = config.getUserImagesPath(imageId);
            // Only a file that already exists at the configured path for this id is read;
            // otherwise null is returned.
            File imageFile = new File(path);
            // if photo exist show it
            if (imageFile.exists()) {
                // load the image from its folder
                bm = ApplicationUtils.getImageFromFile(imageFile.getParent(),
                        400);
            }
        }
        return bm;
    }


    // **************************************************************************//
    // PUBLIC FUNCTIONS //
    // **************************************************************************//

    /**
     * Hides the message to take a picture
     */
    public void hideMensaje() {
        // GONE also frees the message's space in the layout.
        photoMessageView.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Forwards every change, with the whole current text, to the listener resolved in
        // onAttach.
        listener.onGeneralTextChanged(charSequence);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
