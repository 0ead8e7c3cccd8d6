package com.sytenex.masterchef;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with an OK button.
 */
public class AlertDialogManager {

	/**
	 * status true adds a success icon, false a failure icon, null none.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null);
		if (status != null) {
			builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		}
		builder.show();
	}
}
