package com.zalsanor.core.structures;

/** The configuration of a module: a JSON object or array, null when the module has none. */
public class ModuleConfig {
    public Object configuration;
}
