/*
 * Login/password credentials backed by an OAuth access token, with an optional refresh token and
 * expiry time.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import java.util.Calendar;

public abstract class OAuthCredentials extends LoginPasswordCredentials {
	private final String accessToken;
	private final String refreshToken;
	private final Calendar accessTokenExpirationTime;

	protected OAuthCredentials(
			CredentialsType type,
			String name,
			String accessToken,
			String refreshToken,
			Calendar accessTokenExpirationTime,
			String email
	) {
		super(type, name, email);
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.accessTokenExpirationTime = accessTokenExpirationTime;
	}

	/**
	 * Both user name and password default to the access token. The GitHub Enterprise, GitLab and
	 * GitLab Enterprise types use another user name.
	 */
	@Override
	public String getUserName() {
		return getAccessToken();
	}

	@Override
	public String getPassword() {
		return getAccessToken();
	}

	@Override
	public Calendar getAccessTokenExpirationTime() {
		return accessTokenExpirationTime;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public String getRefreshToken() {
		return refreshToken;
	}
}
