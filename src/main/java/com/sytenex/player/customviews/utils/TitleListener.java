/*
 * Callback that hands a title, as a CharSequence, to its implementer.
 */
package com.sytenex.player.customviews.utils;

public interface TitleListener {
	void setTitle(CharSequence title);
}
