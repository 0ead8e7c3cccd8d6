/*
 * Five satisfaction ratings, numbered from 5 down to 1 in declaration order. fromInteger and
 * getName translate a number back to its constant or label. Both return null outside 1 to 5.
 */
package com.sytenex.masterchef.data.enums;

public enum SatisfactionType {
    /**
     * Because the numbers run in reverse, ordinal() and getValue() differ: kSatisfactionBagg has
     * ordinal 0 but value 5, so the two are not interchangeable.
     */
    kSatisfactionBagg(5),
     kSatisfactionMalo(4),
     kSatisfactionPasable(3),
     kSatisfactionBueno(2),
     kSatisfactionExquisito(1);

    public final int getValue() { return typeNumber; }

    SatisfactionType(int typeNumber){
        this.typeNumber = typeNumber;
    }

    /**
     * Cases follow the number, not the declaration order; fromInteger(1) returns
     * kSatisfactionExquisito, the last constant.
     */
    public static SatisfactionType fromInteger(int tagTypeNumber) {
        SatisfactionType satisfaction = null;
        switch(tagTypeNumber) {
            case 1:
                satisfaction = SatisfactionType.kSatisfactionExquisito;
                break;
            case 2:
                satisfaction = SatisfactionType.kSatisfactionBueno;
                break;
            case 3:
                satisfaction = SatisfactionType.kSatisfactionPasable;
                break;
            case 4:
                satisfaction = SatisfactionType.kSatisfactionMalo;
                break;
            case 5:
                satisfaction = SatisfactionType.kSatisfactionBagg;
                break;
            default:
                break;
        }
        return satisfaction;
    }

    /**
     * Labels match the constants' values; getName(5) returns "Bagg" and getName(6) returns null.
     */
    public static String getName(int typeNumber) {
        String satisfactionName = null;
        switch(typeNumber) {
            case 1:
                satisfactionName = "Exquisito";
                break;
            case 2:
                satisfactionName = "Bueno";
                break;
            case 3:
                satisfactionName = "Pasable";
                break;
            case 4:
                satisfactionName = "Malo";
                break;
            case 5:
                satisfactionName = "Bagg";
                break;
            default:
                break;
        }
        return satisfactionName;
    }

    /**
     * Overwritten by the constructor after this initialiser runs.
     */
    int typeNumber = 0;
}
