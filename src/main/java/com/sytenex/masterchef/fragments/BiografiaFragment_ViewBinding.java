/*
 * Binds BiografiaFragment's annotated fields to views found inside the given source view and
 * attaches the click handlers declared by its OnClick methods. The constructor looks each view up
 * by id and assigns it to the fragment's field. For clickable views it also keeps its own
 * reference and installs a debounced listener that calls the fragment. unbind reverses this by
 * nulling the fragment's fields, removing each listener and dropping its references. After that
 * the binding cannot be used again.
 */
package com.sytenex.masterchef.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

/**
 * Implements Unbinder so the fragment's base class can release its view references when the view
 * goes away.
 */
public class BiografiaFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private BiografiaFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the fragment's fields
   * are cleared.
   */
  private View view2131296523;

  private View view2131296581;

  private View view2131296582;

  private View view2131296758;

  public BiografiaFragment_ViewBinding(final BiografiaFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, or when the view is not of
    // the requested type.
    target.mImageBiografia = Utils.findRequiredViewAsType(source, R.id.img_detalle, "field 'mImageBiografia'", ImageView.class);
    target.mDetalleView = Utils.findRequiredViewAsType(source, R.id.detalle_view, "field 'mDetalleView'", DetalleView.class);
    // The button is looked up as a plain View first, because the same reference is both cast into
    // the field and given the click listener.
    view = Utils.findRequiredView(source, R.id.fab_compartir, "field 'mFloatingActionButton' and method 'compartir'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab_compartir, "field 'mFloatingActionButton'", FloatingActionButton.class);
    view2131296523 = view;
    // A debounced listener ignores a second click that arrives before the first has been handled,
    // so rapid taps trigger compartir once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.compartir();
      }
    });
    target.mHeaderOverlay = Utils.findRequiredViewAsType(source, R.id.biografia_header_overlay, "field 'mHeaderOverlay'", RelativeLayout.class);
    target.mHeaderDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'mHeaderDivider'");
    // The icon and both play buttons all route to onMultimediaButtonClick, passing the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.multimedia_icon, "field 'mMultimediaIcon' and method 'onMultimediaButtonClick'");
    target.mMultimediaIcon = view;
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_detalle_play_audio, "field 'mAudioPlayButton' and method 'onMultimediaButtonClick'");
    target.mAudioPlayButton = view;
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
    target.mAudioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'mAudioPlayer'", ReproductorAudioView.class);
    target.mTextoCabecera = Utils.findRequiredViewAsType(source, R.id.tv_detalle_header, "field 'mTextoCabecera'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_detalle_play_video, "field 'mVideoPlayButton' and method 'onMultimediaButtonClick'");
    target.mVideoPlayButton = view;
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BiografiaFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBiografia = null;
    target.mDetalleView = null;
    target.mFloatingActionButton = null;
    target.mHeaderOverlay = null;
    target.mHeaderDivider = null;
    target.mMultimediaIcon = null;
    target.mAudioPlayButton = null;
    target.mAudioPlayer = null;
    target.mTextoCabecera = null;
    target.mVideoPlayButton = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes.
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
