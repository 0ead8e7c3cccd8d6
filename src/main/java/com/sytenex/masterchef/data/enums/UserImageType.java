/*
 * Five image kinds, numbered 1 to 5 in declaration order. fromInteger converts a stored number
 * back to its constant and yields null for any other number, so callers must handle null.
 */
package com.sytenex.masterchef.data.enums;

public enum UserImageType {
    kUserImageProfile(1),
     kUserImageElaboracion(2),
     kUserImageMiComida(3),
     kUserImageReceta(4),
     kUserImageCata(5);

    public final int getValue() { return typeNumber; }

    UserImageType(int typeNumber){
        this.typeNumber = typeNumber;
    }

    /**
     * For example, fromInteger(4) returns kUserImageReceta, while fromInteger(6) falls to default
     * and returns null.
     */
    public static UserImageType fromInteger(int tagTypeNumber) {
        UserImageType userImage = null;
        switch(tagTypeNumber) {
            case 1:
                userImage = UserImageType.kUserImageProfile;
                break;
            case 2:
                userImage = UserImageType.kUserImageElaboracion;
                break;
            case 3:
                userImage = UserImageType.kUserImageMiComida;
                break;
            case 4:
                userImage = UserImageType.kUserImageReceta;
                break;
            case 5:
                userImage = UserImageType.kUserImageCata;
                break;
            default:
                break;
        }
        return userImage;
    }

    int typeNumber = 0;
}
