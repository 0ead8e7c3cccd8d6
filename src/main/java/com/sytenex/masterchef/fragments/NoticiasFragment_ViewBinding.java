/*
 * Binds NoticiasFragment's ListView field to the view with id lv_noticia when built, and sets it
 * to null on unbind.
 */
package com.sytenex.masterchef.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class NoticiasFragment_ViewBinding implements Unbinder {
  private NoticiasFragment target;

  public NoticiasFragment_ViewBinding(NoticiasFragment target, View source) {
    this.target = target;

    target.mLvNoticia = Utils.findRequiredViewAsType(source, R.id.lv_noticia, "field 'mLvNoticia'", ListView.class);
  }

  @Override
  public void unbind() {
    NoticiasFragment target = this.target;
    // target is cleared here, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvNoticia = null;
  }
}
