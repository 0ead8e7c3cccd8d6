/*
 * Lets the user add ingredients to the recipe being edited, either by typing a name or by picking
 * ingredients already used in other recipes. On create it gathers every other recipe's ingredients
 * into one array of section items grouped under each recipe's title, then wires the buttons. The
 * picker button opens a sectioned list dialog on that same array, and that dialog's callback
 * refreshes the button's total and selected count. Add hands the typed name and every checked item
 * to the manual-recipe activity and closes.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import pl.polidea.sectionedlist.SectionListDialog;
import pl.polidea.sectionedlist.SectionListItem;
import pl.polidea.sectionedlist.sectionListListener;

public class ModuleRecetasAddIngredientDialog extends Dialog implements
		android.view.View.OnClickListener, sectionListListener {
	private ModuleRecetasManual activity;
	private EditText productNameEditText;
	private Button buttonIngredientes;
	/**
	 * Filled with the item count and then the checked count, so 12 items with 3 ticked reads "12
	 * totales / 3 seleccionados".
	 */
	private static final String BOTTON_PRODUCTOS_MSG = "%d totales / %d seleccionados";
	private ArrayList<MCReceta> recetas;
	public pl.polidea.sectionedlist.SectionListItem[] itemsRecetas;

	public ModuleRecetasAddIngredientDialog(ModuleRecetasManual a) {
		super(a);
		this.activity = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_recetas_add_ingredient_dialog);

		// getData must run first, because setViews ends in setButtonText, which reads
		// itemsRecetas.
		getData();
		setViews();

	}

	private void getData() {
		recetas = activity.sdk.getRecetasModule();
		recetas.addAll(activity.sdk.getMCRecetas());
		// Items are appended in this sorted order, so the sections come out alphabetically by
		// recipe title.
		Collections.sort(recetas, new MCReceta.RecetaComparatorTitle());

		ArrayList<SectionListItem> items = new ArrayList<SectionListItem>();

		for (int i = 0; i<recetas.size(); i++){
			MCReceta receta = recetas.get(i);
			// The recipe being edited is skipped by id so that its own ingredients are not offered
			// back to it.
			if (receta.id != activity.receta.id){
				for (int j=0; j<receta.ingredientes.size(); j++)
				{
					SectionListItem item =new SectionListItem(receta.ingredientes.get(j),receta.titulo);
					items.add(item);
				}
			}
		}
		itemsRecetas = new SectionListItem[items.size()];
		itemsRecetas = items.toArray(itemsRecetas);
	}

	private void setViews() {

		productNameEditText = (EditText) findViewById(R.id.editText1);
		buttonIngredientes = (Button) findViewById(R.id.addListaButton);

		findViewById(R.id.buttonCancel).setOnClickListener(this);
		findViewById(R.id.buttonAdd).setOnClickListener(this);
		buttonIngredientes.setOnClickListener(this);

		setButtonText();
	}

	public void setButtonText() {
		String buttonText = String.format(Locale.getDefault(),
				BOTTON_PRODUCTOS_MSG, itemsRecetas.length,
				getTotalChecked(itemsRecetas));
		buttonIngredientes.setText(buttonText);

	}

	private int getTotalChecked(SectionListItem[] items) {
		int totalChecked = 0;
		for (SectionListItem item : items) {
			if (item.checked) {
				totalChecked++;
			}
		}
		return totalChecked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCancel:
			this.dismiss();
			break;
		case R.id.buttonAdd:
			addIngredient();
			break;
		case R.id.addListaButton:
			showProductosRecetas();
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void addIngredient() {
		String nombre = productNameEditText.getText().toString();
		if (nombre.compareTo("") != 0) {
			activity.addIngredient(nombre);
		}
		
		for (SectionListItem item : itemsRecetas) {

			if (item.checked) {
				// The cast assumes every ingredient stored on a recipe is a ListaProducto. The
				// check flags are the ones toggled in the section list dialog, which works on this
				// same array.
				ListaProducto producto = (ListaProducto) item.item;
				activity.addIngredient(producto);
			}
		}
		dismiss();
	}

	public void showProductosRecetas() {
		
		if (itemsRecetas.length == 0) {
			Toast.makeText(activity, "No hay productos de otras recetas",
					Toast.LENGTH_SHORT).show();
		} else {
			SectionListDialog dialogo = new SectionListDialog(activity,
					itemsRecetas, ModuleRecetasAddIngredientDialog.this);
			dialogo.show();

			Window window = dialogo.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	@Override
	public void onClickSectionList() {
		setButtonText();
	}
}
