package com.zalsanor.baseprojectui.interfaces;

/** The app's menu handler, named in the "menu_listener" string resource. */
public interface MenuListener {
}
