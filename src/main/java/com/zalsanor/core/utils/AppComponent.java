/*
 * Dagger component that fills an Injector's fields from AppModule's singletons.
 */
package com.zalsanor.core.utils;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(Injector injector);
}
