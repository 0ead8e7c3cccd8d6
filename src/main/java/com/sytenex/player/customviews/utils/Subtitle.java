/*
 * Mutable holder for one cue, filled through setters: an index, start and end times and the text
 * shown between them.
 */
package com.sytenex.player.customviews.utils;

/**
 * One subtitle cue; times in milliseconds.
 */
public class Subtitle {
	private int index;
	private long start;
	private long end;
	private String text;

	public void setIndex(int index) {
		this.index = index;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
