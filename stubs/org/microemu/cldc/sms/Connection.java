/*
 * Stand-in for the phone's SMS radio: MicroEmulator loads this class for sms:// addresses. It
 * sends nothing; it prints each text with its number and keeps the texts, in order, in SENT.
 * Like a radio it takes a moment to take each text or refuse its number, so the screen shown
 * while sending is up before the result.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    /** Every text sent, as "SMS to NUMBER: TEXT". */
    public static final List<String> SENT = new Vector<String>();

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IOException("interrupted");
        }
        String number = name.substring("sms://".length());
        if (!number.matches("\\+?[0-9]+")) {
            throw new IOException("Invalid SMS address: " + name);
        }
        Connection connection = new Connection();
        connection.number = number;
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        String line = "SMS to " + number + ": " + ((Text) message).text;
        System.out.println(line);
        SENT.add(line);
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        String text;

        /**
         * The address is dropped here, unlike a WMA message, which keeps it. Texts go to the
         * connection's number.
         */
        public void setAddress(String address) {
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
