// Stand-in for the Cast Companion Library v1 (not served): the no-op cast event consumer that
// apps extend.
package com.google.sample.castcompanionlibrary.cast.callbacks;

public class VideoCastConsumerImpl {

    public void onApplicationConnected(String sessionId, boolean wasLaunched) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }
}
