/*
 * Hosts a BaseView in a dialog built on the settings_modal_dialog layout, tinting the header and
 * status bar with the edition's primary colour and showing a title set beforehand. Unlike the
 * other modal dialogs, it reports its closing to a SettingsDialogListener: the close icon,
 * OnCloseDialog called by the hosted view, and the back button all call onClosed. The listener is
 * called without a null check, so the constructor must receive a non-null callback.
 */
package com.sytenex.masterchef.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.utils.ColorEditionHelper;

public class SettingsViewModalDialog extends Dialog implements View.OnClickListener,
        ICustomDialog {


    // Variables globales
    private BaseView mLayoutAttached;
    private String mTitle;

    // Variable necesaria para comunicar desde el propio dialog el cierre del mismo
    SettingsDialogListener mCallback;

    public SettingsViewModalDialog(Context context, BaseView layoutAttached, SettingsDialogListener callback) {
        super(context, R.style.AppTheme);
        mLayoutAttached = layoutAttached;
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_modal_dialog);
        findViewById(R.id.rl_header_custom_dialog).setBackgroundColor(ColorEditionHelper.
                getPrimaryEditionColor(getContext()));
        setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(getContext()));
        if (mTitle != null) {
            ((TextView) findViewById(R.id.tv_custom_dialog)).setText(mTitle);
        }
        findViewById(R.id.img_close_custom_dialog).setOnClickListener(this);
        if (mLayoutAttached != null) {
            mLayoutAttached.setCustomDialogListener(this);
            ((FrameLayout) findViewById(R.id.fl_custom_dialog_container)).addView(mLayoutAttached);
        }
    }

    private void setStatusBarColor(int primaryEditionColor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(primaryEditionColor);
        }
    }

    public void setDialogTitle(String title) {
        mTitle = title;
    }

    @Override
    public void onClick(View v) {
        if (R.id.img_close_custom_dialog == v.getId()) {
            // onClosed is called before dismiss, so at that moment the dialog is still showing.
            mCallback.onClosed();
            dismiss();
        }
    }

    @Override
    public void OnCloseDialog() {
        mCallback.onClosed();
        dismiss();
    }

    /**
     * Método cuyo objetivo es cerrar el dialog cuando se presiona el botón back del móvil y
     * realizar el callback.
     */
    @Override
    public void onBackPressed() {
        // The default back handling cancels the dialog, if it is cancelable, before the listener
        // is told, which is the reverse of the order used by the click paths.
        super.onBackPressed();
        mCallback.onClosed();
    }

    /**
     * Interfaz para notificar el cierre del dialog
     */
    public interface SettingsDialogListener {
        /**
         * Called from the close icon, OnCloseDialog and the back press; a dismiss or cancel
         * started elsewhere does not reach it.
         */
        void onClosed();
    }
}
