/*
 * Empty marker class with no fields or methods; only its type is meaningful.
 */
package com.sytenex.masterchef.data.events;

public class RefreshListAfterAdd {
}
