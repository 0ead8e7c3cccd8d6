package com.zalsanor.baseprojectui.events;

/**
 * The broadcast that tells us that there is no more content in this moment
 */
public class NoInteractiveContent {
}
