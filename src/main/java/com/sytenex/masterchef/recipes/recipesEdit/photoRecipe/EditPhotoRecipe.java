package com.sytenex.masterchef.recipes.recipesEdit.photoRecipe;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.RecipeType;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.recipes.recipesEdit.EditRecipe;

/**
 * A recipe kept as photos: a main photo, up to four more, a name and its categories.
 */
public class EditPhotoRecipe extends EditRecipe {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receta.recipeType = recipeType().ordinal();
        setContentView(R.layout.recetas_foto);
        setToolbar(getString(R.string.titulo_nueva_receta));

        editNombre = (EditText) findViewById(R.id.recetas_add_edit_nombre);
        editNombre.setText(receta.name);
        editNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                newChanges = true;
                receta.name = text.toString();
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        mensaje = (TextView) findViewById(R.id.mensaje_add_photo);
        imagenPrincipalIV = (ImageView) findViewById(R.id.recetas_add_img_main);
        imagenOpcional1IV = (ImageView) findViewById(R.id.recetaImagenOpcional1);
        imagenOpcional2IV = (ImageView) findViewById(R.id.recetaImagenOpcional2);
        imagenOpcional3IV = (ImageView) findViewById(R.id.recetaImagenOpcional3);
        imagenOpcional4IV = (ImageView) findViewById(R.id.recetaImagenOpcional4);
        for (ImageView image : new ImageView[]{imagenPrincipalIV, imagenOpcional1IV, imagenOpcional2IV, imagenOpcional3IV, imagenOpcional4IV}) {
            image.setOnClickListener(this);
        }
        findViewById(R.id.recetas_add_edit_categ_bg).setOnClickListener(this);

        // The recipe's categories show checked in the selector.
        for (RecetaCategoria categoria : receta.categories) {
            int index = categoria.idBack != -1L ? getCategoriaIndex(categoria.idBack, true) : getCategoriaIndex(categoria.idPropio, false);
            if (index >= 0) {
                categories.get(index).selected = true;
            }
        }
        setCategoriasText(receta.categories.size());
    }

    protected RecipeType recipeType() {
        return RecipeType.TIPO_FOTO;
    }

    @Override
    protected void replaceImage(android.graphics.Bitmap bm) {
        super.replaceImage(bm);
        if (pickImageField == 4) {
            hideMensaje();
        }
    }

    @Override
    public boolean checkDataCorrect() {
        if (receta.mainImage == null) {
            showAlert(getString(R.string.select_image));
        } else if (receta.name == null || receta.name.isEmpty()) {
            showAlert(getString(R.string.nombre_receta_valido));
        } else {
            return true;
        }
        return false;
    }

    protected void showAlert(String message) {
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receta_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_receta_nueva) {
            onSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
