/*
 * Activity for one shopping list. It loads a ListaCompra by the "listaId" extra, or creates one
 * from the extras. It then loads the list's products and builds three arrays of checkable
 * SectionListItems: products of other lists, highlighted products and recipe ingredients.
 * ModuleListaCompraAddDialog and SectionListDialog read and check those arrays. Row taps, adds,
 * edits and deletes change the productos list that the adapter shares, keep lista.totalchecked in
 * step, write through sdk and refresh the counter text. Sharing stitches the screen into one
 * bitmap, saves it as a PNG in the cache folder and opens a chooser.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.polidea.sectionedlist.SectionListDialog;
import pl.polidea.sectionedlist.SectionListItem;
import pl.polidea.sectionedlist.sectionListListener;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleListaCompra extends Module implements sectionListListener {
    /**
     * Request codes passed to startActivityForResult so onActivityResultActivity can tell which
     * share returned.
     */
    private static final int WHATSAPP_CODE = 3333;
    public static final int EMAIL_CODE = 4444;
    /**
     * Filled with checked count then total, e.g. 2 checked of 5 products gives "Productos
     * comprados: 2 de 5".
     */
    private static final String PRODUCTOS_COMPRADOS = "Productos comprados: %d de %d";
    private ModuleListaCompraAddDialog cdd;
    private ModuleListaCompraAdapter adapter;
    private ListView listView;
    private TextView productosCompradosText;
    public ListaCompra lista;
    private ArrayList<ListaProducto> productos;



    /**
     * Checkable products from the other lists. Rebuilt by getDataFromLists, which the add dialog
     * calls each time it is created.
     */
    public SectionListItem[] items;
    public SectionListItem[] itemsDestacados;
    public SectionListItem[] itemsRecetas;
    /**
     * Picks which array getItems hands to the next SectionListDialog: true for itemsDestacados,
     * false for items.
     */
    public boolean showDestacados = false;

    private ArrayList<MCReceta> recetas;

    /**
     * Product targeted by the edit or delete dialog. It is read later from the dialog callbacks,
     * so it must be set before those dialogs open.
     */
    public ListaProducto editingProduct;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lista_lista);
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        // getData must run before setViews, because setViews reads lista and productos.
        getData();
        setViews();
    }

    private void getData() {
        // -1 marks "no id given", so it selects the create branch below.
        long listaId = getIntent().getLongExtra("listaId", -1);
        if(listaId == -1)
        {
            // No list id given: create a new list from the intent extras
            lista = new ListaCompra();
            lista.categoria = getIntent().getIntExtra("categoria", -1);
            lista.nombre = getIntent().getStringExtra("nombre");
            Timestamp ts = new Timestamp(new Date().getTime());
            // Stores the creation day as a dd/MM/yyyy string, not as a number.
            String sDate = new SimpleDateFormat("dd/MM/yyyy").format(ts);
            lista.timestamp = sDate;
            sdk.writeListaCompraDB(lista);
        }else
        {
            lista = sdk.getListaCompra(listaId);
        }
        // The lookup uses the id from the intent even on the create branch, where it is -1.
        productos = sdk.getProductos(listaId);
        // All three selection arrays are built up front, so the add dialog's button counts can
        // read them at once.
        getDataFromLists();
        getDataFromDestacados();
        getRecetasData();
    }

    private void getRecetasData() {
        // Both recipe sources are merged into the list returned by getRecetasModule and then
        // sorted with RecetaComparatorTitle. Equal section names therefore sit next to each other
        // in the dialog.
        recetas = sdk.getRecetasModule();
        recetas.addAll(sdk.getMCRecetas());

        Collections.sort(recetas, new MCReceta.RecetaComparatorTitle());

        // One item per ingredient, sectioned by recipe title
        ArrayList<SectionListItem> items = new ArrayList<>();

        for(int i = 0; i < recetas.size(); i++)
        {
            MCReceta receta = recetas.get(i);
            // A recipe with no ingredients adds no items, so it gets no section. The dialog later
            // casts each ingredient to ListaProducto, so ingredientes must hold ListaProducto
            // objects.
            for(int j = 0; j < receta.ingredientes.size(); j++) {
                SectionListItem item = new SectionListItem(receta.ingredientes.get(j), receta.titulo);
                items.add(item);
            }
        }

        itemsRecetas = new SectionListItem[items.size()];
        items.toArray(itemsRecetas);
    }

    private void getDataFromDestacados() {
        // Shared static list from ModuleLista. When it is null, an empty array results, and
        // showProductosDestacados then only shows a toast.
        ArrayList<ListaProducto> destacados = ModuleLista.productosDestacados;
        if(destacados == null)
            destacados = new ArrayList<>();
        itemsDestacados = new SectionListItem[destacados.size()];
        for(int i = 0; i < destacados.size(); i++)
            itemsDestacados[i] = new SectionListItem(destacados.get(i), "Productos destacados");
    }

    public void getDataFromLists() {
        ArrayList<SectionListItem> itemsArrayList = new ArrayList<>();

        // Products of every other shopping list, sectioned by list name
        ArrayList<ListaCompra> listas = sdk.getListasCompra();
        for (ListaCompra listaCompra : listas) {
            // Skips the list on screen, so its own products are never offered for copying into
            // itself.
            if(listaCompra.id == lista.id)
                continue;
            ArrayList<ListaProducto> productos = sdk.getProductos(listaCompra.id);
            for (ListaProducto listaProducto : productos) {
                // Clears the flag on these loaded copies only. Copying into this list later takes
                // just the name.
                listaProducto.selected = false;
                SectionListItem item = new SectionListItem(listaProducto, listaCompra.nombre);
                itemsArrayList.add(item);
            }
        }
        items = new SectionListItem[itemsArrayList.size()];
        itemsArrayList.toArray(items);
    }
    private void setViews() {
        TextView tituloTV = (TextView) findViewById(R.id.listaTitulo);
        tituloTV.setText(lista.nombre);
        productosCompradosText = (TextView) findViewById(R.id.textView4);
        setCompradosText();
        listView = (ListView) findViewById(R.id.listView1);
        // The adapter gets the same ArrayList instance, so later adds and removes on productos are
        // what it shows after notifyDataSetChanged.
        adapter = new ModuleListaCompraAdapter(this, productos);
        listView.setAdapter(adapter);
    }

    private void setCompradosText() {
        String productosCompradosString = String.format(PRODUCTOS_COMPRADOS, lista.totalchecked, productos.size());
        productosCompradosText.setText(productosCompradosString);
    }

    public void onItemClick(CheckBox checkbox, int position) {
        ListaProducto producto  = productos.get(position);
        // The flag, the checkbox and the counter must change together. totalchecked is kept equal
        // to the number of selected products, and a mismatch would show wrong "comprados" text.
        producto.selected = !producto.selected;
        checkbox.setChecked(producto.selected);
        if(producto.selected){
            lista.totalchecked++;
        }else{
            lista.totalchecked--;
        }
        setCompradosText();
        // Both the product and the list are written, because the flag lives on the product and the
        // counter on the list.
        sdk.writeListaProductoDB(producto);
        sdk.writeListaCompraDB(lista);
    }

    public void onAdd(View view) {
        cdd = new ModuleListaCompraAddDialog(this);
        cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Only recipe items are unchecked on dismiss. items is rebuilt on the next
                // onCreate, and itemsDestacados keeps its checks.
                for(SectionListItem item : itemsRecetas)
                    item.checked =false;
            }
        });

        cdd.show();
        Window window = cdd.getWindow();
        // Sizing and a transparent background must follow show(), because the window takes its
        // final layout once shown. The same pattern repeats for every dialog here.
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Relies on cdd created by onAdd, so it only works while the add dialog exists. It is reached
     * through onClickSectionList when a section dialog is used from that dialog.
     */
    public void refreshListText() {
        cdd.setButtonDestacadosText();
        cdd.setButtonListText();
        cdd.setButtonRecetasText();
    }


    public int getNumProductos() {
        return productos.size();
    }

    public void addProduct(String name) {
        ListaProducto producto = new ListaProducto();
        producto.nombre = name;
        producto.cantidad = 1;
        producto.destacado = false;
        addProduct(producto);
    }

    /**
     * Also used with highlighted and recipe products passed directly. Those objects are changed in
     * place and then appended to productos.
     */
    public void addProduct(ListaProducto producto) {
        producto.selected = false;
        producto.listaCompraRef = lista.id;
        // Positions are 1-based and one past the highest position held: with 3 products the new one gets at least 4.
        producto.posicion = getNumProductos()+1;
        // Trace: with positions 1, 2 and 5, the start value is 3+1=4. The values 1 and 2 are below
        // 4, and 5>=4 raises it to 6. Gaps from deletions therefore don't cause a clash.
        for (ListaProducto p : productos)
            if (p.posicion >= producto.posicion)
                producto.posicion = p.posicion + 1;
        // Written before being added locally, so the sdk call sees the final posicion and
        // listaCompraRef.
        sdk.writeListaProductoDB(producto);
        productos.add(producto);
        adapter.notifyDataSetChanged();
        setCompradosText();
    }


    public void showProductosListas() {
        // Empty arrays end with a toast, so an empty dialog never opens.
        if(items.length == 0)
        {
            Toast.makeText(this, "No hay productos de otras listas", Toast.LENGTH_SHORT).show();
            return;
        }
        showDestacados = false;
        // getItems is read once here, so showDestacados must be set just before this call.
        SectionListDialog cdd = new SectionListDialog(this, getItems(), this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProductosDestacados() {
        if(itemsDestacados.length == 0)
        {
            Toast.makeText(this, "No hay productos destacados", Toast.LENGTH_SHORT).show();
            return;
        }
        showDestacados = true;
        SectionListDialog cdd = new SectionListDialog(this, getItems(), this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    public void showProductosRecetas() {
        if(itemsRecetas.length == 0)
        {
            Toast.makeText(this, "No hay productos de recetas", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes itemsRecetas directly and leaves showDestacados as it was.
        SectionListDialog cdd = new SectionListDialog(this, itemsRecetas, this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }




    @Override
    public void onClickSectionList() {
        refreshListText();
    }

    public SectionListItem[] getItems() {
        return showDestacados ? itemsDestacados : items;
    }

    public void onEditProduct(int productPosition) {
        editingProduct = productos.get(productPosition);
        ModuleListaCompraEditDialog cdd = new ModuleListaCompraEditDialog(this);
        cdd.show();
        Window window = cdd.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void editProduct(String nombre, int cantidad) {
        editingProduct.nombre = nombre;
        editingProduct.cantidad = cantidad;
        sdk.writeListaProductoDB(editingProduct);
        // Passing the same list only triggers notifyDataSetChanged, which redraws the edited row.
        adapter.setProductos(productos);
    }

    public void onBorrarProduct(int productPosition) {
        editingProduct = productos.get(productPosition);
        new AlertDialog.Builder(this)
                .setTitle("Atención")
                .setMessage("¿Desea borrar \""+editingProduct.nombre+"\"?")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sdk.deleteListaProductoDB(editingProduct);
                        // The counter only drops when the deleted product was checked. This keeps
                        // totalchecked equal to the number of selected products.
                        if(editingProduct.selected)
                            lista.totalchecked--;
                        sdk.writeListaCompraDB(lista);
                        // Removes by object, not by position, because the captured position may no
                        // longer match after earlier changes.
                        productos.remove(editingProduct);
                        adapter.setProductos(productos);
                        setCompradosText();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setIcon(R.drawable.launcher_icon)
                .show();

    }

    // Stitches header, list rows and footer into one tall bitmap
    public Bitmap takeScreenShot() {
        // Pieces are collected top to bottom and drawn in that order, and their heights add up to
        // the final canvas height.
        List<Bitmap> bmps = new ArrayList<>();
        int totalHeight = 0;
        View listaHeader = findViewById(R.id.listaHeader);
        totalHeight += getBitmapForView(listaHeader, bmps);
        View imageView2 = findViewById(R.id.imageView2);
        totalHeight += getBitmapForView(imageView2, bmps);
        View relativeLayout1 = findViewById(R.id.relativeLayout1);
        totalHeight += getBitmapForView(relativeLayout1, bmps);
        totalHeight += getBitmapForListView(listView, bmps);
        View footerLayout = findViewById(R.id.footerLayout);
        totalHeight += getBitmapForView(footerLayout, bmps);
        // Width comes from the list view's measured width, so pieces wider than that are cut off
        // at the right.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
        Bitmap bmp = bmps.get(i);
        bigcanvas.drawBitmap(bmp, 0f, iHeight, paint);
        iHeight += bmp.getHeight();
            // Each piece is recycled right after it is drawn, so the bmps entries can't be reused
            // afterwards.
            bmp.recycle();
        }
        return bigbitmap;
    }
    public int getBitmapForView(final View view, final List<Bitmap> bmps) {
        view.setDrawingCacheEnabled(true);
        // Copies the cache before disabling it, because turning the cache off releases that
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        bmps.add(bitmap);
        return bitmap.getHeight();
    }

    // Renders every adapter row, including ones not on screen
    public int getBitmapForListView(final ListView view, final List<Bitmap> bmps) {
        ListAdapter adapter = view.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        for (int i = 0; i < itemscount; i++) {
            // Rows are inflated fresh with no recycled view, so off-screen rows and the extra add
            // row are rendered too.
            View childView = adapter.getView(i, null, view);
            // Exact width with unspecified height lets each row take its natural height. layout()
            // is then required before the drawing cache can be built.
            childView.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }
        return allitemsheight;
    }

    public String saveImage(Bitmap pBitmap) {
        // The fixed name means each share overwrites the previous screenshot.
        File mFileTemp = new File(ApplicationUtils.getCachePath(), "screenshot.png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mFileTemp);
            // PNG is lossless, so Bitmap.compress ignores the quality value 85. A false return
            // gives null, the same as an exception.
            if (!pBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut))
                return null;
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Null is the only failure signal, and the callers check for it before sharing.
        return mFileTemp.getAbsolutePath();
    }

    public void onActivityResultActivity(int requestCode, int resultCode, Intent data) {
        // The flag is set in onStop and cleared in onResume. The screen closes only if this runs
        // while the activity is still marked as having left the foreground for the share.
        if (mailClientOpened) {

            if(requestCode == WHATSAPP_CODE){
                onBackPressed();
            }
            else if (requestCode == EMAIL_CODE) {
                onBackPressed();
            }
        }
    }

    // Set while another app (mail, WhatsApp) has the foreground
    private boolean mailClientOpened = false;

    @Override
    public void onStop() {
        mailClientOpened = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        mailClientOpened = false;
        super.onResume();
    }

    public void shareWhatsapp(View view) {
        // The send footer is hidden while the screenshot is taken, so the buttons don't appear in
        // the shared image.
        findViewById(R.id.footerEnviar2).setVisibility(View.INVISIBLE);
        Bitmap bm = takeScreenShot();
        findViewById(R.id.footerEnviar2).setVisibility(View.VISIBLE);
        String path = saveImage(bm);
        if (path == null) {
            Toast.makeText(this, "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();
            return;
        }
        shareWhatsappImage(path);
    }
    private void shareWhatsappImage(String path) {
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("image/*");
        // Restricts the intent to one app package. resolveActivity then returns null when that app
        // is missing, and a toast is shown instead.
        waIntent = waIntent.setPackage("com.whatsapp");
        if (waIntent.resolveActivity(getPackageManager()) != null) {
            Uri uri = Uri.fromFile(new File(path));
            waIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Cleared before each external launch, in both share paths.
            InterAppTionSDK.shouldPauseInteraction = false;
            startActivityForResult(Intent.createChooser(waIntent, "Compartir por Whatsapp"), WHATSAPP_CODE);
        } else {
            Toast.makeText(this, "WhatsApp no instalado", Toast.LENGTH_SHORT).show();
        }
    }


    public void shareEmail(View view) {
        findViewById(R.id.footerEnviar2).setVisibility(View.INVISIBLE);
        Bitmap bm = takeScreenShot();
        findViewById(R.id.footerEnviar2).setVisibility(View.VISIBLE);
        // No null check here: a failed save reaches shareEmail as null, and the mail then goes out
        // without an attachment.
        String path = saveImage(bm);
        shareEmail(path, "Lista de la compra: " + lista.nombre, "Para comprar...");
    }
    private void shareEmail(String filePath, String subject, String message) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // The "message/rfc822" type limits the chooser to mail-capable apps. When none exist,
        // startActivityForResult throws ActivityNotFoundException, which is caught below.
        i.setType("message/rfc822");
        if (filePath !=null && filePath.compareTo("") != 0) {
            Uri uri = Uri.parse("file://" + filePath);
            i.putExtra(Intent.EXTRA_STREAM, uri);
        }
        try {
            InterAppTionSDK.shouldPauseInteraction = false;
            startActivityForResult(Intent.createChooser(i, "Enviar email con ..."), EMAIL_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No dispone de clientes de correo instalados", Toast.LENGTH_SHORT) .show();
        }
    }
}
