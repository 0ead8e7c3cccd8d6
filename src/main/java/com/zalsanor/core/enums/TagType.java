package com.zalsanor.core.enums;

/** Why a tag was stored; the number is the back office code. */
public enum TagType {
    kTagTypeHtmlAction(5);

    public final int typeNumber;

    TagType(int typeNumber) {
        this.typeNumber = typeNumber;
    }
}
