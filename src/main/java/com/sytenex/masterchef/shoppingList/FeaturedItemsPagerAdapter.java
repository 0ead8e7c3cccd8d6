/*
 * Builds the pages of a ViewPager from a list of products, putting products 2p and 2p+1 on page p.
 * Each page is inflated fresh in instantiateItem, added to the container and returned as its own
 * key, which isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.sytenex.masterchef.shoppingList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;

import java.util.List;

/** The featured products of the shopping lists screen, two a page; the last page may hold one. */
public class FeaturedItemsPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<ListaProducto> productos;
    private final Config config;

    public FeaturedItemsPagerAdapter(Context context, List<ListaProducto> productos, Config config) {
        this.context = context;
        this.productos = productos;
        this.config = config;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 products give (5+1)/2 = 3 pages, 4 give 2, and an empty list gives 0.
        return (productos.size() + 1) / 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.lista_destacados_page, container, false);
        showProduct(page.findViewById(R.id.listaDestacado1), productos.get(position * 2));
        View second = page.findViewById(R.id.listaDestacado2);
        // On the last page of an odd list, position 2 with 5 products asks for index 5, which is
        // past the end, so the second slot is hidden instead.
        if (position * 2 + 1 < productos.size()) {
            showProduct(second, productos.get(position * 2 + 1));
        } else {
            // Keeps the empty slot's space, so a lone product stays in its own slot.
            second.setVisibility(View.INVISIBLE);
        }
        container.addView(page);
        return page;
    }

    private void showProduct(View slot, ListaProducto producto) {
        ((TextView) slot.findViewById(R.id.destacadoNombre)).setText(producto.nombre);
        ((TextView) slot.findViewById(R.id.destacadoDescripcion)).setText(producto.descripcion);
        // Without an image URL the slot keeps the image the layout inflates with, since each page
        // is a new view.
        if (producto.imgUrl != null) {
            Utils.displayImage(producto.imgUrl, (ImageView) slot.findViewById(R.id.destacadoImagen), R.drawable.int_thumb_img_list_m, null, config);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
