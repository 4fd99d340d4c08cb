/*
 * Represents a JMS message with no body, keeping only its type name and properties; the content
 * field stays fixed at an empty string.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.JMSException;

public class EmptyMessageWrapper extends MessageWrapper {

	/**
	 * Neither constructor assigns this, so serialized output carries an empty content value.
	 */
	public String messageContent = "";
	
	@JsonCreator
	public EmptyMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
	}
	
	public EmptyMessageWrapper(StringToStringMap messageProperties) throws JMSException {
		super(JmsMessageType.NOTHING.name(), messageProperties);
	}

}
