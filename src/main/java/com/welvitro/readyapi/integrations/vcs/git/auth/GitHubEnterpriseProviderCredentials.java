/*
 * Typed GITHUB_ENTERPRISE; the access token is passed both as the user name and as the token.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class GitHubEnterpriseProviderCredentials extends EnterpriseProviderCredentials {
	public GitHubEnterpriseProviderCredentials(String name, String accessToken, String endpoint, String email) {
		super(CredentialsType.GITHUB_ENTERPRISE, name, accessToken, accessToken, endpoint, email);
	}
}
