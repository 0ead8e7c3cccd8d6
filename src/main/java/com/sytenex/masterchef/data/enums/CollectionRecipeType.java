/*
 * A two-valued enum separating recipe collections; its constants carry no extra data.
 */
package com.sytenex.masterchef.data.enums;

public enum CollectionRecipeType {
    MASTERCHEF,
    MINE
}
