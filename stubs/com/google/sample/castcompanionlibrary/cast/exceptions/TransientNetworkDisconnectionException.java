// Stand-in for the Cast Companion Library v1 (not served): exception of the same name.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
