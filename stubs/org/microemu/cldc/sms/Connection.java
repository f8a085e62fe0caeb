/*
 * Stand-in for the phone's SMS service: MicroEmulator opens "sms://..." through the class
 * org.microemu.cldc.sms.Connection, and no such service exists on this machine, so this one
 * "sends" a text message by printing its number and text on standard output.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;

    /** Opens "sms://<number>[:port]": the number is what follows "//", up to a port. */
    public javax.microedition.io.Connection open(String name) throws IOException {
        number = name.substring(name.indexOf("//") + 2);
        if (number.indexOf(':') >= 0) {
            number = number.substring(0, number.indexOf(':'));
        }
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (number.length() == 0) {
            throw new IOException("no number");
        }
        System.out.println("SMS to " + number + ": " + ((Text) message).payload);
    }

    /**
     * Empty, so send still works afterwards; the messaging API then throws IOException.
     */
    public void close() {
    }

    private static class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
