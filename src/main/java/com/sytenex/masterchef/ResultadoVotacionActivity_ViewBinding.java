/*
 * Fills ResultadoVotacionActivity's list, toolbar and title fields from a source view and sends
 * clicks on the back image to clickBack. unbind sets those fields to null and removes the click
 * listener. A second unbind throws, because the first one clears target.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResultadoVotacionActivity_ViewBinding implements Unbinder {
  private ResultadoVotacionActivity target;

  /**
   * Back image view with no matching field on the activity, kept only so unbind can remove its
   * listener.
   */
  private View view7f09013c;

  public ResultadoVotacionActivity_ViewBinding(ResultadoVotacionActivity target) {
    // Given only an activity, lookups start from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ResultadoVotacionActivity_ViewBinding(final ResultadoVotacionActivity target,
      View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_votacion_resultado, "field 'mListView'", ListView.class);
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mtoolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    // Found as a plain View, because only the click method needs it and no field is typed for it.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'clickBack'");
    view7f09013c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    ResultadoVotacionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mtoolbar = null;
    target.mToolbarTitle = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    view7f09013c.setOnClickListener(null);
    view7f09013c = null;
  }
}
