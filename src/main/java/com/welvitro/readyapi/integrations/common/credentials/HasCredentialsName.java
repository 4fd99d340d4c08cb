package com.welvitro.readyapi.integrations.common.credentials;

/**
 * Lets a credentials object supply the label shown for its account.
 */
public interface HasCredentialsName {
	/**
	 * Returns name of credential to display.
	 * @return name to display
	 */
	String getName();
}
