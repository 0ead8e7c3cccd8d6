/*
 * Binds SplashScreen's imageView field to the view with id imageView, looked up in the window's
 * decor view by default. unbind clears the field, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  public SplashScreen_ViewBinding(SplashScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    // Throws at bind time if the view is missing or is not an ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
