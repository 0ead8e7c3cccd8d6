/*
 * Binds the views of the phone detail screen to fields of a DetalleActivity and routes clicks on
 * five views to its methods. unbind reverses both. Each lookup by id under the root view throws
 * when the id is missing or the class does not match, so the layout must contain every id used
 * here. The clickable views are also kept in this binding's own fields so that their listeners can
 * be detached later. It matches the tablet binding except that it has no news list or scroll view
 * and uses cv_content_back for the back action.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

public class DetalleActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as released.
   */
  private DetalleActivity target;

  /**
   * This and the next four view fields exist only so that unbind can clear the click listeners.
   */
  private View fabCompartirView;

  private View multimediaIconView;

  private View videoPlayButtonView;

  private View audioPlayButtonView;

  private View backView;

  /**
   * The root is the window's decor view, so the content view has to be set before this runs.
   */
  public DetalleActivity_ViewBinding(DetalleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The fields are assigned in order. The first missing or wrongly typed id throws, and the fields
   * after it stay unset.
   */
  public DetalleActivity_ViewBinding(final DetalleActivity target, View source) {
    this.target = target;

    View view;
    target.mtoolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'mtoolbar'");
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mTextoCabecera = Utils.findRequiredViewAsType(source, R.id.tv_detalle_header, "field 'mTextoCabecera'", TextView.class);
    target.mTextoResumen = Utils.findRequiredViewAsType(source, R.id.tv_resumen_detalle, "field 'mTextoResumen'", TextView.class);
    target.mTitulo = Utils.findRequiredViewAsType(source, R.id.tv_titulo_detalle, "field 'mTitulo'", TextView.class);
    target.mFecha = Utils.findRequiredViewAsType(source, R.id.tv_fecha_detalle, "field 'mFecha'", TextView.class);
    target.mAutor = Utils.findRequiredViewAsType(source, R.id.tv_autor_detalle, "field 'mAutor'", TextView.class);
    target.mTextoTituloCorto = Utils.findRequiredViewAsType(source, R.id.tv_short_title_detalle, "field 'mTextoTituloCorto'", TextView.class);
    target.mDetalleView = Utils.findRequiredViewAsType(source, R.id.detalle_view, "field 'mDetalleView'", DetalleView.class);
    // One lookup feeds both the cast FloatingActionButton field and the listener, so both refer to
    // the same view.
    view = Utils.findRequiredView(source, R.id.fab_compartir_detalle, "field 'mFloatingActionButton' and method 'compartir'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab_compartir_detalle, "field 'mFloatingActionButton'", FloatingActionButton.class);
    fabCompartirView = view;
    // The debouncing listener ignores repeat taps until a main-thread post re-enables clicks, so
    // compartir runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.compartir();
      }
    });
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.img_detalle, "field 'mBackgroundImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.multimedia_icon, "field 'mMultimediaIcon' and method 'onMultimediaButtonClick'");
    target.mMultimediaIcon = view;
    multimediaIconView = view;
    // The multimedia icon and both play buttons share onMultimediaButtonClick and pass the clicked
    // view so the target can branch on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_detalle_play_video, "field 'mVideoPlayButton' and method 'onMultimediaButtonClick'");
    target.mVideoPlayButton = view;
    videoPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_detalle_play_audio, "field 'mAudioPlayButton' and method 'onMultimediaButtonClick'");
    target.mAudioPlayButton = view;
    audioPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultimediaButtonClick(p0);
      }
    });
    target.mAudioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'mAudioPlayer'", ReproductorAudioView.class);
    target.mHeaderDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'mHeaderDivider'");
    target.mDividerDetalle = Utils.findRequiredView(source, R.id.v_divider_detalle, "field 'mDividerDetalle'");
    // cv_content_back has no field on the target. Only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.cv_content_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    DetalleActivity target = this.target;
    // target is cleared first, so calling unbind twice throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtoolbar = null;
    target.mToolbarTitle = null;
    target.mTextoCabecera = null;
    target.mTextoResumen = null;
    target.mTitulo = null;
    target.mFecha = null;
    target.mAutor = null;
    target.mTextoTituloCorto = null;
    target.mDetalleView = null;
    target.mFloatingActionButton = null;
    target.mBackgroundImage = null;
    target.mMultimediaIcon = null;
    target.mVideoPlayButton = null;
    target.mAudioPlayButton = null;
    target.mAudioPlayer = null;
    target.mHeaderDivider = null;
    target.mDividerDetalle = null;

    // The listeners are removed after the target's fields are nulled. The binding's own references
    // are the only handle on the back view.
    fabCompartirView.setOnClickListener(null);
    fabCompartirView = null;
    multimediaIconView.setOnClickListener(null);
    multimediaIconView = null;
    videoPlayButtonView.setOnClickListener(null);
    videoPlayButtonView = null;
    audioPlayButtonView.setOnClickListener(null);
    audioPlayButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
