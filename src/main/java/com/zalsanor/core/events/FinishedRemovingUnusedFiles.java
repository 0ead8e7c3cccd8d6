package com.zalsanor.core.events;

/** Sticky bus event: content files no longer referenced have been deleted. */
public class FinishedRemovingUnusedFiles {
}
