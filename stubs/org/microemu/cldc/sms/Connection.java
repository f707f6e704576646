/*
 * Stand-in for the premium-SMS billing service, which cannot be had here.
 * MicroEmulator's Connector looks up "org.microemu.cldc.<protocol>.Connection" on the system class path,
 * so this class (ahead of microemu-jsr-120 on the class path) answers "sms://" for the game.
 * It answers unpaid: every send fails with an IOException. Only a test's own call to setPaid(true) makes sends succeed.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private static boolean paid = false;
	public static final Vector sent = new Vector();
	private String url;

	public static void setPaid(boolean value) {
		paid = value;
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.url = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, url);
	}

	public Message newMessage(String type, final String address) {
		return new TextMessage() {
			private String to = address;
			private String text;
			private final Date time = new Date();

			public String getAddress() { return to; }
			public void setAddress(String value) { to = value; }
			public Date getTimestamp() { return time; }
			public String getPayloadText() { return text; }
			public void setPayloadText(String value) { text = value; }
		};
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no incoming messages");
	}

	public void send(Message message) throws IOException {
		if (!paid) {
			throw new IOException("premium SMS not paid: " + message.getAddress());
		}
		sent.addElement(message.getAddress() + " " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
