/*
 * Three competitor states; Competitor.getState picks one by ordinal, so constant order matters.
 */
package com.sytenex.masterchef.data.enums;

public enum CompetitorState {
    REMOVED,
    COMPETING,
    WINNER
}
