package com.sytenex.masterchef;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with an OK button.
 */
public class AlertDialogManager {

	/**
	 * status true adds a success icon, false a failure icon.
	 */
	public void showAlertDialog(Context context, String title, String message, boolean status) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
