/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members the program calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that makes and sends messages; Connector.open("sms://<number>") gives one. */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
