/*
 * Two no-argument callbacks reporting whether initialization succeeded or failed.
 */
package com.ixritor.sdk;

public interface InitializeListener {
    void ixritorWasInitialized();

    void ixritorCouldNotBeInitialized();
}
