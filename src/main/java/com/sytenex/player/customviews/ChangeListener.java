package com.sytenex.player.customviews;

import com.sytenex.apiclient.model.Video;

/**
 * Told which video comes next while the playlist plays on a cast receiver.
 */
public interface ChangeListener {
	void nextVideo(Video video);
}
