package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.support.editor.inspectors.auth.TokenType;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gets OAuth 2 tokens for a profile. Talking to an authorization server through the host's
 * browser is not part of this build: the flows do nothing here.
 */
public class OAuth2TokenExtractor {
    protected final TokenType tokenType;
    protected final boolean consoleMode;
    private boolean modalMode;
    private String codeVerifier;

    public OAuth2TokenExtractor(TokenType tokenType) {
        this(tokenType, false);
    }

    public OAuth2TokenExtractor(TokenType tokenType, boolean consoleMode) {
        this.tokenType = tokenType;
        this.consoleMode = consoleMode;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public boolean isConsoleMode() {
        return consoleMode;
    }

    public void setModalMode(boolean modalMode) {
        this.modalMode = modalMode;
    }

    public boolean isModalMode() {
        return modalMode;
    }

    /** Runs the flow the profile names; the browser-driven flows do nothing in this build. */
    public void extractAccessToken(OAuth2Parameters parameters) {
    }

    void extractAccessTokenForAuthorizationCodeGrantFlow(OAuth2Parameters parameters)
            throws URISyntaxException, MalformedURLException, OAuthSystemException {
    }

    void extractAccessTokenForImplicitGrantFlow(OAuth2Parameters parameters)
            throws OAuthSystemException, URISyntaxException, MalformedURLException {
    }

    protected OAuthClientRequest createAccessTokenRequest(OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder,
                                                          OAuth2Parameters parameters) throws OAuthSystemException {
        tokenRequestBuilder.setClientId(parameters.clientId);
        if (parameters.clientSecret != null && !parameters.clientSecret.isEmpty()) {
            tokenRequestBuilder.setClientSecret(parameters.clientSecret);
        }
        return tokenRequestBuilder.buildBodyMessage();
    }

    /** Reads one field of an application/x-www-form-urlencoded body. */
    protected String extractAuthorizationCodeFromForm(String formBody, String parameterName) {
        if (formBody == null) {
            return null;
        }
        for (String pair : formBody.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(parameterName)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The host exchanges the code at the token endpoint; no server is reached in this build. */
    protected void getAccessTokenAndSaveToProfile(OAuth2Parameters parameters, String authorizationCode) {
    }

    /** The host parses the implicit-flow answer into the profile; no server is reached in this build. */
    protected void getImplicitAccessTokenAndSaveToProfile(OAuth2Parameters parameters, String response) {
    }

    /** PKCE: makes a new verifier and returns its challenge for the profile's method. */
    protected String generateCodeChallenge(OAuth2Parameters parameters) {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        codeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
        if (parameters.PKCECodeChallengeMethod == OAuth2Parameters.CodeChallengeMethod.plain) {
            return codeVerifier;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String getCodeVerifier() {
        return codeVerifier;
    }
}
