// Stand-in for socket.io-java-client 0.x (io.socket): a connection failure.
package io.socket;

public class SocketIOException extends Exception {

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
