/*
 * Wraps a JMS text message, holding its body as a string together with the type name and
 * properties, built either from a live message or from JSON.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.JMSException;
import jakarta.jms.TextMessage;

public class TextMessageWrapper extends MessageWrapper {

	public String messageContent;

	@JsonCreator
	public TextMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageContent") String messageContent,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
		this.messageContent = messageContent;
	}

	public TextMessageWrapper(TextMessage message, StringToStringMap messageProperties) throws JMSException {
		super(JmsMessageType.TEXT.name(), messageProperties);
		// getText returns null for a message whose body was never set, so messageContent can be
		// null.
		this.messageContent = message.getText();
	}

	public String getMessageContent() {
		return messageContent;
	}

}
