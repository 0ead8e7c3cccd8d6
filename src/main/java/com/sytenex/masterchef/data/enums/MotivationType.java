/*
 * Five motivation kinds, each bound to a number from 1 to 5. fromInteger maps a number back to its
 * constant and getName maps it to a display label. Both return null for any number outside 1 to 5.
 */
package com.sytenex.masterchef.data.enums;

public enum MotivationType {
    kMotivationSolo(1),
    kMotivationAmigos(2),
    kMotivationPareja(3),
    kMotivationFamilia(4),
    kMotivationNegocios(5);

    public final int getValue() { return typeNumber; }

    MotivationType(int typeNumber){
        this.typeNumber = typeNumber;
    }

    /**
     * The switch mirrors the constructor arguments, so a new constant also needs a case here or
     * fromInteger returns null for it; fromInteger(3) gives kMotivationPareja and fromInteger(0)
     * gives null.
     */
    public static MotivationType fromInteger(int tagTypeNumber) {
        MotivationType motivation = null;
        switch(tagTypeNumber) {
            case 1:
                motivation = MotivationType.kMotivationSolo;
                break;
            case 2:
                motivation = MotivationType.kMotivationAmigos;
                break;
            case 3:
                motivation = MotivationType.kMotivationPareja;
                break;
            case 4:
                motivation = MotivationType.kMotivationFamilia;
                break;
            case 5:
                motivation = MotivationType.kMotivationNegocios;
                break;
            default:
                break;
        }
        return motivation;
    }

    /**
     * Takes the raw number rather than a constant, so getName(kMotivationAmigos.getValue()) yields
     * "Amigos".
     */
    public static String getName(int typeNumber) {
        String motivationName = null;
        switch(typeNumber) {
            case 1:
                motivationName = "Solo";
                break;
            case 2:
                motivationName = "Amigos";
                break;
            case 3:
                motivationName = "Pareja";
                break;
            case 4:
                motivationName = "Familia";
                break;
            case 5:
                motivationName = "Negocios";
                break;
            default:
                break;
        }
        return motivationName;
    }

    /**
     * This initialiser runs before the constructor body, which then replaces 0 with the constant's
     * number.
     */
    int typeNumber = 0;
}
