/*
 * Callback that receives the final URL string once it is known.
 */
package com.sytenex.player.customviews.utils;

public interface UrlListener {
	void setUrlFinal(String url);
}
