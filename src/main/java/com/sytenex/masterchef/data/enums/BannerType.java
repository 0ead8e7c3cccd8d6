/*
 * Lists the two banner kinds, NORMAL and BANNER, with no attached data.
 */
package com.sytenex.masterchef.data.enums;

public enum BannerType {
    NORMAL,
    BANNER
}
