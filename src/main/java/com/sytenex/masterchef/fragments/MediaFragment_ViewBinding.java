/*
 * Binds MediaFragment's ListView field to the view with id lv_media on construction and clears it
 * on unbind.
 */
package com.sytenex.masterchef.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    // The view must exist and be a ListView; otherwise the quoted field name is used in the error.
    target.mLvMedia = Utils.findRequiredViewAsType(source, R.id.lv_media, "field 'mLvMedia'", ListView.class);
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvMedia = null;
  }
}
