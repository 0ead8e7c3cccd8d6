/*
 * Bundles the play, pause and stop controls, each as a CList, so each control can be a single view
 * or a group of views.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.View;

public class Controls {
    public final CList play;
    public final CList pause;
    public final CList stop;

    /**
     * Single views are wrapped in one-element CLists, and CLists that are passed in are kept as
     * given.
     */
    public Controls(View play, View pause, View stop) {
        this.play = new CList(play);
        this.pause = new CList(pause);
        this.stop = new CList(stop);
    }

    public Controls(CList play, View pause, View stop) {
        this.play = play;
        this.pause = new CList(pause);
        this.stop = new CList(stop);
    }

    public Controls(View play, CList pause, View stop) {
        this.play = new CList(play);
        this.pause = pause;
        this.stop = new CList(stop);
    }

    public Controls(CList play, CList pause, View stop) {
        this.play = play;
        this.pause = pause;
        this.stop = new CList(stop);
    }

    public Controls(CList play, CList pause, CList stop) {
        this.play = play;
        this.pause = pause;
        this.stop = stop;
    }

    /**
     * Without a stop control, stop stays null and must be checked before use.
     */
    public Controls(CList play, CList pause) {
        this.play = play;
        this.pause = pause;
        this.stop = null;
    }
}
