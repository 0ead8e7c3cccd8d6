package com.zalsanor.core.events;

/** Sticky bus event: the app configuration is being prepared. */
public class WillBeginPreparingApp {
}
