/*
 * Binds the two views that a subsection row holder needs by looking each one up by id in the row
 * view and checking its type, and clears them again on unbind. findRequiredViewAsType throws if a
 * view is missing or is of another type, so the row layout must contain both ids.
 */
package com.sytenex.masterchef.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class SubsectionAdapter$ViewHolderSubsection_ViewBinding implements Unbinder {
  private SubsectionAdapter.ViewHolderSubsection target;

  public SubsectionAdapter$ViewHolderSubsection_ViewBinding(SubsectionAdapter.ViewHolderSubsection target,
      View source) {
    this.target = target;

    target.tvSubsecction = Utils.findRequiredViewAsType(source, R.id.tvSubsecction, "field 'tvSubsecction'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubsectionAdapter.ViewHolderSubsection target = this.target;
    // The first unbind sets target to null, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubsecction = null;
    target.imageView = null;
  }
}
