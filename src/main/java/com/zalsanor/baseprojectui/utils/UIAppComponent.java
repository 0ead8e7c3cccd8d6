package com.zalsanor.baseprojectui.utils;

import com.zalsanor.core.utils.AppModule;

import javax.inject.Singleton;

import cafe.adriel.androidaudioconverter.AudioConverterModule;
import dagger.Component;

/** The app and UI services together, filled into a UIInjector. */
@Singleton
@Component(modules = {AppModule.class, UIAppModule.class, AudioConverterModule.class})
public interface UIAppComponent {
    void inject(UIInjector uiInjector);
}
