/*
 * Binds the views of a tablet detail screen to fields of a DetalleActivityTablet and routes clicks
 * on five views to its methods. unbind undoes both. The constructor looks up each view by id under
 * one root view and casts it where the field has a narrower type, so it must run after the
 * activity's layout is set. It keeps its own references to the clickable views so that unbind can
 * detach their listeners. Compared with the phone binding, it also binds a news list and a scroll
 * view, and it takes the back action from toolbar_back.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sytenex.masterchef.widgets.ReproductorAudioView;
import com.sytenex.masterchef.widgets.detalle.DetalleView;

public class DetalleActivityTablet_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null here means the binding has already been released.
   */
  private DetalleActivityTablet target;

  /**
   * This and the next three view fields are held so that unbind can remove each listener, apart
   * from nulling the target's own fields.
   */
  private View fabCompartirView;

  private View multimediaIconView;

  private View videoPlayButtonView;

  private View audioPlayButtonView;

  private View backView;

  /**
   * The window's decor view is the lookup root, so the activity's content view must already be set
   * or every required lookup fails.
   */
  public DetalleActivityTablet_ViewBinding(DetalleActivityTablet target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws IllegalStateException, with the quoted field in its message, when the
   * id is absent under source. The AsType variant also throws when the view has another class. So
   * a layout missing any of these ids fails here instead of leaving a null field for later.
   */
  public DetalleActivityTablet_ViewBinding(final DetalleActivityTablet target, View source) {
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
    // The view is looked up once as a plain View and then cast for the typed field, so the same
    // instance serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.fab_compartir_detalle, "field 'mFloatingActionButton' and method 'compartir'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab_compartir_detalle, "field 'mFloatingActionButton'", FloatingActionButton.class);
    fabCompartirView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its re-enable
    // post, so a fast double tap calls compartir once.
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
    // All three media views call the same onMultimediaButtonClick with the clicked view, so the
    // target must tell them apart by that argument.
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
    // The news list and scroll view are bound only in this tablet binding, so the tablet layout
    // must contain noticiasList and nestedScroll.
    target.mNoticiasList = Utils.findRequiredViewAsType(source, R.id.noticiasList, "field 'mNoticiasList'", ListView.class);
    target.mAudioPlayer = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'mAudioPlayer'", ReproductorAudioView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'mScrollView'", ScrollView.class);
    target.mHeaderDivider = Utils.findRequiredView(source, R.id.header_divider, "field 'mHeaderDivider'");
    target.mDividerDetalle = Utils.findRequiredView(source, R.id.v_divider_detalle, "field 'mDividerDetalle'");
    // toolbar_back is bound only for its click handler. The target has no field for it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'clickBack'");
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
    DetalleActivityTablet target = this.target;
    // target is cleared before the fields are nulled, so a second call to unbind lands on this
    // check and throws.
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
    target.mNoticiasList = null;
    target.mAudioPlayer = null;
    target.mScrollView = null;
    target.mHeaderDivider = null;
    target.mDividerDetalle = null;

    // The listeners are removed through this binding's own references, because the target has no
    // field for the back view.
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
