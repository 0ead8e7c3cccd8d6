/*
 * Binds the toolbar, tab strip, pager and title of DetalleParticipanteActivity by id and connects
 * img_back to its clickBack method. unbind clears all of these. Each lookup throws when its id is
 * missing or the view has the wrong class, so the layout must contain all five ids.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class DetalleParticipanteActivity_ViewBinding implements Unbinder {
  private DetalleParticipanteActivity target;

  /**
   * Kept only so that unbind can remove the back view's listener, because the target has no field
   * for it.
   */
  private View backView;

  public DetalleParticipanteActivity_ViewBinding(DetalleParticipanteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetalleParticipanteActivity_ViewBinding(final DetalleParticipanteActivity target,
      View source) {
    this.target = target;

    View view;
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mtoolbar'", Toolbar.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener lets one tap through until the main thread re-enables it, so finish
    // is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    DetalleParticipanteActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtoolbar = null;
    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbarTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
