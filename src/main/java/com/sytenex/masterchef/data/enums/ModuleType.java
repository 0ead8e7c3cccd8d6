/*
 * Holds integer codes for module kinds as constants on a subclass of ModuleTypeBase, whose
 * constructor takes one of these numbers. The codes are neither contiguous nor in numeric order:
 * 15 precedes 14 and 20 follows 25. Numbers such as 2, 7, 9, 13, 19, 26 and 27 are not declared in
 * this class.
 */
package com.sytenex.masterchef.data.enums;

import com.zalsanor.core.enums.ModuleTypeBase;

public class ModuleType extends ModuleTypeBase {
    public static final int kModuleTypeinteractive = 1;
    public static final int kModuleTypeFidelizacion = 3;
    public static final int kModuleTypeShoppingLists = 4;
    public static final int kModuleTypeHTML = 5;
    public static final int kModuleTypeJuego = 6;
    public static final int kModuleTypeEasyShare = 8;
    public static final int kModuleTypeCollection = 10;
    public static final int kModuleTypeCompetitions = 11;
    public static final int kModuleTypeOwnVideos = 12;
    public static final int kModuleTypeTemporizador = 15;
    public static final int kModuleTypeFacebookTwitter = 14;
    public static final int kModuleTypeMisPlatos = 16;
    public static final int kModuleTypeShop = 17;
    public static final int kModuleTypeWhileCooking = 18;
    public static final int kModuleTypeContainer = 21;
    public static final int kModuleTypeTVEVideos = 22;
    public static final int kModuleTypeTVEVideosCortos = 23;
    public static final int kModuleTypeTVEActualidad = 24;
    public static final int kModuleTypeTVECompetitors = 25;
    public static final int kModuleTypeEasyShareEvent = 20;
    public static final int kModuleTypeRecipes = 29;
    public static final int kModuleTypeGifs = 30;

    public static final int kModuleTypeSocialTwitter = 28;
    /**
     * An instance field set to the interactive code 1 for every object, whatever typeNumber was
     * passed to the constructor.
     */
    public int interactive = kModuleTypeinteractive;

    /**
     * Passes typeNumber to ModuleTypeBase unchanged; nothing here checks that it matches a
     * constant above.
     */
    public ModuleType(int typeNumber)
    {
        super(typeNumber);
    }
}
