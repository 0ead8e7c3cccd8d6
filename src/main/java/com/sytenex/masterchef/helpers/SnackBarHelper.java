/*
 * Creating an instance immediately shows a long-duration snackbar on the given view, with the text
 * taken from a string resource id.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarHelper {

    Snackbar snackBar;

    public SnackBarHelper(Context context, View view, int mensaje){

        snackBar = Snackbar.make(view, context.getResources().getString(mensaje), Snackbar.LENGTH_LONG);

        if(!snackBar.isShownOrQueued())
            snackBar.show();
    }
}
