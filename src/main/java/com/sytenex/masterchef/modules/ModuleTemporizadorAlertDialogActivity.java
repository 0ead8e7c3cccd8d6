package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the step text of a finished timer (extra "Message") until the user accepts it.
 */
public class ModuleTemporizadorAlertDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("Paso de la elaboraci\u00F3n")
				.setMessage(getIntent().getStringExtra("Message"))
				.setCancelable(false)
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
