/*
 * Binds each cart product to a row showing its name, image, unit count and line price, with plus
 * and minus buttons that change the units. Each change is written through dbManager and triggers a
 * recompute of the cart total. That total is pushed back to the ShoppingCart screen through
 * setTotalPrice. Prices are stored as strings with comma decimals and are formatted back with
 * commas.
 */
package com.sytenex.masterchef.shop.shoppingCart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.Producto;

import java.util.List;

final class ShoppingCartAdapter extends RecyclerView.Adapter {

    /**
     * Same list object as ShoppingCart.cartProducts, so a reload there shows up here.
     */
    private List<Producto> products;
    private ShoppingCart cart;
    private Config config;

    SQLAppManager dbManager;

    ShoppingCartAdapter(ShoppingCart cart, List<Producto> products, SQLAppManager dbManager, Config config) {
        this.cart = cart;
        this.products = products;
        this.dbManager = dbManager;
        this.config = config;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tienda_carrito_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final Producto producto = products.get(position);
        viewHolder.titleView.setText(producto.nombre);
        // Falls back to a placeholder drawable; a product with no primary image passes a null URL.
        Utils.displayImage(producto.imagenPrim != null ? producto.imagenPrim.url : null, viewHolder.imageView, Integer.valueOf(R.drawable.int_thumb_img_list_m),  null, config);
        // Listeners are set on every bind, replacing those left by the row's previous product.
        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the shared product object, saves it, then refreshes this row and the
                // total.
                producto.unidades++;
                dbManager.writeProducto(producto);
                viewHolder.unitsView.setText(String.format("%d", producto.unidades));
                viewHolder.priceView.setText(String.format("%s€", formatPrice(producto.precio, producto.unidades)));

                updateTotalPrice();
            }
        });
        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Units never drop below 1 here; a product is removed from the cart by swiping
                // instead.
                if (producto.unidades > 1) {
                    producto.unidades--;
                    dbManager.writeProducto(producto);
                    viewHolder.unitsView.setText(String.format("%d", producto.unidades));
                    viewHolder.priceView.setText(String.format("%s€", formatPrice(producto.precio, producto.unidades)));

                    updateTotalPrice();
                }
            }
        });

        viewHolder.unitsView.setText(String.format("%d", producto.unidades));
        viewHolder.priceView.setText(String.format("%s€", formatPrice(producto.precio, producto.unidades)));

        // Every bind recomputes the whole cart total, not just this row's price.
        updateTotalPrice();
    }

    /**
     * For price '2,5' and 4 units, 2.5*4 gives 10.0, a whole number, so the result is '10'. With 3
     * units, 7.5 gives '7.50', and its dot is turned into a comma.
     */
    static String formatPrice(String price, int units) {
        float priceFloat = Float.valueOf(price.replace(',', '.'));

        return formatAmount(priceFloat * units).replace('.', ',');
    }

    /**
     * A whole amount is printed with no decimals through an int cast; any other amount gets two
     * decimals in the default locale.
     */
    private static String formatAmount(float amount) {
        String out;
        if (amount == (long) amount) {
            out = String.format("%d", (int) amount);
        } else {
            out = String.format("%.2f", amount);
        }

        return out;
    }

    /**
     * Sums price times units over all products and sends the formatted total to the screen.
     */
    final void updateTotalPrice() {
        float totalPrice = 0;
        for (Producto producto: products) {
            float priceFloat = Float.valueOf(producto.precio.replace(',', '.'));
            totalPrice = totalPrice + (priceFloat * producto.unidades);
        }

        cart.setTotalPrice(formatAmount(totalPrice).replace('.', ','));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView unitsView;
        RelativeLayout plusButton;
        RelativeLayout minusButton;

        /**
         * Looks up the row's child views once, so binding does not search the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;

            imageView = (ImageView) view.findViewById(R.id.actualidadPreviewImage);
            titleView = (TextView) view.findViewById(R.id.actualidadTitleLabel);
            priceView = (TextView) view.findViewById(R.id.precio);
            unitsView = (TextView) view.findViewById(R.id.unidades);
            plusButton = (RelativeLayout) view.findViewById(R.id.buttonPlus);
            minusButton = (RelativeLayout) view.findViewById(R.id.buttonMinus);
        }
    }
}
