/*
 * Enum of NONE plus two social network constants, with no data attached.
 */
package com.sytenex.masterchef.data.enums;

public enum SocialNetwork {
    NONE,
    FACEBOOK,
    TWITTER
}
