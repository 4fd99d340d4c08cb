/*
 * An endpoint whose address text lives in an XML config element and which points back to the
 * service that owns it. Reading or writing the endpoint string goes straight to the config's
 * string value, so nothing is cached here.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.support.StringUtils;

import javax.annotation.CheckForNull;

public class EndpointImpl implements Endpoint {
	@CheckForNull
	private EnvironmentEndpointConfig config;
	@CheckForNull
	private Service service;

	public EndpointImpl(EnvironmentEndpointConfig config, Service service) {
		setConfig(config);
		this.service = service;
	}

	@Override
	public Service getService() {
		return this.service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public void setConfig(EnvironmentEndpointConfig config) {
		this.config = config;
	}

	@Override
	public EnvironmentEndpointConfig getConfig() {
		return config;
	}

	@Override
	public String getEndpointString() {
		// Needs a non-null config. The config field may be null, so a null here ends in a
		// NullPointerException.
		return this.getConfig().getStringValue();
	}

	@Override
	public void setEndpointString(String newEndpointString) {
		this.getConfig().setStringValue(newEndpointString);
	}

	/**
	 * Two endpoints match when they belong to the identical service object and either both configs
	 * are null or their string values match. A precondition follows: unless both configs are null,
	 * this endpoint's config must be non-null.
	 */
	public boolean equals(Endpoint endpoint) {
		if (getService() == endpoint.getService()) {
			if (getConfig() == null && endpoint.getConfig() == null) {
				return true;
			} else if (StringUtils.sameString(getConfig().getStringValue(), endpoint.getConfig().getStringValue())) {
				return true;
			}
		}
		return false;
	}
}
