/*
 * Stand-in for the Wireless Messaging API (WMA, JSR 120), which no registry serves: only the
 * members the application calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
