/*
 * Connects each view of a news grid holder to its fields and later disconnects them. The
 * constructor looks up four required views by id with their types checked, and a missing one
 * raises an exception. unbind nulls the fields.
 */
package com.sytenex.masterchef.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class NoticiaTabletAdapter$ViewHolderNoticiaTablet_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. Its null value is what makes a second unbind fail.
   */
  private NoticiaTabletAdapter.ViewHolderNoticiaTablet target;

  public NoticiaTabletAdapter$ViewHolderNoticiaTablet_ViewBinding(
      NoticiaTabletAdapter.ViewHolderNoticiaTablet target, View source) {
    this.target = target;

    target.tituloNoticia = Utils.findRequiredViewAsType(source, R.id.tv_titulo_noticia, "field 'tituloNoticia'", TextView.class);
    target.descripcion = Utils.findRequiredViewAsType(source, R.id.tv_descripcion, "field 'descripcion'", TextView.class);
    target.fechaVideo = Utils.findRequiredViewAsType(source, R.id.tv_fecha_video, "field 'fechaVideo'", TextView.class);
    target.imgElemento = Utils.findRequiredViewAsType(source, R.id.img_noticia, "field 'imgElemento'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before the field is reset, so the check rejects repeated calls
    // and the fields can still be cleared.
    NoticiaTabletAdapter.ViewHolderNoticiaTablet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tituloNoticia = null;
    target.descripcion = null;
    target.fechaVideo = null;
    target.imgElemento = null;
  }
}
