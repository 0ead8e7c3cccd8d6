/*
 * Looks up the fragment's required contestants RecyclerView in the inflated view and stores it on
 * the fragment; a layout without it fails right away. unbind clears that field once, and a second
 * unbind throws because the target is already gone.
 */
package com.sytenex.masterchef.fragments;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenex.masterchef.R;

public class ParticipanteFragment_ViewBinding implements Unbinder {
  private ParticipanteFragment target;

  public ParticipanteFragment_ViewBinding(ParticipanteFragment target, View source) {
    this.target = target;

    target.mRecyclerParticipantes = Utils.findRequiredViewAsType(source, R.id.recycler_participantes, "field 'mRecyclerParticipantes'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParticipanteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerParticipantes = null;
  }
}
