/*
 * Typed GITLAB; Git logs in with the fixed user name "oauth2" and the access token as the
 * password.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class GitLabProviderCredentials extends OAuthCredentials {
	private static final String OAUTH2_USERNAME = "oauth2";

	public GitLabProviderCredentials(String name, String accessToken, String email) {
		super(CredentialsType.GITLAB, name, accessToken, null, null, email);
	}

	@Override
	public String getUserName() {
		return OAUTH2_USERNAME;
	}
}
