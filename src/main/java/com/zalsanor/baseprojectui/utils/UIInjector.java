/*
 * Builds the UI dependency graph once per instance. The constructor hands the application context
 * to Injector, then assembles DaggerUIAppComponent from all three modules and injects this object,
 * so both getters return the shared instances once construction ends.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;

import cafe.adriel.androidaudioconverter.AudioConverterModule;
import cafe.adriel.androidaudioconverter.IAudioConverter;

import com.zalsanor.core.utils.AppModule;
import com.zalsanor.core.utils.Injector;

import javax.inject.Inject;

public class UIInjector extends Injector implements UIInjection {

    @Inject
    WebViewManager webViewManager;

    @Inject
    IAudioConverter audioConverter;

    public UIInjector(Context applicationContext) {
        // Every module receives getApplicationContext rather than the passed context, so an
        // Activity argument is never handed to the graph.
        super(applicationContext.getApplicationContext());
        DaggerUIAppComponent.builder()
                .appModule(new AppModule(applicationContext.getApplicationContext()))
                .uIAppModule(new UIAppModule())
                .audioConverterModule(new AudioConverterModule(applicationContext.getApplicationContext()))
                .build()
                .inject(this);
    }

    @Override
    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    @Override
    public IAudioConverter getAudioConverter() {
        return audioConverter;
    }
}
