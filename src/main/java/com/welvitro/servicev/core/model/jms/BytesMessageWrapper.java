/*
 * Holds a JMS bytes message as a plain byte array plus its string properties, so it can be built
 * from a live message or rebuilt from JSON.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;

public class BytesMessageWrapper extends MessageWrapper {

	public byte[] messageContent;
	

	@JsonCreator
	public BytesMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageContent") byte[] messageContent,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
		this.messageContent = messageContent;
	}


	public BytesMessageWrapper(BytesMessage bytesMessage, StringToStringMap messageProperties) throws JMSException {
		super(JmsMessageType.BYTES.name(), messageProperties);
		// Resetting puts the body in read-only mode at its start, which getBodyLength needs and
		// which makes readBytes copy the whole body; a 5-byte body fills all 5 slots of the array.
		bytesMessage.reset();
		this.messageContent = new byte[(int) bytesMessage.getBodyLength()];
		bytesMessage.readBytes(this.messageContent);
	}
}
