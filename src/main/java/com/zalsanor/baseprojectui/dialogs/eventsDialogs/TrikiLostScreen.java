/*
 * Shows an end-of-game screen whose layout the constructor chooses; the protected constructor lets
 * a subclass supply a different layout.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalsanor.baseprojectui.R;

/** Full-screen end of a tic-tac-toe game the user lost; a tap closes the game. */
public class TrikiLostScreen extends Dialog {

    private final Context context;
    private final int layout;

    public TrikiLostScreen(Context context) {
        this(context, R.layout.triki_lost);
    }

    /**
     * Any layout passed in must contain a view with id triki_end, or the findViewById call in
     * onCreate returns null.
     */
    protected TrikiLostScreen(Context context, int layout) {
        super(context);
        this.context = context;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        findViewById(R.id.triki_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // If the context is not an Activity, only the dialog closes.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }
}
