package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;
import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.apache.oltu.oauth2.client.HttpClient;
import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthClientResponse;
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gets OAuth 2 tokens for a profile: the grants without a user at a browser send their token
 * request through the Oltu OAuth client to the profile's token URL and keep the tokens in the
 * profile. The grants that sign in through a web browser say that none is available here.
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

    /** Runs the flow the profile names; a failure shows the token endpoint's answer. */
    public void extractAccessToken(OAuth2Parameters parameters) {
        try {
            OAuth2FlowConfig.Enum flow = parameters.getOAuth2Flow();
            if (flow == OAuth2FlowConfig.RESOURCE_OWNER_PASSWORD_CREDENTIALS_GRANT) {
                requestTokensAndSaveToProfile(parameters, getClientRequestForROPC(parameters));
            } else if (flow == OAuth2FlowConfig.CLIENT_CREDENTIALS_GRANT) {
                requestTokensAndSaveToProfile(parameters, getClientRequestForClientCredentialsGrant(parameters));
            } else if (flow == OAuth2FlowConfig.JWT_GRANT) {
                requestTokensAndSaveToProfile(parameters, createAccessTokenRequest(OAuthClientRequest
                        .tokenLocation(parameters.accessTokenUri)
                        .setGrantType(GrantType.JWT_BEARER)
                        .setParameter("assertion", parameters.jwtAssertion)
                        .setScope(parameters.scope), parameters));
            } else if (flow == OAuth2FlowConfig.IMPLICIT_GRANT) {
                extractAccessTokenForImplicitGrantFlow(parameters);
            } else {
                extractAccessTokenForAuthorizationCodeGrantFlow(parameters);
            }
        } catch (OAuthSystemException | URISyntaxException | MalformedURLException e) {
            UISupport.showErrorMessage("Could not get an access token from " + parameters.accessTokenUri + ":\n"
                    + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
        }
    }

    /** Gets a new access token for the profile's refresh token. */
    public void refreshAccessToken(OAuth2Parameters parameters) {
        try {
            requestTokensAndSaveToProfile(parameters, createAccessTokenRequest(OAuthClientRequest
                    .tokenLocation(parameters.accessTokenUri)
                    .setGrantType(GrantType.REFRESH_TOKEN)
                    .setRefreshToken(parameters.profile.getRefreshToken())
                    .setScope(parameters.scope), parameters));
        } catch (OAuthSystemException e) {
            UISupport.showErrorMessage("Could not refresh the access token at " + parameters.accessTokenUri + ":\n"
                    + (e.getCause() == null ? e.getMessage() : e.getCause().getMessage()));
        }
    }

    public OAuthClientRequest getClientRequestForROPC(OAuth2Parameters parameters) throws OAuthSystemException {
        return createAccessTokenRequest(OAuthClientRequest.tokenLocation(parameters.accessTokenUri)
                .setGrantType(GrantType.PASSWORD)
                .setUsername(parameters.resourceOwnerName)
                .setPassword(parameters.resourceOwnerPassword)
                .setScope(parameters.scope), parameters);
    }

    public OAuthClientRequest getClientRequestForClientCredentialsGrant(OAuth2Parameters parameters) throws OAuthSystemException {
        return createAccessTokenRequest(OAuthClientRequest.tokenLocation(parameters.accessTokenUri)
                .setGrantType(GrantType.CLIENT_CREDENTIALS)
                .setScope(parameters.scope), parameters);
    }

    /**
     * In SoapUI the authorization code grant opens a browser window where the user signs in, then
     * takes the code from the redirect and exchanges it for tokens; in this stub it only shows a
     * message that no browser is available, so the profile gets no token.
     */
    void extractAccessTokenForAuthorizationCodeGrantFlow(OAuth2Parameters parameters)
            throws URISyntaxException, MalformedURLException, OAuthSystemException {
        showNoBrowser(parameters);
    }

    /**
     * In SoapUI the implicit grant also signs in through a browser window and reads the access
     * token from the redirect; in this stub it only shows the same message and stores nothing.
     */
    void extractAccessTokenForImplicitGrantFlow(OAuth2Parameters parameters)
            throws OAuthSystemException, URISyntaxException, MalformedURLException {
        showNoBrowser(parameters);
    }

    private void showNoBrowser(OAuth2Parameters parameters) {
        UISupport.showErrorMessage("The " + parameters.getOAuth2Flow() + " signs in through a web browser"
                + (parameters.authorizationUri == null ? "" : " at " + parameters.authorizationUri)
                + ",\nand no web browser is available here. Use the Resource Owner "
                + "Password Credentials\nor Client Credentials Grant, or enter an access token in the profile.");
    }

    /**
     * Sends the token request to the token endpoint and keeps the access token, refresh token and
     * expiry in the profile; an error answer is shown with its status and body.
     */
    protected void requestTokensAndSaveToProfile(OAuth2Parameters parameters, OAuthClientRequest request)
            throws OAuthSystemException {
        try {
            OAuthJSONAccessTokenResponse response = new OAuthClient(new TokenEndpointClient())
                    .accessToken(request, OAuthJSONAccessTokenResponse.class);
            saveTokensToProfile(parameters, response.getAccessToken(), response.getRefreshToken(), response.getExpiresIn());
        } catch (OAuthProblemException e) {
            UISupport.showErrorMessage("Could not get an access token from " + request.getLocationUri() + ":\n"
                    + e.getError() + (e.getDescription() == null ? "" : "\n" + e.getDescription()));
        }
    }

    protected void saveTokensToProfile(OAuth2Parameters parameters, String accessToken, String refreshToken, Long expiresIn) {
        parameters.profile.setAccessToken(accessToken);
        if (refreshToken != null) {
            parameters.profile.setRefreshToken(refreshToken);
        }
        parameters.profile.setAccessTokenExpirationTime(expiresIn == null ? 0 : System.currentTimeMillis() + expiresIn * 1000);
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

    /** Exchanges the authorization code at the token endpoint. */
    protected void getAccessTokenAndSaveToProfile(OAuth2Parameters parameters, String authorizationCode) {
        try {
            requestTokensAndSaveToProfile(parameters, createAccessTokenRequest(
                    fillTokenRequestBuilder(parameters, authorizationCode), parameters));
        } catch (OAuthSystemException e) {
            UISupport.showErrorMessage("Could not get an access token from " + parameters.accessTokenUri + ":\n" + e.getMessage());
        }
    }

    protected OAuthClientRequest.TokenRequestBuilder fillTokenRequestBuilder(OAuth2Parameters parameters, String authorizationCode) {
        OAuthClientRequest.TokenRequestBuilder builder = OAuthClientRequest.tokenLocation(parameters.accessTokenUri)
                .setGrantType(GrantType.AUTHORIZATION_CODE)
                .setRedirectURI(parameters.redirectUri)
                .setCode(authorizationCode);
        if (getCodeVerifier() != null) {
            builder.setParameter("code_verifier", getCodeVerifier());
        }
        return builder;
    }

    /** Keeps the token of an implicit-flow answer (its form fields) in the profile. */
    protected void getImplicitAccessTokenAndSaveToProfile(OAuth2Parameters parameters, String response) {
        String expiresIn = extractAuthorizationCodeFromForm(response, "expires_in");
        saveTokensToProfile(parameters, extractAuthorizationCodeFromForm(response, "access_token"), null,
                expiresIn == null ? null : Long.valueOf(expiresIn));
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

    /** Sends the Oltu client's token requests through the program's HTTP client. */
    public static class TokenEndpointClient implements HttpClient {
        public <T extends OAuthClientResponse> T execute(OAuthClientRequest request, Map<String, String> headers,
                                                         String requestMethod, Class<T> responseClass)
                throws OAuthSystemException, OAuthProblemException {
            // The requestMethod argument is ignored and every request is sent as a POST with the
            // request body, unlike Oltu's URLConnectionClient, which sends the method it is given.
            HttpPost post = new HttpPost(request.getLocationUri());
            Map<String, String> allHeaders = new HashMap<>(headers == null ? Map.of() : headers);
            allHeaders.putAll(request.getHeaders());
            allHeaders.forEach(post::setHeader);
            post.setEntity(new StringEntity(request.getBody() == null ? "" : request.getBody(), StandardCharsets.UTF_8));
            try (CloseableHttpResponse response = HttpClientSupport.getHttpClient().execute(post)) {
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
                int status = response.getStatusLine().getStatusCode();
                if (status >= 300) {
                    throw OAuthProblemException.error("HTTP " + status + " " + response.getStatusLine().getReasonPhrase())
                            .description(body).responseStatus(status);
                }
                Header contentType = response.getFirstHeader("Content-Type");
                return OAuthClientResponseFactory.createCustomResponse(body, contentType == null ? null : contentType.getValue(),
                        status, new HashMap<>(), responseClass);
            } catch (IOException e) {
                throw new OAuthSystemException(e);
            }
        }

        public void shutdown() {
        }
    }
}
