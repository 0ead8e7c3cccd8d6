/*
 * Binds the products of a shopping list to rows showing name, quantity and a bought checkbox, plus
 * edit, delete and promo icons. Row clicks, edits and deletes are passed to the context, cast to
 * ShoppingListManualDetail, so the adapter works only inside that activity. It only displays and
 * dispatches: the activity changes the products, and it calls updateProductos or
 * notifyDataSetChanged afterwards.
 */
package com.sytenex.masterchef.shoppingList.detail.manual;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the products of a manual shopping list - builds row views and provides access to the row elements.
 */
public class ManualShoppingListAdapter extends RecyclerView.Adapter<ManualShoppingListAdapter.ViewHolder> {
	/**
	 * The same list object the activity edits, until updateProductos replaces the reference.
	 */
	private List<ListaProducto> products;
	private Context context;

	public ManualShoppingListAdapter(@NonNull Context context, List<ListaProducto> productos) {
		this.context = context;
		this.products = productos;
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_add_manually_row, parent, false);

		return new ViewHolder(v);
	}

	/**
	 * The listeners capture the position from bind time. This stays correct because the activity
	 * refreshes every row with notifyDataSetChanged after each change to the list.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		ListaProducto producto = products.get(position);
		holder.nameText.setText(producto.nombre);
		holder.quantityText.setText(String.valueOf(producto.cantidad));
		holder.checkBox.setChecked(producto.selected);

		holder.rowBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ShoppingListManualDetail) context).onItemClick(holder.checkBox, position);
			}
		});

		try {
			// The promo icon shows when a text file named after the product exists in the app's
			// files directory. The name is trimmed, stripped of every character outside A–Z and
			// a–z, and lowercased, so "Pan de molde" looks for "pandemolde.txt". Accented letters
			// such as ñ are dropped as well.
			File f = new File(context.getFilesDir() + "/" + products.get(position).nombre.trim().replaceAll("[^A-Za-z]", "").toLowerCase(Locale.getDefault()) + ".txt");
			if (f.exists() && f.isFile()) {
				holder.promoImage.setVisibility(View.VISIBLE);
			} else {
				holder.promoImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception while building the path or checking the file leaves the icon visible.
			holder.promoImage.setVisibility(View.VISIBLE);
		}

		holder.editImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ShoppingListManualDetail) context).onEditProduct(position);
			}
		});

		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ShoppingListManualDetail) context).onBorrarProduct(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return products.size();
	}

	/**
	 * Replaces the backing list reference and rebinds every row.
	 */
	public void updateProductos(List<ListaProducto> productos) {
		this.products = productos;

		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rowBackground;
		CheckBox checkBox;
		TextView nameText;
		TextView quantityText;
		ImageView promoImage;
		ImageView editImage;
		ImageView deleteImage;
		public final View view;

		public ViewHolder(View view) {
			super(view);
			this.view = view;

			this.rowBackground = (RelativeLayout) view.findViewById(R.id.bg_add_manually);
			this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			this.nameText = (TextView) view.findViewById(R.id.productoNombre);
			this.quantityText = (TextView) view.findViewById(R.id.productoCantidad);
			this.promoImage = (ImageView) view.findViewById(R.id.promo_imagen);
			this.editImage = (ImageView) view.findViewById(R.id.productoEditar);
			this.deleteImage = (ImageView) view.findViewById(R.id.productoBorrar);
		}
	}
}
