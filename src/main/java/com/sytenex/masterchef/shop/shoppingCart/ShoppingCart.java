/*
 * Shows the shopping cart screen. On creation it rebuilds the cart from stored cart rows matched
 * against the productos list, gives that same list to ShoppingCartAdapter and sets up
 * swipe-to-dismiss deletion. A dismissed row is deleted from the database, the list is reloaded in
 * place and the total is recomputed. The buy button turns the cart into JSON and opens it as a URL
 * parameter. The activity and the adapter share one cartProducts list object, so a reload must
 * clear and refill it rather than replace it.
 */
package com.sytenex.masterchef.shop.shoppingCart;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.shop.ShopBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart extends ShopBase {

    private static final String TAG = ShoppingCart.class.getSimpleName();

    private RecyclerView recyclerView;
    LinearLayout backgroundLayout;
    private TextView totalPriceView;

    /**
     * Shared with the adapter: loadCartProducts refills this exact object, which is how the
     * adapter sees each reload.
     */
    List<Producto> cartProducts;
    private ShoppingCartAdapter adapter;

    /**
     * Encodes s as UTF-8 bytes and builds a new string that reads each byte as one ISO-8859-1
     * character, so a two-byte character becomes two chars. Returns null if a charset is
     * unsupported, and a null s throws from getBytes.
     */
    public static String convertToUTF8(String s){

        String out = null;

        try {
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return out;
    }//convertToUTF8

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tienda_carrito);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Toolbar
        setToolbar(getString(R.string.shop));

        //Linear Layout para el fondo del slide
        backgroundLayout = (LinearLayout) findViewById(R.id.listview_desliza_fondo);

        //Listview productos
        recyclerView = (RecyclerView) findViewById(R.id.listViewProductos);
        totalPriceView = (TextView) findViewById(R.id.totalPrice);
        findViewById(R.id.producto_txt_comprar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComprar();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SwipeToDismissTouchListener<RecyclerViewAdapter> listener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(recyclerView),
                        new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(RecyclerViewAdapter view, int position) {
                                // position indexes cartProducts directly, which matches the
                                // adapter's rows because both use the same list.
                                Producto producto = cartProducts.get(position);
                                SQLAppManager.getInstance(ShoppingCart.this, uniqueUserManager,
                                        syncroEngine, config)
                                        .deleteProductoCarrito(producto);

                                // Removes the product locally, then actualizarCeldasProductos
                                // reloads from the database, which no longer holds the row, and
                                // notifies the adapter of the removal at position.
                                cartProducts.remove(producto);
                                actualizarCeldasProductos(position);

                                // Recomputes the total the same way as the adapter. Prices use
                                // comma decimals, so '2,50' with 3 units adds 7.5. A whole total
                                // such as 6.0 prints as '6', any other total gets two decimals,
                                // and dots become commas.
                                float totalPrice = 0;
                                for (Producto p : cartProducts) {
                                    float price = Float.valueOf(p.precio.replace(',', '.'));
                                    totalPrice = totalPrice + (price * p.unidades);
                                }
                                String total;
                                if (totalPrice == (long) totalPrice) {
                                    total = String.format("%d", (int) totalPrice);
                                } else {
                                    total = String.format("%.2f", totalPrice);
                                }
                                setTotalPrice(total.replace('.', ','));


                                // Only hides the background once the cart is empty; it is shown
                                // again by a reload.
                                if (cartProducts.size() == 0) {
                                    backgroundLayout.setVisibility(View.GONE);
                                }


                            }
                        });
        // The dismiss listener receives the list's touch events and also a scroll listener that it
        // builds itself.
        recyclerView.setOnTouchListener(listener);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) listener.makeScrollListener());
        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping the delete area commits the pending swipe dismissals, which runs
                        // onDismiss; tapping undo restores the swiped row.
                        if (view.getId() == R.id.bg_delete || view.getId() == R.id.img_delete) {
                            listener.processPendingDismisses();
                        } else if (view.getId() == R.id.txt_undo) {
                            listener.undoPendingDismiss();
                        }
                    }
                }) {
            // Overridden with an empty body, so requests to disallow interception are ignored.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        // Must run after backgroundLayout is found, because it sets that layout's visibility. It
        // must also run before the adapter is built, because the adapter keeps a reference to this
        // list.
        loadCartProducts();

        SQLAppManager dbManager = SQLAppManager.getInstance(this, uniqueUserManager,
                syncroEngine, config);
        adapter = new ShoppingCartAdapter(this, cartProducts, dbManager, config);
        recyclerView.setAdapter(adapter);

        if (cartProducts.size() > 0) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }

    }

    private void loadCartProducts() {
        // Keeps the existing list object when there is one, so the adapter holding it sees the new
        // contents.
        if (cartProducts == null) {
            cartProducts = new ArrayList<>();
        } else {
            cartProducts.clear();
        }
        SQLAppManager dbManager = SQLAppManager.getInstance(this, uniqueUserManager,
                                                            syncroEngine, config);
        List<Producto> cartProductsSQL = dbManager.getProductosCarrito();
        if (cartProductsSQL != null && cartProductsSQL.size() > 0) {
            Producto productoSQL;
            for(int i = 0; i < cartProductsSQL.size(); i++) {
                productoSQL = cartProductsSQL.get(i);
                int id = productoSQL.id;
                Producto p = null;
                // Looks up the stored id in productos. With duplicate ids the last match wins, and
                // a stored row with no match is left out of the cart.
                for (Producto producto: productos) {
                    if (id == producto.id){
                        p = producto;
                    }
                }
                if (p!=null) {
                    // Adds the catalog object itself, with the stored unit count copied onto it,
                    // so later unit changes alter that shared object.
                    p.unidades = productoSQL.unidades;
                    cartProducts.add(p);
                }
            }
        }
        if (cartProducts.size() > 0){
            backgroundLayout.setVisibility(View.VISIBLE);
        }else{backgroundLayout.setVisibility(View.GONE);}


    }

    /**
     * COMPRAR LOS PRODUCTOS DEL CARRITO
     */
    public void onComprar(){

        // Logs a buy-button analytics event before building the cart.
        FlurryAgent.logEvent("FLURRYBOTONCOMPRAR");

        // Builds an object whose line_items array holds one getJsonToBuy entry per cart product,
        // in list order.
        JSONArray lineItems = new JSONArray();
        for (Producto producto: cartProducts) {
            lineItems.put(producto.getJsonToBuy());
        }

        JSONObject cart = new JSONObject();
        try {
            cart.put("line_items", lineItems);
        }catch (JSONException e){
        }

        // The JSON text goes through convertToUTF8 and is appended as the cart query parameter
        // with no further encoding.
        Utils.openUrl(this, "https://www.elcorteingles.es/tienda/commons/externalProducts/addExternalProductsOcio.jsp?cart="+convertToUTF8(cart.toString()), "Tienda MasterChef");
    }

    /**
     * Appends the euro sign; callers pass an amount that is already formatted, such as '7,50'.
     */
    public void setTotalPrice(String totalPrice) {
        totalPriceView.setText(String.format("%s€", totalPrice));
    }

    /**
     * Reloads cartProducts from the database, then tells the adapter that one row left at
     * position, so only that removal is animated.
     */
    public void actualizarCeldasProductos(int position){

        loadCartProducts();
        adapter.notifyItemRemoved(position);

    }
}
