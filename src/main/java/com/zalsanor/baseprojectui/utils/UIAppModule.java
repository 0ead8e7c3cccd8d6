/*
 * Dagger module supplying one WebViewManager; @Singleton makes the component share it.
 */
package com.zalsanor.baseprojectui.utils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UIAppModule {

    @Provides
    @Singleton
    public WebViewManager providesWebViewManager() {
        return new WebViewManager();
    }
}
