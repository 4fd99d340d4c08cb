/*
 * Base for enterprise provider credentials that carry an endpoint and their own user name next to
 * the access token. The refresh token and expiry are always null.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public abstract class EnterpriseProviderCredentials extends OAuthCredentials {
	private final String endpoint;
	private final String userName;

	protected EnterpriseProviderCredentials(
			CredentialsType type,
			String name,
			String userName,
			String accessToken,
			String endpoint,
			String email) {
		super(type, name, accessToken, null, null, email);
		// Adds a trailing slash when one is missing, so "host/api" and "host/api/" are stored
		// alike.
		this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
		this.userName = userName;
	}

	@Override
	public String getEndpoint() {
		return endpoint;
	}

	@Override
	public String getUserName() {
		return userName;
	}
}
