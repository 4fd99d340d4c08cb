package com.welvitro.readyapi.integrations.vcs.git.providers.bitbucket;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.readyapi.integrations.vcs.git.auth.AccessTokenParams;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.OAuth2Base;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the Bitbucket OAuth2 flow.
 * The host's registered application (its client id and secret) can't be had, so they are empty.
 */
public class BitbucketOAuth2 extends OAuth2Base {
    private static final int CALLBACK_PORT = 57125;

    public BitbucketOAuth2() {
        super("", "", CALLBACK_PORT);
    }

    @Override
    protected CredentialsType getCredentialsType() {
        return CredentialsType.BITBUCKET;
    }

    @Override
    protected String getAccessTokenUrl() {
        return "https://bitbucket.org/site/oauth2/access_token";
    }

    @Override
    protected String getAccessTokenQuery(String code) {
        return "grant_type=authorization_code&client_id=" + encode(getClientId()) + "&client_secret="
                + encode(getClientSecret()) + "&code=" + encode(code) + "&redirect_uri="
                + encode("http://localhost:" + CALLBACK_PORT);
    }

    @Override
    protected String getAuthorizationUrl() {
        return "https://bitbucket.org/site/oauth2/authorize?response_type=code&client_id=" + encode(getClientId()) + "&state=" + encode(getState())
                + "&redirect_uri=" + encode("http://localhost:" + CALLBACK_PORT);
    }

    @Override
    protected String getAuthorizationBrowserTitle() {
        return "Bitbucket authorization";
    }

    /** Reads the token response, JSON or form encoded. */
    @Override
    protected AccessTokenParams getAccessTokenParams(String responseText, Calendar requestTime) throws Exception {
        String accessToken;
        String refreshToken;
        long expiresIn;
        String text = responseText.trim();
        if (text.startsWith("{")) {
            JsonNode node = new ObjectMapper().readTree(text);
            accessToken = node.path(ACCESS_TOKEN_PARAM).asText(null);
            refreshToken = node.path(REFRESH_TOKEN_PARAM).asText(null);
            expiresIn = node.path(EXPIRES_TOKEN_PARAM).asLong(0);
        } else {
            accessToken = formValue(text, ACCESS_TOKEN_PARAM);
            refreshToken = formValue(text, REFRESH_TOKEN_PARAM);
            String expires = formValue(text, EXPIRES_TOKEN_PARAM);
            expiresIn = expires == null ? 0 : Long.parseLong(expires);
        }
        Calendar expiration = null;
        if (expiresIn > 0) {
            expiration = (Calendar) requestTime.clone();
            expiration.add(Calendar.SECOND, (int) expiresIn);
        }
        return new AccessTokenParams(accessToken, refreshToken, expiration);
    }

    /** Trades a refresh token for new tokens; false when the provider refuses. */
    public boolean refreshTokens(String refreshToken) {
        try {
            Calendar requestTime = Calendar.getInstance();
            String response = getResponseFromAccessTokenUrl("grant_type=refresh_token&refresh_token=" + encode(refreshToken)
                    + "&client_id=" + encode(getClientId()) + "&client_secret=" + encode(getClientSecret()));
            setTokens(getAccessTokenParams(response, requestTime));
            return getAccessTokenParams() != null && getAccessTokenParams().getAccessToken() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
