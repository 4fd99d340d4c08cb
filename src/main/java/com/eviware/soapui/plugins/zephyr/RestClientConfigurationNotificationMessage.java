/*
 * Immutable ReadyApiMessage payload carrying one flag, set by the constructor and read through its
 * getter, that reports whether the REST client is configured.
 */
package com.eviware.soapui.plugins.zephyr;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class RestClientConfigurationNotificationMessage implements ReadyApiMessage {
	private final boolean restClientConfigured;

	public RestClientConfigurationNotificationMessage(boolean restClientConfigured) {
		this.restClientConfigured = restClientConfigured;
	}

	public boolean isRestClientConfigured() {
		return restClientConfigured;
	}
}
