/*
 * Holds one list row: an integer code (default -1), a parser element type and a payload.
 */
package com.sytenex.masterchef.widgets.detalle;

import es.rtve.parserlib.ParsedElement;

public class DetalleItem {
    int type = -1;
    ParsedElement.ParsedElementType tipo;
    Object datos;
}
