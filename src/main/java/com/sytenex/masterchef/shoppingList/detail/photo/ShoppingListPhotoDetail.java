/*
 * Shows a shopping list whose content is a single photo. In "add" mode the user picks that photo,
 * and in any other mode tapping it opens it fullscreen. onCreate restores the list, option and
 * new-photo flag from intent extras or the saved bundle, and onSaveInstanceState writes the same
 * three keys back. Tapping the image starts a picker through DrawableUtils, and onActivityResult
 * writes the chosen bitmap into the file from getOrCreateImageFile and sets hasNewPhoto. Saving,
 * from the menu or the back-press dialog, writes the list only when hasNewPhoto is set and
 * otherwise shows an error dialog.
 */
package com.sytenex.masterchef.shoppingList.detail.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment;
import com.zalsanor.baseprojectui.dialogs.AlertDialogFragment2Buttons;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.utils.DrawableUtils;
import com.zalsanor.utils.PickImageCallback;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.UserImageType;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.detail.manual.ShoppingListManualDetail;
import com.sytenex.masterchef.utils.MCUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

/**
 * Implementing the two-button listener lets the unsaved-photo prompt raised in onBackPressed
 * deliver its button clicks back to this activity.
 */
public class ShoppingListPhotoDetail extends Module implements View.OnClickListener, AlertDialogFragment2Buttons.FinishDialogListener {

    /**
     * Also used as the fragment tag of both dialogs shown here, which onFinishDialog compares
     * against.
     */
    private static final String logTag = ShoppingListPhotoDetail.class.getSimpleName();

    /**
     * The list and option reuse ShoppingListManualDetail's keys, so the same reads in onCreate
     * work for intent extras and for the saved bundle.
     */
    private static final String STATE_HAS_NEW_PHOTO = "hasNewPhoto";

    private TextView titleView;
    private ImageView photoView;
    private TextView messageView;

    private ShoppingList shoppingList;
    /**
     * Holds the last picked bitmap so that it can be recycled when another one replaces it.
     */
    private Bitmap currentBitmap;

    /**
     * Only the exact value "add" selects creation mode: the picker, the add menu item and the
     * new-list title. Null or any other value selects view mode.
     */
    private String option;

    /**
     * Becomes true only after a picked image has been written to disk. It gates saving and the
     * discard prompt on back.
     */
    private boolean hasNewPhoto = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_add_photography);

        this.photoView = (ImageView) this.findViewById(R.id.listaImagen);
        this.titleView = (TextView) this.findViewById(R.id.listaTitulo);
        this.messageView = (TextView) this.findViewById(R.id.mensaje_add_photo);

        this.photoView.setOnClickListener(this);

        // On first creation the intent extras are the source of the list and option. On
        // recreation the saved bundle is.
        Intent intent = this.getIntent();
        if (intent != null && savedInstanceState == null)
            savedInstanceState = intent.getExtras();
        if (savedInstanceState != null) {
            shoppingList = Parcels.unwrap(savedInstanceState.getParcelable(ShoppingListManualDetail.EXTRA_LIST));
            option = savedInstanceState.getString(ShoppingListManualDetail.EXTRA_OPTION);
            // Defaults to false when the key is absent, such as in intent extras that do not carry
            // it.
            hasNewPhoto = savedInstanceState.getBoolean(STATE_HAS_NEW_PHOTO, false);

            this.titleView.setText(shoppingList.nombre);
            // A list without an image reference shows no photo until one is picked.
            if (shoppingList.imageRef != null) {
                String imagePath = config.getUserImagesPath(shoppingList.imageRef);
                File imageFile = new File(imagePath);
                Bitmap bitmap = ApplicationUtils.getImageFromFile(imageFile.getParent());
                if (bitmap != null) {
                    photoView.setImageBitmap(bitmap);
                }
            }
        }

        if (option != null && option.equals("add"))
            setToolbar(getString(R.string.new_shopping_list));
        else
            setToolbar(getString(R.string.titulo_lista));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ShoppingListManualDetail.EXTRA_LIST, Parcels.wrap(shoppingList));
        outState.putString(ShoppingListManualDetail.EXTRA_OPTION, this.option);
        outState.putBoolean(STATE_HAS_NEW_PHOTO, this.hasNewPhoto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_lista_add, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem add = menu.findItem(R.id.menu_lista_add);
        MenuItem share = menu.findItem(R.id.menu_lista_compartir);
        // The hint is hidden only in view mode. In add mode it stays visible until a successful
        // pick hides it in onActivityResult.
        TextView mensaje = (TextView) findViewById(R.id.mensaje_add_photo);
        if (option != null && option.equals("add")) {
            add.setVisible(true);
            share.setVisible(false);
        } else {
            add.setVisible(false);
            share.setVisible(true);
            mensaje.setVisibility(View.GONE);
        }

        // Returning true keeps the menu displayed with the visibility chosen above.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        switch (item.getItemId()) {
            case R.id.menu_lista_add:
                this.saveShoppingList();
                break;

            case R.id.menu_lista_compartir:
                MCUtils.compartirImagen(this, "listaMasterchef", "Compartir Lista Compra", config);
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // An unsaved picked photo triggers a confirmation dialog. Its buttons arrive at
        // onPositiveButtonClicked (save) or onNegativeButtonClicked (discard).
        if (hasNewPhoto) {
            String title, message, acceptText, cancelText;
            title = getString(R.string.guardar_cambios);
            message = getString(R.string.alerta_atencion);
            acceptText = getString(android.R.string.ok);
            cancelText = getString(android.R.string.cancel);
            AlertDialogFragment fragment = AlertDialogFragment2Buttons.newInstance(title, message, acceptText, cancelText);
            fragment.show(getSupportFragmentManager(), logTag);
        } else {
            cancelAndExit();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The file is resolved before the callback runs. Because imageRef is already set by
        // onClick, this yields the same path that was handed to the picker.
        final File imageFile = getOrCreateImageFile();
        DrawableUtils.getPickImage(this,
                imageFile,
                requestCode,
                resultCode,
                imageReturnedIntent,
                new PickImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String path) {
                        // The bitmap is written to the file at quality 90 before the flag is set,
                        // so a later save finds the image on disk.
                        DrawableUtils.saveBitmap(imageFile, bitmap, 90);
                        hasNewPhoto = true;
                        photoView.setImageBitmap(bitmap);
                        messageView.setVisibility(View.GONE);
                        // The old bitmap is recycled only after the view has switched to the new
                        // one, so the view never draws a recycled bitmap.
                        if (currentBitmap != null)
                            currentBitmap.recycle();

                        currentBitmap = bitmap;
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(ShoppingListPhotoDetail.this, R.string.error_while_picking_image, Toast.LENGTH_SHORT).show();
                    }

                    // Cancelling leaves the photo, the flag and the hint unchanged.
                    @Override
                    public void onCanceled() {
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listaImagen: {
                File imageFile = getOrCreateImageFile();
                // Add mode opens the picker aimed at the list's image file. Other modes show that
                // same file fullscreen.
                if (option != null && option.equals("add")) {
                    DrawableUtils.pickImage(this, imageFile, getString(R.string.select_image));
                } else {
                    FullscreenImage.openFullScreenImage(this, imageFile.getAbsolutePath());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFinishDialog(AlertDialogFragment fragment) {
        // in this class, we have localized the listeners
        // however if the fragment is not ours, we let the super class handle it
        if (!logTag.equals(fragment.getTag()))
            super.onFinishDialog(fragment);
    }

    @Override
    public void onPositiveButtonClicked(AlertDialogFragment2Buttons fragment) {
        // If no photo was picked, saving shows an error dialog and the activity stays open.
        saveShoppingList();
    }

    @Override
    public void onNegativeButtonClicked(AlertDialogFragment2Buttons fragment) {
        cancelAndExit();
    }

    /**
     * The photo is already on disk from onActivityResult, so only the list record, carrying its
     * imageRef, is written here, followed by the analytics event.
     */
    private void saveShoppingList() {
        if (hasNewPhoto) {
            SQLAppManager sql = SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config);
            sql.writeListaCompra(shoppingList);

            Map<String, String> params = new HashMap<String, String>();
            params.put("Lista", "Fotografia");
            FlurryAgent.logEvent("FLURRYCREARLISTA", params);

            Toast.makeText(ShoppingListPhotoDetail.this, "La lista ha sido guardada correctamente", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            // The superclass back handler is called, not this class's override, so finishing does
            // not raise the unsaved-photo prompt again.
            super.onBackPressed();
        } else {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance("Debe seleccionar una imagen para continuar", "Error", null);
            // Tagged with logTag so that onFinishDialog does not forward its dismissal to the
            // superclass.
            alertDialogFragment.show(getSupportFragmentManager(), logTag);
        }
    }

    private void cancelAndExit() {
        // Clearing the flag before leaving keeps later back handling from prompting again.
        hasNewPhoto = false;
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The first call reserves a user image reference through SQLAppManager and stores it on the
     * list. Because the list is saved in instance state, recreation reuses it. The parent folder
     * is created so the picker and saveBitmap can write the file.
     */
    private File getOrCreateImageFile() {
        if (shoppingList.imageRef == null) {
            SQLAppManager sql = SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config);
            shoppingList.imageRef = sql.addUserImage(UserImageType.kUserImageMiComida);
        }
        String imagePath = config.getUserImagesPath(shoppingList.imageRef);
        File imageFile = new File(imagePath);
        File imageFolder = imageFile.getParentFile();
        imageFolder.mkdirs();
        
        return imageFile;
    }
}
