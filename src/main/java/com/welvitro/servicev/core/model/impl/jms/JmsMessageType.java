/*
 * Classifies JMS messages by which message interface they implement, creates an empty message of a
 * given kind through a caller-supplied Session, and renders a message body as text. typeOf checks
 * the constants in declaration order and returns the first match, falling back to NOTHING.
 * getStringContent relies on typeOf to choose how to read the body.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.support.StringUtils;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.Message;
import jakarta.jms.ObjectMessage;
import jakarta.jms.Session;
import jakarta.jms.StreamMessage;
import jakarta.jms.TextMessage;

public enum JmsMessageType {
	/**
	 * Declaration order matters, because typeOf returns the first constant that matches.
	 */
	TEXT(TextMessage.class), MAP(MapMessage.class), BYTES(BytesMessage.class), STREAM(
			StreamMessage.class), OBJECT(ObjectMessage.class), NOTHING(Message.class);

	private final Class<? extends Message> associatedClass;

	JmsMessageType(Class<? extends Message> associatedClass) {
		this.associatedClass = associatedClass;

	}

	public boolean isInstance(Message message) {
		return associatedClass.isInstance(message);
	}

	public Class<? extends Message> getAssociatedClass() {
		return associatedClass;
	}

	@Override
	public String toString() {
		return StringUtils.capitalize(name());
	}

	public Message createEmptyMessage(Session session) throws JMSException {
		// Each constant asks the Session for the matching empty message; NOTHING gets a body-less
		// Message.
		switch (this) {
		case TEXT:
			return session.createTextMessage();

		case MAP:
			return session.createMapMessage();

		case BYTES:
			return session.createBytesMessage();

		case STREAM:
			return session.createStreamMessage();

		case OBJECT:
			return session.createObjectMessage();

		case NOTHING:
			return session.createMessage();

		default:
			throw new RuntimeException("Not all JMS Message types covered! Unrecognized type: " + name());
		}
	}

	public static String getStringContent(Message message) throws JMSException {
		JmsMessageType type = typeOf(message);
		switch (type) {
		case TEXT:
			return ((TextMessage) message).getText();

		case MAP:
			// Map and stream bodies are not read; the message's own toString is returned.
			return message.toString();

		case BYTES:
			BytesMessage bytesMessage = (BytesMessage) message;
			// reset rewinds the body, so a message that was already read is read in full again.
			bytesMessage.reset();
			byte[] content = new byte[(int) bytesMessage.getBodyLength()];
			bytesMessage.readBytes(content);
			// Bytes are decoded with the platform default charset.
			return new String(content);

		case STREAM:
			return message.toString();

		case OBJECT:
			return ((ObjectMessage) message).getObject().toString();

		case NOTHING:
			return "";

		default:
			throw new RuntimeException("Not all JMS Message types covered! Unrecognized type: ");
		}
	}

	public static JmsMessageType typeOf(Message message) {
		for (JmsMessageType messageType : JmsMessageType.values()) {
			// NOTHING is skipped because Message.class matches every message. A null message
			// matches no constant and yields NOTHING.
			if (messageType != JmsMessageType.NOTHING && messageType.isInstance(message)) {
				return messageType;
			}
		}
		return JmsMessageType.NOTHING;
	}

}
