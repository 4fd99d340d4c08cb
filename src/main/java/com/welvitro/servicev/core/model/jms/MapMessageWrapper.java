/*
 * Wraps a JMS map message as a name-to-value map, built either by copying every entry from a live
 * message or directly from JSON.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMessageWrapper extends MessageWrapper {

	private Map<String, Object> messageContent = new HashMap<String, Object>();

	@JsonCreator
	public MapMessageWrapper(@JsonProperty("messageType") String messageType,
			@JsonProperty("messageContent") Map<String, Object> messageContent,
			@JsonProperty("messageProperties") StringToStringMap messageProperties) {
		super(messageType, messageProperties);
		this.messageContent = messageContent;
	}

	/**
	 * Copies each named entry with getObject, which keeps the value's own type, such as an Integer
	 * or a String, instead of converting it to text.
	 */
	public MapMessageWrapper(MapMessage message, StringToStringMap messageProperties) throws JMSException {
		super(JmsMessageType.MAP.name(), messageProperties);
		Enumeration mapNames = message.getMapNames();
		while (mapNames.hasMoreElements()) {
			String name = mapNames.nextElement().toString();
			messageContent.put(name, message.getObject(name));
		}
	}

	
	public Map<String, Object> getMessageContent() {
		return messageContent;
	}

	
	/**
	 * Reshapes the map into a list of two-key maps for display; content {a=1} becomes [{name=a,
	 * value=1}]. Entry order follows the backing map's iteration order, not the order in the
	 * message. The list is left out of JSON so it isn't serialized next to messageContent.
	 */
	@JsonIgnore
	public List<Map<Object, Object>> getDisplayContent() {
		List<Map<Object, Object>> mapList = new ArrayList<>();
		for (Map.Entry<String, Object> entry : messageContent.entrySet()) {
			HashMap<Object, Object> currentMap = new HashMap<>();
			currentMap.put("name", entry.getKey());
			currentMap.put("value", entry.getValue());
			mapList.add(currentMap);
		}
		return mapList;
	}
}
