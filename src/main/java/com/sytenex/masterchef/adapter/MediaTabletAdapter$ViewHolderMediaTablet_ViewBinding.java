/*
 * Connects each view of a media grid holder to its view-holder fields and later disconnects them.
 * The constructor looks up every field's view in the item layout by id and stores it with its type
 * checked; a required view that is missing ends the lookup with an exception. unbind clears those
 * fields again.
 */
package com.sytenex.masterchef.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class MediaTabletAdapter$ViewHolderMediaTablet_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. It is set to null by unbind, which marks the bindings as cleared.
   */
  private MediaTabletAdapter.ViewHolderMediaTablet target;

  public MediaTabletAdapter$ViewHolderMediaTablet_ViewBinding(
      MediaTabletAdapter.ViewHolderMediaTablet target, View source) {
    this.target = target;

    target.tituloNoticia = Utils.findRequiredViewAsType(source, R.id.tv_titulo_noticia, "field 'tituloNoticia'", TextView.class);
    target.descripcion = Utils.findRequiredViewAsType(source, R.id.tv_descripcion, "field 'descripcion'", TextView.class);
    target.duracionVideo = Utils.findRequiredViewAsType(source, R.id.tv_duracion_video, "field 'duracionVideo'", TextView.class);
    target.fechaVideo = Utils.findRequiredViewAsType(source, R.id.tv_fecha_video, "field 'fechaVideo'", TextView.class);
    target.imgElemento = Utils.findRequiredViewAsType(source, R.id.img_noticia, "field 'imgElemento'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so a second unbind call finds
    // null and throws instead of clearing nothing.
    MediaTabletAdapter.ViewHolderMediaTablet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tituloNoticia = null;
    target.descripcion = null;
    target.duracionVideo = null;
    target.fechaVideo = null;
    target.imgElemento = null;
  }
}
