/*
 * Hosts a BaseView in a dialog built on the information_modal_dialog layout, with a header and
 * status bar tinted in the edition's primary colour. A title given through setDialogTitle before
 * the first show replaces the header text; when none is given, the layout's own text stays. The
 * hosted view receives this dialog as listener before being added to the container, so it can
 * dismiss it through OnCloseDialog; the close icon dismisses it too.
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

public class InformationViewModalDialog extends Dialog implements View.OnClickListener,
        ICustomDialog {


    // Variables globales
    private BaseView mLayoutAttached;
    private String mTitle;

    public InformationViewModalDialog(Context context, BaseView layoutAttached) {
        super(context, R.style.AppTheme);
        mLayoutAttached = layoutAttached;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_modal_dialog);
        findViewById(R.id.rl_header_custom_dialog).setBackgroundColor(ColorEditionHelper.
                getPrimaryEditionColor(getContext()));
        setStatusBarColor(ColorEditionHelper.getPrimaryEditionColor(getContext()));
        if (mTitle != null) {
            ((TextView) findViewById(R.id.tv_custom_dialog)).setText(mTitle);
        }
        findViewById(R.id.img_close_custom_dialog).setOnClickListener(this);
        // With a null view the container is left empty and nothing receives the close listener.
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
        // The id check keeps any other view that reuses this listener from closing the dialog.
        if (R.id.img_close_custom_dialog == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void OnCloseDialog() {
        dismiss();
    }
}
