/*
 * Names three kinds of resource (resource, channel and method), each with a display label returned
 * by getLabel.
 */
package com.eviware.soapui.impl.multiconfiguration;

public enum MCResourceType {

	RESOURCE("Resource"),
	CHANNEL("Channel"),
	METHOD("Method");
	
	private final String label;
	
	public String getLabel() {
		return this.label;
	}
	
	MCResourceType(String label) {
		this.label = label;
	}
	
}
