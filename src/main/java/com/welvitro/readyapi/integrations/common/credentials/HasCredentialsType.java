package com.welvitro.readyapi.integrations.common.credentials;

/**
 * Exposes which enum-defined kind of credentials an object is.
 */
public interface HasCredentialsType<T extends Enum<T>> {
	/**
	 * Returns type of credentials.
	 * @return type of credentials
	 */
	T getType();
}
