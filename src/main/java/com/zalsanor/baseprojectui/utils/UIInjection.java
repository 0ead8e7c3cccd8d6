/*
 * Accessors for the injected web view manager and audio converter.
 */
package com.zalsanor.baseprojectui.utils;

import cafe.adriel.androidaudioconverter.IAudioConverter;

public interface UIInjection {
    WebViewManager getWebViewManager();
    IAudioConverter getAudioConverter();
}
