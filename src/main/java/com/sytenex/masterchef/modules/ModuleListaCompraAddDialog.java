/*
 * Dialog for adding products to the open list. It reads the activity's three checkable arrays. Its
 * three buttons open section dialogs over them and show "total / checked" counts. The confirm
 * button adds the typed name plus every checked item. On creation it asks the activity to rebuild
 * items from the other lists and then sets the button texts. The activity calls back into the
 * set...Text methods after each section dialog click.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;

import java.util.Locale;

import pl.polidea.sectionedlist.SectionListItem;

public class ModuleListaCompraAddDialog extends Dialog implements View.OnClickListener{

	private ModuleListaCompra activity;
	private Button buttonListas;
	private Button buttonDestacados;
	private EditText productNameEditText;

	/**
	 * Filled with the array length, then the checked count, e.g. 12 items with 3 checked gives "12
	 * totales / 3 seleccionados".
	 */
	private static final String BOTTON_PRODUCTOS_MSG = "%d totales / %d seleccionados";
	private Button buttonRecetas;

	public ModuleListaCompraAddDialog(ModuleListaCompra activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_lista_producto_dialog);
		// Refreshes activity.items before setViews reads its length for the button text.
		activity.getDataFromLists();
		setViews();
	}

	private void setViews() {
		buttonListas = (Button) findViewById(R.id.addListaButton);
		buttonDestacados = (Button) findViewById(R.id.addListaDestacadosButton);
		buttonRecetas = (Button) findViewById(R.id.Button01);

		productNameEditText = (EditText) findViewById(R.id.editText1);
		
		findViewById(R.id.Button03).setOnClickListener(this);
		buttonListas.setOnClickListener(this);
		buttonDestacados.setOnClickListener(this);
		buttonRecetas.setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		setButtonDestacadosText();
		setButtonListText();
		setButtonRecetasText();
	}

	public void setButtonListText() {
		String buttonText = String.format(Locale.getDefault(), BOTTON_PRODUCTOS_MSG, activity.items.length, getTotalChecked(activity.items));
		buttonListas.setText(buttonText);
	}

	public void setButtonDestacadosText() {
		String buttonText = String.format(Locale.getDefault(), BOTTON_PRODUCTOS_MSG, activity.itemsDestacados.length, getTotalChecked(activity.itemsDestacados));
		buttonDestacados.setText(buttonText);
	}

	public void setButtonRecetasText() {
		String buttonText = String.format(Locale.getDefault(), BOTTON_PRODUCTOS_MSG, activity.itemsRecetas.length, getTotalChecked(activity.itemsRecetas));
		buttonRecetas.setText(buttonText);
	}

	/**
	 * Counts checked entries in a linear pass. An empty array gives 0.
	 */
	private int getTotalChecked(SectionListItem[] items) {
		int totalChecked = 0;
		for (SectionListItem sectionListItem : items) {
			if(sectionListItem.checked)
				totalChecked++;
		}
		return totalChecked;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.addListaButton:
			showProductosListas();
			break;
		case R.id.Button01:
			showProductosRecetas();
			break;
		case R.id.addListaDestacadosButton:
			showProductosDestacados();
			break;
		case R.id.Button03:
			// Button03 closes without adding anything.
			dismiss();
			break;
		case R.id.button1:
			addProducts();
			break;
		case R.id.checkBoxTempPaso:
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void showProductosRecetas() {
		activity.showProductosRecetas();
	}

	public void showProductosListas() {
		activity.showProductosListas();
	}

	public void showProductosDestacados() {
		activity.showProductosDestacados();
	}

	private void addProducts() {
		String productName = productNameEditText.getEditableText().toString();
		// An empty field adds no typed product. The checked items are still added.
		if(productName.compareTo("") != 0)
		{
			activity.addProduct(productName);
		}
		// Products from other lists are copied by name only
		for (SectionListItem sectionListItem : activity.items) {
			if(sectionListItem.checked){
				ListaProducto producto = (ListaProducto) sectionListItem.item;
				activity.addProduct(producto.nombre);
			}
		}
		for (SectionListItem sectionListItem : activity.itemsDestacados) {
			if(sectionListItem.checked){
				ListaProducto producto = (ListaProducto) sectionListItem.item;
				// Highlighted and recipe items are added as the same objects, not copies, so
				// addProduct changes them in place. The cast requires every item to hold a
				// ListaProducto.
				activity.addProduct(producto);
			}
		}
		for (SectionListItem sectionListItem : activity.itemsRecetas) {
			if(sectionListItem.checked){
				ListaProducto producto = (ListaProducto) sectionListItem.item;
				activity.addProduct(producto);
			}
		}
		// Dismissing runs the activity's dismiss listener, which clears the recipe checks.
		dismiss();
	}
}
