/*
 * Shows a dialog for editing one product of a shopping list. onCreate fills two text fields from
 * the activity's editingProduct. The confirm button validates the fields and passes the new name
 * and quantity back through activity.editProduct. Either button closes the dialog, except that
 * invalid input leaves it open.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.ListaProducto;

public class ModuleListaCompraEditDialog extends Dialog implements android.view.View.OnClickListener {
	private ModuleListaCompra activity;
	private EditText productNameEditText;
	private EditText productCantidadEditText;
	
	/**
	 * The activity's editingProduct must be set before this dialog is first shown, because
	 * onCreate copies its name and quantity into the fields.
	 */
	public ModuleListaCompraEditDialog(ModuleListaCompra activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, so these
		// two calls must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_lista_edit_dialog);
		setViews();
	}
	
	private void setViews() {
        productNameEditText = (EditText)findViewById(R.id.listaNombre);
        productCantidadEditText = (EditText)findViewById(R.id.listaCantidad);
    	findViewById(R.id.botonCancelar).setOnClickListener(this);
    	findViewById(R.id.botonCrear).setOnClickListener(this);
    	
    	ListaProducto producto = activity.editingProduct;
    	productNameEditText.setText(producto.nombre);
    	// Concatenating with an empty string turns the numeric quantity into text for the field.
    	productCantidadEditText.setText(""+producto.cantidad);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.botonCancelar: {
        	dismiss();
    		break;
        }
        case R.id.botonCrear: {
        	editarProducto();
    		break;
        }
        default:
            Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
        }
	}

	private void editarProducto() {
		// -1 marks a missing or unparseable quantity, so an empty field and text such as "abc" are
		// both rejected by the check below, just like "0"; "3" parses to 3 and passes.
		int cantidad = -1;
		String nombre = productNameEditText.getText().toString();
        String cantidadString = productCantidadEditText.getText().toString();
        if (cantidadString.compareTo("")!=0) {
        	try {
        		cantidad = Integer.valueOf(cantidadString);
        	} catch (NumberFormatException e) {
        		cantidad = -1;
        	}
        }
	
        // On rejection the dialog stays open so the user can correct the values.
        if (nombre.compareTo("")==0 || cantidad < 1) {
        	Toast.makeText(activity, "Valores incorrectos", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        activity.editProduct(nombre, cantidad);
    	dismiss();
	}

}
