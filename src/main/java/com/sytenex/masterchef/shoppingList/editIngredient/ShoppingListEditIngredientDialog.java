/*
 * A dialog edits the product held in ShoppingListManualDetail.editingProduct. It fills the name
 * and quantity fields from that product and, on confirm, validates them and passes them back
 * through editProduct. The host must set editingProduct before showing the dialog, because
 * onCreate reads it directly.
 */
package com.sytenex.masterchef.shoppingList.editIngredient;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.shoppingList.detail.manual.ShoppingListManualDetail;

public class ShoppingListEditIngredientDialog extends Dialog implements View.OnClickListener {
    /**
     * The host activity serves as the dialog's context, as the source of the edited product and as
     * the receiver of the new values.
     */
    private ShoppingListManualDetail manualDetail;

    private EditText nameField, quantityField;

    public ShoppingListEditIngredientDialog(ShoppingListManualDetail manualDetail) {
        super(manualDetail);
        this.manualDetail = manualDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_dialog_edit);

        nameField = (EditText) findViewById(R.id.listaNombre);
        quantityField = (EditText) findViewById(R.id.listaCantidad);

        findViewById(R.id.botonCancelar).setOnClickListener(this);
        findViewById(R.id.botonCrear).setOnClickListener(this);

        ListaProducto product = manualDetail.editingProduct;
        nameField.setText(product.nombre);
        // Concatenating with an empty string turns the numeric quantity into text for the field.
        quantityField.setText("" + product.cantidad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.botonCancelar:
                dismiss();
                break;

            case R.id.botonCrear:
                // -1 marks a missing or unparsable quantity, so both cases fail the
                // positive-quantity check below.
                int cantidad = -1;

                String name = nameField.getText().toString();
                String cantidadString = quantityField.getText().toString();
                // An empty field skips parsing. Tracing it: "abc" throws and gives -1, "0" parses
                // but is rejected, and "3" is accepted.
                if (cantidadString.compareTo("") != 0) {
                    try {
                        cantidad = Integer.valueOf(cantidadString);
                    } catch (NumberFormatException e) {
                        cantidad = -1;
                    }
                }
                // The name is checked first, so when both fields are invalid only the name message
                // appears. After either error the dialog stays open.
                if (name.isEmpty()) {
                    Toast.makeText(manualDetail, "Nombre incorrecto", Toast.LENGTH_SHORT).show();
                } else if (cantidad <= 0) {
                    Toast.makeText(manualDetail, "Cantidad incorrecta", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed only after the values have been handed to the host.
                    manualDetail.editProduct(name, cantidad);
                    dismiss();
                }
                break;

            default:
                break;
        }
    }
}
