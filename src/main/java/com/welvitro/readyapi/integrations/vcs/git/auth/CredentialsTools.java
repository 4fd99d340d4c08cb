/*
 * Translates the type of a credentials object into the analytics GitProviderType that reports
 * which Git host is in use.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;

public class CredentialsTools {
	public static GitProviderType getGitProviderType(Credentials credentials) {
		switch (credentials.getType()) {
			case GITHUB:
				return GitProviderType.GIT_HUB;
			case GITHUB_ENTERPRISE:
				return GitProviderType.GIT_HUB_ENTERPRISE;
			case BITBUCKET:
				return GitProviderType.BIT_BUCKET;
			case BITBUCKET_SERVER:
				return GitProviderType.BIT_BUCKET_ENTERPRISE;
			case GITLAB_ENTERPRISE:
				return GitProviderType.GIT_LAB_ENTERPRISE;
			case GITLAB:
				return GitProviderType.GIT_LAB;
			// GIT_SSH and GIT_HTTPS have no case of their own, so both end up here as GENERIC_GIT.
			default:
				return GitProviderType.GENERIC_GIT;
		}
	}
}
