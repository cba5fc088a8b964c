/*
 * Stand-in for the phone's SMS service, the billing channel of the game's purchases. MicroEmulator
 * opens "sms://NUMBER" through this class. It keeps the last number and text it was given and
 * answers unpaid: send throws an IOException unless a test's own call set deliver.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Set only by a test: lets send deliver instead of failing. */
    public static boolean deliver = false;
    public static String lastNumber;
    public static String lastText;

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        Connection connection = new Connection();
        // Mode and timeouts are ignored.
        connection.number = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        // Type is ignored: a binary request also gets a text message here, unlike WMA.
        return new Text();
    }

    public void send(Message msg) throws IOException {
        lastNumber = number;
        lastText = ((Text) msg).payload;
        if (!deliver) {
            throw new IOException("no SMS service: unpaid");
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
