/*
 * Binds MediaTabletFragment's RecyclerView field to the view with id recycler_media when built,
 * and sets it back to null on unbind.
 */
package com.sytenex.masterchef.fragments;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class MediaTabletFragment_ViewBinding implements Unbinder {
  private MediaTabletFragment target;

  public MediaTabletFragment_ViewBinding(MediaTabletFragment target, View source) {
    this.target = target;

    target.mRecyclerMedia = Utils.findRequiredViewAsType(source, R.id.recycler_media, "field 'mRecyclerMedia'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MediaTabletFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerMedia = null;
  }
}
