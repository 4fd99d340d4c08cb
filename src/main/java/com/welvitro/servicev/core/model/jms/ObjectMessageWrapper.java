/*
 * Wraps a JMS object message, holding the deserialized body object alongside the type name and
 * properties.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.JMSException;
import jakarta.jms.ObjectMessage;

public class ObjectMessageWrapper extends MessageWrapper {

	public Object messageContent;

	
	@JsonCreator
	public ObjectMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageContent") Object messageContent,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
		this.messageContent = messageContent;
	}

	
	public ObjectMessageWrapper(ObjectMessage message, StringToStringMap messageProperties) throws JMSException {
		super(JmsMessageType.OBJECT.name(), messageProperties);
		// getObject deserializes the message body; a body that cannot be deserialized raises a
		// JMSException, which the factory logs.
		messageContent = message.getObject();
	}
	
	public Object getMessageContent() {
		return messageContent;
	}
}
