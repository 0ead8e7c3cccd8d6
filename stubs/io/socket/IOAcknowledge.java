// Stand-in for socket.io-java-client 0.x (io.socket): acknowledges a received message.
package io.socket;

public interface IOAcknowledge {

    void ack(Object... args);
}
