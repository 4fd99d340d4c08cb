/*
 * Wraps a JMS stream message as an ordered list of the values it contains, read one by one from a
 * live message or taken directly from JSON.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.JMSException;
import jakarta.jms.MessageEOFException;
import jakarta.jms.StreamMessage;

import java.util.ArrayList;
import java.util.List;

public class StreamMessageWrapper extends MessageWrapper {

	public List<Object> messageContent;

	@JsonCreator
	public StreamMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageContent") List<Object> messageContent,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
		this.messageContent = messageContent;
	}

	public StreamMessageWrapper(StreamMessage streamMessage, StringToStringMap messageProperties)
			throws JMSException {
		super(JmsMessageType.STREAM.name(), messageProperties);
		messageContent = new ArrayList<>();

		// Rewinds to the first value and makes the body readable, so the loop sees every item even
		// if the stream was read before.
		streamMessage.reset();
		boolean done = false;
		while (!done) {
			try {
				Object o = streamMessage.readObject();
				messageContent.add(o);
			} catch (MessageEOFException e) {
				done = true;
			}
		}

	}

	public List<Object> getMessageContent() {
		return messageContent;
	}

}
