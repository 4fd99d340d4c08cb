/*
 * Lists the supported credential kinds, each with a stored key and a display VCS name. parse turns
 * a saved key back into a constant, ignoring case.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.support.MessageSupport;

public enum CredentialsType {
	GIT_SSH("GitSsh", "Git"),
	GIT_HTTPS("GitHttps", "Git"),
	GITHUB("GitHub", "GitHub"),
	GITHUB_ENTERPRISE("GitHubEnterprise", "GitHub Enterprise"),
	BITBUCKET("Bitbucket", "Bitbucket Cloud"),
	BITBUCKET_SERVER("BitbucketServer", "Bitbucket Data Center / Server"),
	GITLAB_ENTERPRISE("GitLabEnterprise", "GitLab Enterprise"),
	GITLAB("GitLab", "GitLab");

	private final static MessageSupport messages = MessageSupport.getMessages(CredentialsType.class);
	private final String name;
	// GitSsh and GitHttps share the same VCS name
	private String vcsName;

	CredentialsType(String name, String vcsName) {
		this.name = name;
		this.vcsName = vcsName;
	}

	public String getName() {
		return name;
	}

	public String getVcsName() {
		return vcsName;
	}

	/**
	 * Matches the key, not the constant name. For example, "githubenterprise" gives
	 * GITHUB_ENTERPRISE, and an unknown key throws IllegalArgumentException with a localized
	 * message.
	 */
	public static CredentialsType parse(String type) {
		for (CredentialsType credentialsType : values()) {
			if (type.equalsIgnoreCase(credentialsType.getName())) {
				return credentialsType;
			}
		}
		throw new IllegalArgumentException(messages.get("CredentialsType.Error.UnknownType", type));
	}

	/**
	 * True only for GIT_SSH and GIT_HTTPS, the two kinds that report analytics as a generic Git
	 * provider.
	 */
	public boolean isSimple() {
		if (this == GIT_SSH || this == GIT_HTTPS) {
			return true;
		}
		return false;
	}
}
