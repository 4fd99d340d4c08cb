/*
 * Holds the immutable result of a provider token exchange: the access token, the refresh token and
 * the access token's expiry time. CredentialsFactory reads the public fields directly, and the
 * getters return the same values.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import java.util.Calendar;

public class AccessTokenParams {
    public final String accessToken;
    public final String refreshToken;
    public final Calendar accessTokenExpirationTime;

    public AccessTokenParams(String accessToken, String refreshToken, Calendar accessTokenExpirationTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
    }


    public String getAccessToken() {
        return accessToken;
    }


    public String getRefreshToken() {
        return refreshToken;
    }


    public Calendar getAccessTokenExpirationTime() {
        return accessTokenExpirationTime;
    }

}
