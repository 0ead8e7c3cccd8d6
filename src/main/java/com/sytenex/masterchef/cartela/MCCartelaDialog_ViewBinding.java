/*
 * Looks up every required view of the dialog by id in the given source, stores it in the dialog's
 * fields and wires the microphone click to onMicrophoneClick. unbind undoes all of this once; a
 * second call throws IllegalStateException.
 */
package com.sytenex.masterchef.cartela;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sytenex.masterchef.R;

import me.relex.circleindicator.CircleIndicator;

public class MCCartelaDialog_ViewBinding<T extends MCCartelaDialog> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.bgMicro so that unbind can still detach the click listener from it.
   */
  private View microphoneButtonView;

  /**
   * Shortcut constructor for when the source is the dialog's root View.
   */
  public MCCartelaDialog_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  public MCCartelaDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing. The description names the field and method so
    // that the failure message points at them.
    view = finder.findRequiredView(source, R.id.cartela_mirophone_button, "field 'bgMicro' and method 'onMicrophoneClick'");
    target.bgMicro = finder.castView(view, R.id.cartela_mirophone_button, "field 'bgMicro'", LinearLayout.class);
    microphoneButtonView = view;
    // DebouncingOnClickListener drops quick repeated clicks, so a double tap triggers a single
    // permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicrophoneClick();
      }
    });
    target.txtSincronizado = finder.findRequiredViewAsType(source, R.id.cartela_txt_synch, "field 'txtSincronizado'", TextView.class);
    target.txtImagen = finder.findRequiredViewAsType(source, R.id.cartela_item_txt, "field 'txtImagen'", TextView.class);
    target.cartelaBackground = finder.findRequiredView(source, R.id.cartela_bg, "field 'cartelaBackground'");
    target.viewPager = finder.findRequiredViewAsType(source, R.id.cartela_viewpager, "field 'viewPager'", ViewPager.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.cartela_indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgMicro = null;
    target.txtSincronizado = null;
    target.txtImagen = null;
    target.cartelaBackground = null;
    target.viewPager = null;
    target.indicator = null;

    microphoneButtonView.setOnClickListener(null);
    microphoneButtonView = null;

    this.target = null;
  }
}
