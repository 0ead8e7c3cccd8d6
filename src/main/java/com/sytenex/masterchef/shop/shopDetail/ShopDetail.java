/*
 * Shows one product passed in as a Parceler extra, with a large image, texts, a gallery of images
 * and a button that adds the product to the shopping cart. onCreate fills the views and builds one
 * gallery row per secondary image. onChangeImage then swaps the large image by the tapped row's
 * index and moves the selection icon, with currentIndex shared between the two. onComprar logs
 * analytics, writes the product through SQLAppManager and confirms with a dialog. The toolbar menu
 * opens the cart using state inherited from ShopBase.
 */
package com.sytenex.masterchef.shop.shopDetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.models.TWFile;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.ShopBase;

import java.util.HashMap;

import org.parceler.Parcels;

public class ShopDetail extends ShopBase {

    private static final String simpleName = ShopDetail.class.getSimpleName();
    public static final String EXTRA_PRODUCTO = simpleName + "_producto";

    Producto producto;

    private int currentIndex = 0;

    private ImageView imagenPrincipal;
    private ImageView galleryImage;
    private LinearLayout galleryLayout;

    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tienda_detalle);

        // Get Layout Inflater
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recogemos extras del Intent
        Intent intent = getIntent();
        // Intent extras take precedence: whenever an Intent is present its extras replace the
        // saved state, so savedInstanceState is only read when getIntent returns null.
        Bundle b = savedInstanceState;
        if (intent != null) {
            b = intent.getExtras();
        }
        if (b != null) {
            // The product arrives wrapped by Parceler under EXTRA_PRODUCTO, the same key
            // onSaveInstanceState writes.
            Parcelable parcelable = b.getParcelable(EXTRA_PRODUCTO);
            producto = Parcels.unwrap(parcelable);
        }

        setToolbar(getString(R.string.shop));

        // Referencias a elementos del layout
        RelativeLayout productoImagen_bg = (RelativeLayout) findViewById(R.id.productoImagen_bg);
        imagenPrincipal = (ImageView) findViewById(R.id.productoImagen);
        galleryImage = (ImageView) findViewById(R.id.galleryImage);
        TextView nombre = (TextView) findViewById(R.id.productoTitulo);
        TextView nombreLargo = (TextView) findViewById(R.id.productoTituloLargo);
        TextView precio = (TextView) findViewById(R.id.productoPrecio);
        TextView descripcion = (TextView) findViewById(R.id.productoDescripcion);

        // Asignamos la imagen principal
        if (producto.imagenPrim != null && producto.imagenPrim.url != null) {
            // The large image and its tap-to-fullscreen listener are only set up when the primary
            // image has a URL; otherwise the layout's own image stays and tapping it does nothing.
            Utils.displayImage(producto.imagenPrim.url, imagenPrincipal, R.drawable.int_thumb_img_xl_center, null, this.config);
            productoImagen_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullscreenImage.openFullScreenImage(v.getContext(), producto.imagenPrim.url);
                }
            });
        }

        // Asignamos el resto de valores
        nombre.setText(producto.nombre);
        nombreLargo.setText(producto.nombreLar);
        // Shows the string form of precio followed by a euro sign, e.g. 12.5 becomes "12.5€".
        precio.setText(String.format("%s€", producto.precio));
        descripcion.setText(producto.descripcion);

        // Obtenemos el layout de las galerías
        galleryLayout = (LinearLayout) findViewById(R.id.programa_perfil_gallery);

        // OnClick funcionalidad botón Comprar
        TextView comprar = (TextView) findViewById(R.id.producto_txt_comprar);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComprar();
            }
        });

        // Ponemos la imagenPrim
        if (producto.imagenPrim != null) {
            // onChangeImage maps gallery child 0 to this primary image, so the secondary rows
            // added below are looked up from index 1 onward.
            Utils.displayImage(producto.imagenPrim.url, galleryImage, R.drawable.int_thumb_img_list_m, null, this.config);
        }

        // Cargamos las imágenes secundarias
        if (producto.imagensSecund != null) {
            ViewGroup row = null;
            for (TWFile f : producto.imagensSecund) {
                // Rows are appended in list order, which onChangeImage relies on when it maps a
                // child at index i greater than 0 to imagensSecund.get(i - 1).
                row = (ViewGroup) inflater.inflate(R.layout.tienda_detalle_row, galleryLayout, false);
                galleryLayout.addView(row);
                // The row layout is read by position: child 0 is the thumbnail and child 1 is the
                // selection icon. The icon starts INVISIBLE, so it is hidden but still takes up
                // its space.
                ImageView imageView = (ImageView) row.getChildAt(0);
                ImageView icon = (ImageView) row.getChildAt(1);
                icon.setVisibility(View.INVISIBLE);
                Utils.displayImage(f.url, imageView, R.drawable.int_thumb_img_list_m, null, this.config);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the intent key so onCreate can read it back, although onCreate falls back
        // to saved state only when there is no Intent.
        outState.putParcelable(EXTRA_PRODUCTO, Parcels.wrap(producto));
    }

    /**
     * Receives the tapped gallery view, switches the large image to that entry and moves the
     * selection icon to it. currentIndex remembers the selected child and starts at 0.
     */
    public void onChangeImage(View v) {
        // Obtenemos el índice de la imagen a mostrar
        int indice = galleryLayout.indexOfChild(v);
        // Taps on a view that is not a direct child of galleryLayout, or on the entry already
        // selected, change nothing.
        if (indice == -1 || indice == this.currentIndex) {
            return;
        }

        // Ocultamos el icono anterior
        ViewGroup group = (ViewGroup) galleryLayout.getChildAt(this.currentIndex);
        View iconPrev = group.getChildAt(1);
        // The previous icon becomes GONE rather than INVISIBLE, so it no longer keeps its space.
        iconPrev.setVisibility(View.GONE);

        // Mostramos la nueva imagen
        group = (ViewGroup) galleryLayout.getChildAt(indice);
        View icon = group.getChildAt(1);
        icon.setVisibility(View.VISIBLE);

        // Obtenemos la imagen
        if (indice == 0) {
            if (producto.imagenPrim != null) {
                Utils.displayImage(producto.imagenPrim.url, imagenPrincipal, R.drawable.int_thumb_img_xl_center, null, this.config);
            } else {
                imagenPrincipal.setImageResource(R.drawable.int_thumb_img_xl_center);
            }
        } else {
            TWFile file = producto.imagensSecund.get(indice - 1);
            Utils.displayImage(file.url, imagenPrincipal, R.drawable.int_thumb_img_xl_center, null, this.config);

        }

        // Actualizamos índice
        this.currentIndex = indice;
    }

    /**
     * The analytics event carries the product name under "Item" and is logged before the product
     * is written to the cart.
     */
    public void onComprar() {
        // Analítica
        HashMap<String, String> param = new HashMap<>();
        param.put("Item", producto.nombre);
        FlurryAgent.logEvent("FLURRYADDITEMCARRO", param);

        // Añadimos el item al Carro de la Compra
        SQLAppManager dbHelper = SQLAppManager.getInstance(this, this.uniqueUserManager, this.syncroEngine, this.config);
        dbHelper.writeProducto(producto);

        // The dialog is not cancelable, so the back button and outside taps do not close it; only
        // the Aceptar button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ShopDetail.this, R.style.MyAlertDialogStyle);
        builder
                .setMessage("Se ha añadido el producto al carro de la compra")
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tienda, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the cart item, which is handled here; for any other item the result
        // comes from the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_tienda:
                // Opens the cart with the productos list inherited from ShopBase, not only the
                // product shown here.
                openShopCart(this.productos);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
