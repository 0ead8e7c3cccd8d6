/*
 * Base screen for creating or editing a recipe (MCReceta): it restores the recipe, the category
 * list and the list parameters from the intent or saved state, and lets the user pick up to five
 * images. Tapping an image records which slot it is (0–3 optional, 4 main) and gets a destination
 * file for it in getTempFile, which registers a new user image id when the slot has none. The
 * picker's result comes back through onActivityResult, which saves the bitmap to that file and
 * shows it. Subclasses supply checkDataCorrect. onSave stores the recipe and closes the screen.
 * Back either asks via a dialog when newChanges is set or goes to discardChanges, which removes
 * the image folders of a recipe whose id is negative.
 */
package com.sytenex.masterchef.recipes.recipesEdit;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.utils.DrawableUtils;
import com.zalsanor.utils.PickImageCallback;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.UserImageType;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.recipes.Recipes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public abstract class EditRecipe extends Module implements View.OnClickListener, CategoriesSelectorInterface {
    private static final String simpleClassName = EditRecipe.class.getSimpleName();

    /**
     * Bundle key for the recipe; onCreate reads it from the intent extras on a first start and
     * onSaveInstanceState writes it back.
     */
    public static final String EXTRA_RECIPE = simpleClassName + "_recipe";
    private static final String pickImageFieldKey = simpleClassName + "_pick_image_field";

    public MCReceta receta = null;
    protected EditText editNombre;
    /**
     * pickImageView is the view last tapped and is not kept across recreation, so replaceImage
     * finds it again from pickImageField.
     */
    protected ImageView imagenPrincipalIV, imagenOpcional1IV, imagenOpcional2IV, imagenOpcional3IV, imagenOpcional4IV, pickImageView;
    /**
     * Slot index: 0–3 are the optional images, 4 is the main image; saved in the instance state so
     * a picker result can still find its slot.
     */
    protected int pickImageField;
    protected TextView mensaje;
    protected List<RecetaCategoria> categories;
    /**
     * Set by image replacement and category changes; while true, back opens the save/discard
     * dialog instead of leaving.
     */
    public boolean newChanges = false;
    /**
     * Not read here; it is only carried through the saved state so it survives recreation.
     */
    private ListRecipesParameters listParameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The intent's extras are read on the first start; a recreation reads the saved bundle.
        if (savedInstanceState == null && intent != null)
            savedInstanceState = intent.getExtras();

        if (savedInstanceState != null) {
            this.categories = Parcels.unwrap(savedInstanceState.getParcelable(Recipes.EXTRA_CATEGORIES));
            this.receta = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_RECIPE));
            this.listParameters = Parcels.unwrap(savedInstanceState.getParcelable(Recipes.EXTRA_PARAMETERS));

            this.pickImageField = savedInstanceState.getInt(pickImageFieldKey);

            // A bundle that holds no recipe gets a blank MCReceta, so later code can write to its
            // fields.
            if (receta == null) {
                receta = new MCReceta();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(Recipes.EXTRA_CATEGORIES, Parcels.wrap(categories));
        outState.putParcelable(EXTRA_RECIPE, Parcels.wrap(receta));
        outState.putParcelable(Recipes.EXTRA_PARAMETERS, Parcels.wrap(listParameters));

        // Kept so that when the activity is recreated while the picker is open, onActivityResult
        // still targets the same slot.
        outState.putInt(pickImageFieldKey, this.pickImageField);
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume, including the return from the image picker, so the keyboard
        // stays hidden.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }

    /**
     * Maps the tapped view to a slot, e.g. recetaImagenOpcional3 gives 2; any other id, including
     * the main image view, gives 4.
     */
    public int getFieldForView(View view) {
        this.pickImageView = (ImageView) view;
        switch (view.getId()) {
            case R.id.recetaImagenOpcional1:
                this.pickImageField = 0;
                break;

            case R.id.recetaImagenOpcional2:
                this.pickImageField = 1;
                break;

            case R.id.recetaImagenOpcional3:
                this.pickImageField = 2;
                break;

            case R.id.recetaImagenOpcional4:
                this.pickImageField = 3;
                break;

            /* main image */
            default:
                this.pickImageField = 4;
                break;
        }
        return pickImageField;
    }

    /**
     * Returns the file for the current slot's image. A slot holding null, "" or the literal "null"
     * first gets a new id from addUserImage, stored as a string in the recipe. The stored id must
     * be a decimal integer string, because it is parsed with Integer.valueOf to build the path.
     */
    protected File getTempFile() {
		/* Si la receta no tiene una id de imagen asignada, la generamos */
        File destination;
        String imgIdForContainingDir;

        if (pickImageField == 4) {
            if (receta.mainImage == null || receta.mainImage.isEmpty() || receta.mainImage.equals("null"))
                receta.mainImage = String.valueOf(SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config).addUserImage(UserImageType.kUserImageReceta));
            imgIdForContainingDir = receta.mainImage;
		
	     /* El directorio que la almacena, es el de la id asignada a esa imagen */
        } else {
            if (receta.images[pickImageField] == null || receta.images[pickImageField].isEmpty() || receta.images[pickImageField].equals("null"))
                receta.images[pickImageField] = String.valueOf(SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config).addUserImage(UserImageType.kUserImageReceta));
             imgIdForContainingDir = receta.images[pickImageField];
        }

        int imgId = Integer.valueOf(imgIdForContainingDir);
        String savePath = this.config.getUserImagesPath(imgId);
        destination = new File(savePath);

         /* nos aseguramos de que toda la estructura de directorios se crea si no existe */
        destination.getParentFile().mkdirs();

        return destination;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Computed before handing off, so the callback saves into the same file that onClick gave
        // the picker.
        final File destination = getTempFile();

        DrawableUtils.getPickImage(
                this,
                destination,
                requestCode,
                resultCode,
                imageReturnedIntent,
                new PickImageCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap, String filePath) {
                        // Saved at quality 90 into the slot's file before updating the view and
                        // marking the recipe changed.
                        DrawableUtils.saveBitmap(destination, bitmap, 90);
                        replaceImage(bitmap);
                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onError() {
                        // Only a toast is shown; the slot id that getTempFile may have registered
                        // stays in the recipe.
                        Toast.makeText(EditRecipe.this, R.string.error_while_picking_image, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Marks the recipe changed so back will prompt. The ids array follows the slot order: slot 2
     * selects recetaImagenOpcional3, and slot 4 selects recetas_add_img_main.
     */
    protected void replaceImage(Bitmap bm) {
        this.newChanges = true;
        if (pickImageView == null) {
            int[] ids = {R.id.recetaImagenOpcional1, R.id.recetaImagenOpcional2, R.id.recetaImagenOpcional3, R.id.recetaImagenOpcional4, R.id.recetas_add_img_main};
            pickImageView = (ImageView) findViewById(ids[pickImageField]);
        }
        pickImageView.setImageBitmap(bm);
    }

    public void hideMensaje() {
        mensaje.setVisibility(TextView.GONE);
    }

    public abstract boolean checkDataCorrect();

    public void onSave() {

        // This is cleared only once validation passes, so after a failed check a back press still
        // asks.
        if (checkDataCorrect()) {
            newChanges = false;
            // A timestamp of 0 is treated as never saved, so editing an existing recipe keeps its
            // first save time.
            if (receta.timestamp == 0) {
                receta.timestamp = System.currentTimeMillis();
            }
            // The whole recipe is written in one call, including categories and the image ids set
            // by getTempFile.
            SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config).writeMCReceta(receta);
            Toast.makeText(this, "La receta ha sido guardada correctamente", Toast.LENGTH_LONG).show();

            // Set before finishing so the caller receives RESULT_OK.
            setResult(RESULT_OK);


            // Logs the save as an analytics event with the recipe name and type; any type other
            // than these three is logged with an empty TIPO_RECETA.
            Map<String, String> flurry = new HashMap<String, String>();
            flurry.put("NOMBRE", receta.name);
            String tipoReceta = "";
            switch (receta.getRecipeType()) {
                case TIPO_MANUAL:
                    tipoReceta = "manual";
                    break;
                case TIPO_FOTO:
                    tipoReceta = "foto";
                    break;
                case TIPO_LINK:
                    tipoReceta = "URL";
                    break;
            }
            flurry.put("TIPO_RECETA", tipoReceta);
            FlurryAgent.logEvent("FLURRYADDNEWRECETA", flurry);
            // Calls the superclass directly: this class's onBackPressed would prompt again, but
            // newChanges was already cleared above.
            super.onBackPressed();
        }
    }

    /**
     * Package-private so DiscardChangesListener can call it. Only a recipe with a negative id has
     * its image folders removed, since its images were registered in getTempFile and the recipe
     * was not stored.
     */
    final void discardChanges() {
        if (receta.id< 0) {
            List<String> userImages = receta.getAllImages();

            /* orfan images, we need to remove 'em */
            for (String s : userImages) {
                // Skips empty slots, stored as null or as the string "null", and the id -1, so
                // that only real registered ids lead to a deletion.
                if (s != null && s.compareTo("null")!=0) {
                    final int imageId = Integer.valueOf(s);
                    if (imageId != -1) {
                        // The parent directory of the image path is removed, which is the same
                        // folder getTempFile created with mkdirs.
                        final File directory = new File(config.getUserImagesPath(imageId)).getParentFile();
                        ApplicationUtils.deleteDirectory(directory);
                    }
                }
            }
        }
        setResult(RESULT_CANCELED);
        // Goes past the override so discarding never shows the prompt again.
        super.onBackPressed();
    }

	@Override
	public void onBackPressed(){
		// A Yes answer runs onSave, which leaves the screen open when checkDataCorrect fails; a No
		// answer runs discardChanges.
		if (newChanges) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
			builder.setTitle(getString(R.string.alerta_atencion));
			builder.setMessage(getString(R.string.guardar_cambios));
			builder.setPositiveButton(getString(R.string.yes), new SaveRecipeListener(this));
			builder.setNegativeButton("No", new DiscardChangesListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
            discardChanges();
		}
	}

	/**
	 * Rebuilds receta.categories from the selected flags in the shared categories list. For
	 * example, with five categories and two of them selected, the recipe gets those two and the
	 * label shows the count 2. The change is always marked, even when the selection is unchanged.
	 */
	@Override
	public void addCategorias(){
        newChanges = true;
		int counter = 0;
	    List<RecetaCategoria> finalCategories = new ArrayList<RecetaCategoria>();
	    for (RecetaCategoria categoria: categories) {
		    if (categoria.selected) {
			    finalCategories.add(categoria);
			    counter++;
		    }
	    }

	    receta.categories = finalCategories;
	    setCategoriasText(counter);
    }

	/**
	 * Shows a count such as "2 categories" when the count is above zero, otherwise the prompt to
	 * select categories; layouts without the label are skipped.
	 */
	public void setCategoriasText(int counter) {

        String categText;
        if (counter > 0) {
            categText = getString(R.string.num_categories,counter);
        }
        else
        {
            categText = getString(R.string.select_categories);
        }

        TextView categs = (TextView) findViewById(R.id.recetas_add_edit_categ);
        if (categs != null) {
            categs.setText(categText);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recetas_add_img_main:
			case R.id.recetaImagenOpcional1:
			case R.id.recetaImagenOpcional2:
			case R.id.recetaImagenOpcional3:
			case R.id.recetaImagenOpcional4:
				getFieldForView(v);
                // getFieldForView must run first, because getTempFile picks its slot from
                // pickImageField.
                DrawableUtils.pickImage(this, getTempFile(), getString(R.string.select_image));
				break;
           	case R.id.recetas_add_edit_categ_bg:
				// The dialog receives the current category list wrapped by Parceler under the same
				// key that onCreate reads.
				CategoriesSelectorDialog dialog = new CategoriesSelectorDialog();

		        Bundle bundle = new Bundle();
		        bundle.putParcelable(Recipes.EXTRA_CATEGORIES, Parcels.wrap(categories));
		        dialog.setArguments(bundle);

		        dialog.setCancelable(true);
		        dialog.show(getSupportFragmentManager(), simpleClassName);
		        break;

           	default:
           	break;
		}
	}
	
	/**
	 * Returns the position in categories, or -1 when there is no match.
	 */
	protected int getCategoriaIndex(long categoryId, boolean isBackofficeCategory) {
		int res = -1;
		RecetaCategoria categ = getCategoria(categoryId, isBackofficeCategory);
		if (categ != null) {
			res = categories.indexOf(categ);
		}
		return res;
	}
	
	/**
	 * Searches categories by idBack or idPropio. Returns null when nothing
	 * matches.
	 */
	protected RecetaCategoria getCategoria(long categoryId, boolean isBackofficeCategory) {
		boolean enc = false;
		int pos = 0;
		RecetaCategoria dev = null;
		while ( (!enc) && (pos < categories.size())) {
			RecetaCategoria categoria = categories.get(pos);
			if (isBackofficeCategory) {
				if (categoria.idBack == categoryId) {
					enc = true;
				}
				else {
					pos++;
				}
			}
			else {
				if (categoria.idPropio == categoryId) {
					enc = true;
				}
				else {
					pos++;
				}
			}
		}
		if (enc) {
			dev = categories.get(pos);
		}
		return dev;
	}

}
