/*
 * Base for the JMS message wrappers, holding the type name and string properties common to each.
 * When reading JSON, Jackson uses the messageType property to pick the subclass. The subtype names
 * listed here match the JmsMessageType names that the wrapper constructors store.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * visible = true passes the type id on to the creator's messageType parameter instead of consuming
 * it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "messageType", visible = true)
@JsonSubTypes({ @Type(value = MapMessageWrapper.class, name = "MAP"),
		@Type(value = TextMessageWrapper.class, name = "TEXT"),
		@Type(value = EmptyMessageWrapper.class, name = "NOTHING"),
		@Type(value = BytesMessageWrapper.class, name = "BYTES"),
		@Type(value = ObjectMessageWrapper.class, name = "OBJECT"),
		@Type(value = StreamMessageWrapper.class, name = "STREAM") 
		})

public class MessageWrapper {

	// Ignored as a plain property so that messageType is written once, as the type id, rather than
	// a second time from this field and getter.
	@JsonIgnore
	@JsonProperty("messageType")
	private String messageType;

	private StringToStringMap messageProperties;

	@JsonCreator
	public MessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		this.messageType = messageType;
		this.messageProperties = messageProperties;
	}

	
	
	@JsonIgnore
	@JsonProperty("messageType")
	public String getMessageType() {
		return messageType;
	}

	public StringToStringMap getMessageProperties() {
		return messageProperties;
	}

}
