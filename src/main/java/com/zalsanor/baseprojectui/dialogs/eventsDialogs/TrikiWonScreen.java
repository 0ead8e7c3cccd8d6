package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.content.Context;

import com.zalsanor.baseprojectui.R;

/** Full-screen end of a tic-tac-toe game the user won; a tap closes the game. */
public class TrikiWonScreen extends TrikiLostScreen {

    public TrikiWonScreen(Context context) {
        super(context, R.layout.triki_won);
    }
}
