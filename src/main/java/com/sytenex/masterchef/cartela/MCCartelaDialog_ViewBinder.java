/*
 * Builds a MCCartelaDialog_ViewBinding for a dialog from a Finder and a source, and returns it as
 * the Unbinder that releases those bindings.
 */
package com.sytenex.masterchef.cartela;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MCCartelaDialog_ViewBinder implements ViewBinder<MCCartelaDialog> {
  @java.lang.Override public Unbinder bind(Finder finder, MCCartelaDialog target, Object source) {
    return new MCCartelaDialog_ViewBinding<>(target, finder, source);
  }
}
