/*
 * Turns a received JMS message into the matching wrapper. It reads the message's properties as
 * strings, picks the wrapper class from JmsMessageType.typeOf, and lets that wrapper's constructor
 * copy the body. A null message yields null. A JMSException while copying the body is logged and
 * also yields null.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.Message;
import jakarta.jms.ObjectMessage;
import jakarta.jms.StreamMessage;
import jakarta.jms.TextMessage;

import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMessageWrapperFactory {

	private static Logger logger = LoggerFactory.getLogger(JmsMessageWrapperFactory.class);

	public static MessageWrapper createWrapperFor(Message message) {

		if (message == null) {
			return null;
		}

		JmsMessageType messageType = JmsMessageType.typeOf(message);
		// Properties are read before the switch and handed to whichever wrapper is built, so every
		// message type carries the same kind of property map.
		StringToStringMap messageProperties = getMessageProperties(message);
		try {

			switch (messageType) {
			case TEXT:
				return new TextMessageWrapper((TextMessage) message, messageProperties);

			case MAP:
				return new MapMessageWrapper((MapMessage) message, messageProperties);

			case BYTES:
				return new BytesMessageWrapper((BytesMessage) message, messageProperties);

			case STREAM:
				return new StreamMessageWrapper((StreamMessage) message, messageProperties);

			case OBJECT:
				return new ObjectMessageWrapper((ObjectMessage) message, messageProperties);

			case NOTHING:
				return new EmptyMessageWrapper(messageProperties);

			default:
				return null;
			}
		} catch (JMSException e) {
			logger.error("Failed to read JMS message content.", e);
		}
		return null;

	}

	/**
	 * Each property value is fetched through getStringProperty, so numeric or boolean properties
	 * arrive converted to text. If reading fails partway, the error is logged and the properties
	 * gathered so far are returned.
	 */
	private static StringToStringMap getMessageProperties(Message message) {
		StringToStringMap results = new StringToStringMap();
		if (null == message) {
			return results;
		}

		try {
			Enumeration propertyNames = message.getPropertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyObject = (String) propertyNames.nextElement();
				results.put(propertyObject, message.getStringProperty(propertyObject));
			}
		} catch (JMSException e) {
			logger.error("Failed to read JMS message properties.", e);
		}
		return results;
	}

}
