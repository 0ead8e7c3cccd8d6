/*
 * Declares a single setData hook that takes an untyped object.
 */
package com.sytenex.masterchef.widgets.detalle;

public interface IDetalleNoticiaHeader {
    void setData(Object object);
}
