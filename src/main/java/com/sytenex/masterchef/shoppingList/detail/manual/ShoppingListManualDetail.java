/*
 * Shows and edits one manual shopping list, held in lista. The list arrives through intent extras,
 * or through the saved state on re-creation. Row callbacks from ManualShoppingListAdapter toggle
 * the bought state, edit products or delete them. Products chosen in
 * ShoppingListAddIngredientDialog come back through addProduct. Each change is applied to
 * lista.ingredientes and written through SQLAppManager, and the "bought of total" line is
 * refreshed from lista.totalchecked.
 */
package com.sytenex.masterchef.shoppingList.detail.manual;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.ShoppingLists;
import com.sytenex.masterchef.shoppingList.addIngredient.ShoppingListAddIngredientDialog;
import com.sytenex.masterchef.shoppingList.editIngredient.ShoppingListEditIngredientDialog;
import com.sytenex.masterchef.utils.MCUtils;

import java.util.List;

import org.parceler.Parcels;

public class ShoppingListManualDetail extends Module
		implements ShoppingListAddIngredientDialog.ModuleListaCompraDialogListener {

	private static final String tag = ShoppingListManualDetail.class.getSimpleName();

	public static final String EXTRA_OPTION = tag + "_option";
	public static final String EXTRA_LIST = tag + "_list";

	public static final String OPTION_ADD = "add";
	public static final String OPTION_DETAIL = "detalle";

	private RecyclerView recyclerView;
	private ManualShoppingListAdapter adapter;

	private TextView titleText;
	private TextView soldCountText;

	/**
	 * OPTION_ADD marks a newly created list, which changes the toolbar title and hides sharing.
	 */
	private String option;
	public ShoppingList lista;
	/**
	 * Product targeted by the latest edit or delete action, kept so later callbacks can reach it.
	 */
	public ListaProducto editingProduct;
	public List<ListaProducto> featuredItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_add_manually);
		setToolbar("Lista de la compra");

		titleText = (TextView) findViewById(R.id.listaTitulo);
		soldCountText = (TextView) findViewById(R.id.textView4);

		recyclerView = (RecyclerView) findViewById(R.id.recyler_add_manually);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		Intent intent = getIntent();
		// Without a saved bundle, the intent extras are used instead. Both use the same keys,
		// which onSaveInstanceState writes.
		if (savedInstanceState == null && intent != null) savedInstanceState = intent.getExtras();
		// A list must be present whenever a bundle is. Without any bundle the adapter is never
		// created.
		if (savedInstanceState != null) {
			option = savedInstanceState.getString(EXTRA_OPTION);

			lista = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_LIST));
			featuredItems = Parcels.unwrap(savedInstanceState.getParcelable(ShoppingLists.EXTRA_FEATURED_ITEMS));

			if (option != null && option.equals(OPTION_ADD)) {
				setToolbar("Nueva lista");
			}

			titleText.setText(lista.nombre);
			adapter = new ManualShoppingListAdapter(this, lista.ingredientes);
			recyclerView.setAdapter(adapter);
			updateSoldCount();
		}
	}

	/**
	 * Writes the same keys that onCreate reads, so a re-created activity restores the option, the
	 * list and the featured products.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(EXTRA_OPTION, option);
		outState.putParcelable(EXTRA_LIST, Parcels.wrap(lista));
		outState.putParcelable(ShoppingLists.EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));
	}

	/**
	 * Formats R.string.sold_products with the bought count and the total. For example, 2 of 5
	 * products passes (2, 5).
	 */
	private void updateSoldCount() {
		String productosCompradosString = getString(R.string.sold_products, lista.totalchecked,
				lista.ingredientes.size());
		this.soldCountText.setText(productosCompradosString);
	}

	/**
	 * Toggles the bought flag and keeps totalchecked in step with it. Checking an item when 2 were
	 * checked makes 3, and unchecking it returns to 2. The product and then the list are written,
	 * so the stored count matches the stored flags.
	 */
	public void onItemClick(CheckBox checkbox, int position) {
		SQLAppManager manager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
		ListaProducto producto = lista.ingredientes.get(position);
		producto.selected = !producto.selected;
		checkbox.setChecked(producto.selected);
		if (producto.selected) {
			lista.totalchecked++;
		} else {
			lista.totalchecked--;
		}
		updateSoldCount();
		manager.writeProducto(producto);
		manager.writeListaCompra(lista);
	}

	public void onAdd(View boton) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(ShoppingListAddIngredientDialog.EXTRA_LIST, Parcels.wrap(lista));
		arguments.putParcelable(ShoppingLists.EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));

		ShoppingListAddIngredientDialog addProductDialog = new ShoppingListAddIngredientDialog();
		addProductDialog.setArguments(arguments);
		addProductDialog.show(getSupportFragmentManager(), tag);
	}

	/**
	 * Every product added here starts unbought and belongs to this list, so totalchecked needs no
	 * change.
	 */
	@Override
	public void addProduct(ListaProducto producto) {
		producto.selected = false;
		producto.listaCompraRef = lista.id;
		// Positions are one-based: a list with 3 products gives the new one position 4.
		producto.posicion = lista.ingredientes.size() + 1;

		// Written before it joins the in-memory list.
		SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config)
				.writeProducto(producto);

		lista.ingredientes.add(producto);
		adapter.notifyDataSetChanged();

		updateSoldCount();
	}

	/**
	 * Stores the product so editProduct can change it later, then shows the edit dialog sized to
	 * its content on a transparent background.
	 */
	public void onEditProduct(int posicion) {
		this.editingProduct = lista.ingredientes.get(posicion);
		ShoppingListEditIngredientDialog cdd = new ShoppingListEditIngredientDialog(this);
		cdd.show();
		// Resizing is done after show(), and only if the dialog has a window.
		Window window = cdd.getWindow();
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	/**
	 * Applies the new name and amount to the product chosen in onEditProduct, writes it, and
	 * rebinds the rows.
	 */
	public void editProduct(String name, int amount) {
		editingProduct.nombre = name;
		editingProduct.cantidad = amount;

		SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config)
				.writeProducto(editingProduct);

		adapter.updateProductos(lista.ingredientes);
	}

	/**
	 * Asks for confirmation before deleting. Nothing changes if the user answers No.
	 */
	public void onBorrarProduct(int position) {
		final SQLAppManager manager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
		editingProduct = lista.ingredientes.get(position);

		new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				.setTitle(getString(R.string.alerta_atencion))
				.setMessage("¿Desea borrar \"" + editingProduct.nombre + "\"?")
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								manager.deleteProducto(editingProduct);

								// Deleting a bought product lowers the bought count, so the count
								// never exceeds the remaining products.
								if (editingProduct.selected) {
									lista.totalchecked--;
								}
								manager.writeListaCompra(lista);

								// Removes the product from memory only after the product is
								// deleted and the list written.
								lista.ingredientes.remove(editingProduct);
								adapter.updateProductos(lista.ingredientes);

								updateSoldCount();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_lista_detalle, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Sharing starts visible and is hidden for a list still being created.
		MenuItem compartir = menu.findItem(R.id.menu_lista_compartir);
		compartir.setVisible(true);

		// opción añadir: ocultar compartir
		if (option != null && option.equals(ShoppingListManualDetail.OPTION_ADD)) {
			compartir.setVisible(false);
		}

		return true;
	}

	/**
	 * Sharing calls MCUtils.compartirImagen. Every other item goes to the base Module.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {

			case R.id.menu_lista_compartir:

				MCUtils.compartirImagen(this, "listaMasterchef", "Compartir Lista Compra", config);

				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}
}
