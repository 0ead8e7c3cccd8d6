package com.zalsanor.core.interfaces;

import android.support.annotation.NonNull;

import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ModuleConfig;

/** Asks for the configuration of a module and receives it. */
public interface ModuleConfigCallback {
    void onModuleConfig(@NonNull ModuleConfig moduleConfig);

    @NonNull
    TWModule getModule();
}
