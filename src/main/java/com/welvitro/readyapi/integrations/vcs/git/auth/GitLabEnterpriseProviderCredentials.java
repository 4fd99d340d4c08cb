/*
 * Typed GITLAB_ENTERPRISE, carrying a user name separate from the access token, plus the endpoint.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

public class GitLabEnterpriseProviderCredentials extends EnterpriseProviderCredentials {
	public GitLabEnterpriseProviderCredentials(String name, String userName, String accessToken, String endpoint, String email) {
		super(CredentialsType.GITLAB_ENTERPRISE, name, userName, accessToken, endpoint, email);
	}
}
