/*
 * Shows a BaseView inside a dialog whose header and status bar take the edition's primary colour
 * from ColorEditionHelper. The caller builds it with the view, may set a title, then shows it.
 * onCreate inflates the layout, applies the colour and title, and adds the view to the container
 * frame. The hosted view gets this dialog as its ICustomDialog, so it can close the dialog through
 * OnCloseDialog, while the header's close icon closes it through onClick.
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

/********************
 *
 * @Class Clase dialog customizada que carga una vista BaseView dentro de su contenedor.
 *******************/

public class CustomModalDialogCancelButton extends Dialog implements View.OnClickListener,
        ICustomDialog {

    // Variables globales
    private BaseView mLayoutAttached;
    /**
     * Read only in onCreate, so setDialogTitle must run before the dialog is first shown to take
     * effect.
     */
    private String mTitle;

    public CustomModalDialogCancelButton(Context context, BaseView layoutAttached) {
        super(context, R.style.AppTheme);
        mLayoutAttached = layoutAttached;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_modal_dialog);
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
        // Below Lollipop the status bar keeps the theme colour. The translucent flag is cleared
        // because a colour set with setStatusBarColor is not drawn while it is on.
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
            dismiss();
        }
    }

    @Override
    public void OnCloseDialog() {
        dismiss();
    }
}
