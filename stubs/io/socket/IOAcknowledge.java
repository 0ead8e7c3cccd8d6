// Stand-in for socket.io-java-client 0.x (io.socket): the acknowledgement handed with a received
// message (the app sends none).
package io.socket;

public interface IOAcknowledge {
}
