package com.zalsanor.baseprojectui.utils;

/** Shared by the screens that show web content; it holds no state of its own. */
public class WebViewManager {
}
