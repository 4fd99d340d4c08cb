/*
 * Callback contract for proxy start and stop reports, sent separately for HTTP and HTTPS with the
 * port and status.
 */
package com.eviware.soapui.impl.rest.discovery;

public interface RestDiscoveryProxyStatusListener {

	void onHttpProxyStatusChange(Integer port, ProxyStatus status);

	void onHttpsProxyStatusChange(Integer port, ProxyStatus status);

	enum ProxyStatus {
		RUNNING("Running"),
		STOPPED("Stopped");

		private final String description;

		ProxyStatus(String description) {
			this.description = description;
		}

		/**
		 * Returns the readable label for the status.
		 */
		public String getDescription() {
			return description;
		}
	}
}
