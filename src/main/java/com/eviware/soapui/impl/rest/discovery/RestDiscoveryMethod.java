/*
 * Lists the two ways traffic can be captured; toString returns the label shown for each.
 */
package com.eviware.soapui.impl.rest.discovery;

public enum RestDiscoveryMethod {
	INTERNAL_BROWSER("Internal browser (HTTP, HTTPS)"), PROXY("Proxy (HTTP, HTTPS)");

	private String description;

	RestDiscoveryMethod(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}
}
