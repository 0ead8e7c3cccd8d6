/*
 * Connects a participant holder's root layout, name text and photo to its fields, then clears them
 * on unbind. Each view is required, and a missing id raises an exception during construction.
 */
package com.sytenex.masterchef.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class ParticipanteAdapter$ViewHolderParticipante_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a repeated unbind throws.
   */
  private ParticipanteAdapter.ViewHolderParticipante target;

  public ParticipanteAdapter$ViewHolderParticipante_ViewBinding(
      ParticipanteAdapter.ViewHolderParticipante target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_root_participante, "field 'rootView'", LinearLayout.class);
    target.nombreArtista = Utils.findRequiredViewAsType(source, R.id.tv_nombre_artista, "field 'nombreArtista'", TextView.class);
    target.imgParticipante = Utils.findRequiredViewAsType(source, R.id.img_participante, "field 'imgParticipante'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before the field is reset, so its three view fields can still
    // be nulled.
    ParticipanteAdapter.ViewHolderParticipante target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.nombreArtista = null;
    target.imgParticipante = null;
  }
}
