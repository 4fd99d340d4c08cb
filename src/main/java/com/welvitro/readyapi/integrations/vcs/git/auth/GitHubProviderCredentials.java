/*
 * Typed GITHUB; the access token is sent as both user name and password.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class GitHubProviderCredentials extends OAuthCredentials {
	public GitHubProviderCredentials(String name, String accessToken, String email) {
		super(CredentialsType.GITHUB, name, accessToken, null, null, email);
	}

	@Override
	public String getUserName() {
		return this.getAccessToken();
	}
}
