/*
 * Connects VotarVotacionActivity's toolbar, title and list fields to their views. It routes list
 * item clicks to onItemSelected and back-image clicks to clickBack. The list and back views are
 * kept in fields so that unbind can remove both listeners after nulling the target's fields;
 * calling unbind twice throws IllegalStateException.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VotarVotacionActivity_ViewBinding implements Unbinder {
  private VotarVotacionActivity target;

  private View viewListView;

  private View viewImgBack;

  public VotarVotacionActivity_ViewBinding(VotarVotacionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VotarVotacionActivity_ViewBinding(final VotarVotacionActivity target, View source) {
    this.target = target;

    View view;
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mtoolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    // One lookup serves both the field and the click listener, so the error text names both.
    view = Utils.findRequiredView(source, R.id.lv_votacion_resultado, "field 'mListView' and method 'onItemSelected'");
    target.mListView = Utils.castView(view, R.id.lv_votacion_resultado, "field 'mListView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the parent, the clicked view and the row id are dropped.
        target.onItemSelected(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'clickBack'");
    viewImgBack = view;
    // DebouncingOnClickListener guards against repeated rapid clicks calling clickBack several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    VotarVotacionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above.
    this.target = null;

    target.mtoolbar = null;
    target.mToolbarTitle = null;
    target.mListView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
