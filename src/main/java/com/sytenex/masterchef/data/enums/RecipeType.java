package com.sytenex.masterchef.data.enums;

/**
 * How a recipe was entered. Reordering the constants changes their ordinals.
 */
public enum RecipeType {
    TIPO_MANUAL,
    TIPO_FOTO,
    TIPO_LINK
}
