package com.zalsanor.core.events;

/** Sticky bus event: the app configuration is ready. */
public class FinishedPreparingApp {
}
