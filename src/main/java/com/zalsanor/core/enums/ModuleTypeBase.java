package com.zalsanor.core.enums;

/**
 * Numeric module type of the app configuration. The SDK opens the types declared here; apps add
 * their own in a subclass named in the "module_type" string resource.
 */
public class ModuleTypeBase {
    public static final int kModuleTypeinteractive = 1;
    public static final int kModuleTypeHTML = 5;
    public static final int kModuleTypeContainer = 21;

    public final int typeNumber;

    public ModuleTypeBase(int typeNumber) {
        this.typeNumber = typeNumber;
    }
}
