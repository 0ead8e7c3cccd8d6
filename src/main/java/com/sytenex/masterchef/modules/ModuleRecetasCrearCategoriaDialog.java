/*
 * Asks for a new category name and passes it to the recipes activity's agregarCategoria. The
 * dialog closes only when a name was given, and Cancel closes it without adding anything.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;

public class ModuleRecetasCrearCategoriaDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ModuleRecetas activity;
	private EditText categoriaNameEditText;

	public ModuleRecetasCrearCategoriaDialog(ModuleRecetas a) {
		super(a);
		this.activity = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be dropped before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_recetas_crear_categoria_dialog);
		setViews();
	}

	private void setViews() {

		categoriaNameEditText = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.buttonCancel).setOnClickListener(this);
		findViewById(R.id.buttonAdd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCancel:
			this.dismiss();
			break;
		case R.id.buttonAdd:
			addCategoria();
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void addCategoria() {
		String nombre = categoriaNameEditText.getText().toString();
		// Only the exact empty string is refused, so a name made only of spaces is passed on. On
		// refusal the dialog stays open and shows a toast.
		if (nombre.compareTo("") != 0) {
			activity.agregarCategoria(nombre);			
			dismiss();
		}else{
			Toast.makeText(activity, "Inserte un nombre de categoría válido", Toast.LENGTH_SHORT)
			.show();
		}
	}
}
