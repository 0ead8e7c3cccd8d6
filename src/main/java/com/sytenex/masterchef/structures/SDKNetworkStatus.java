/*
 * Declares an empty type with no fields or methods.
 */
package com.sytenex.masterchef.structures;

public class SDKNetworkStatus {
}
