/*
 * Binds MainActivity's view fields to the views found under a source view, sends header image
 * clicks to clickImagenCabecera, and undoes both in unbind. The constructor looks up each id with
 * Utils.findRequiredViewAsType, which fails when a view is missing or has the wrong type, and
 * assigns the result straight onto the activity's fields. The header image is also kept in its own
 * field so that unbind can detach its listener. unbind can run only once; a second call throws,
 * because the first call clears target.
 */
package com.sytenex.masterchef;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.widgets.PortadaView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Header image view that holds the click listener, kept so unbind can remove it.
   */
  private View view7f090149;

  public MainActivity_ViewBinding(MainActivity target) {
    // Given only an activity, the search root is its window's decor view, so every id in the
    // activity's layout can be reached.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mDrawerContainer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'mDrawerContainer'", RelativeLayout.class);
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mtoolbar'", Toolbar.class);
    target.mItemsSlideMenu = Utils.findRequiredViewAsType(source, R.id.ll_items_slide_menu, "field 'mItemsSlideMenu'", LinearLayout.class);
    // The header image needs both a field and a click method, so it is found once as a plain View
    // and then cast. The same instance serves as the field and carries the listener.
    view = Utils.findRequiredView(source, R.id.img_header_slide_menu, "field 'mHeaderSlideMenu' and method 'clickImagenCabecera'");
    target.mHeaderSlideMenu = Utils.castView(view, R.id.img_header_slide_menu, "field 'mHeaderSlideMenu'", ImageView.class);
    view7f090149 = view;
    // DebouncingOnClickListener passes each click to doClick, which forwards it to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImagenCabecera();
      }
    });
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mPortada = Utils.findRequiredViewAsType(source, R.id.portada, "field 'mPortada'", PortadaView.class);
    target.mScrollPortada = Utils.findRequiredViewAsType(source, R.id.sroll_container_portada, "field 'mScrollPortada'", ScrollView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawer = null;
    target.mDrawerContainer = null;
    target.mtoolbar = null;
    target.mItemsSlideMenu = null;
    target.mHeaderSlideMenu = null;
    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbarTitle = null;
    target.mPortada = null;
    target.mScrollPortada = null;
    target.mainContent = null;

    // Clearing the listener drops the view's reference to the anonymous class and, through it, to
    // the activity.
    view7f090149.setOnClickListener(null);
    view7f090149 = null;
  }
}
