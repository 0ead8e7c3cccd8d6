/*
 * Callbacks that resolve a sound file, open modules by id and share web content.
 */
package com.zalsanor.baseprojectui.utils;

public interface ModuleListener {
    String getSoundFile(String defSound);
    void openModule(int moduleId);
    void shareWebViewContent();
}
