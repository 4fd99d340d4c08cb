/*
 * Builds Azure-flavoured OAuth 2 requests on top of the generic token extractor. Authorization
 * URLs and token requests gain resource, prompt, hint and response mode parameters through builder
 * subclasses reached via OAuthAzureClientRequest. For the authorization code and implicit flows, a
 * listener is registered with the global URL connection dispatcher before the inherited flow runs
 * and removed afterwards. That listener catches POSTs to the redirect URI and takes the code or
 * token from the posted form. Password and client-credentials token requests are assembled here
 * and handed to createAccessTokenRequest.
 */
package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.InterceptingURLConnection;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionListener;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;

public class OAuth2AzureTokenExtractor extends OAuth2TokenExtractor {

    /**
     * Accepts text shaped like a JWT: two dot-separated segments made of letters, digits, '/', '+'
     * or '=', then a third segment of anything. Nothing is decoded or verified here.
     */
    private static final Pattern OPEN_ID_TOKEN_PATTERN =
            Pattern.compile("([a-zA-Z0-9/+=]+)\\.([a-zA-Z0-9/+=]+)\\.(.*)");
    /**
     * Holds the listener from the latest install so uninstallPostInterceptor can remove that same
     * instance.
     */
    private URLConnectionListener urlConnectionListener;

    protected boolean validateIdToken(String idTokenParameter) {
        // hasContent rejects null or empty input first, because Pattern.matcher throws on null.
        if (StringUtils.hasContent(idTokenParameter) && OPEN_ID_TOKEN_PATTERN.matcher(idTokenParameter).matches()) {
            return true;
        }
        return false;
    }

    public OAuthClientRequest getClientRequestForROPC(OAuth2Parameters parameters) throws OAuthSystemException {
        // The cast requires parameters built as OAuth2AzureParameters; any other subclass throws
        // ClassCastException.
        OAuth2AzureParameters azureParameters = (OAuth2AzureParameters) parameters;
        // Resource owner password grant: resource, username, password and scope are added as token
        // request parameters.
        OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder = OAuthAzureClientRequest
                .tokenLocation(parameters.accessTokenUri)
                .setResource(azureParameters.resource)
                .setGrantType(GrantType.PASSWORD)
                .setUsername(parameters.resourceOwnerName)
                .setPassword(parameters.resourceOwnerPassword)
                .setScope(parameters.scope);
        // When a JWT client assertion applies, it is sent with the jwt-bearer assertion type.
        // fillTokenRequestBuilder adds the same pair.
        if (parameters.applyJwtAssertion()) {
            tokenRequestBuilder.setParameter("client_assertion_type",
                    "urn:ietf:params:oauth:client-assertion-type:jwt-bearer")
                    .setParameter("client_assertion", parameters.jwtAssertion);
        }
        return createAccessTokenRequest(tokenRequestBuilder, parameters);
    }

    public OAuthClientRequest getClientRequestForClientCredentialsGrant(OAuth2Parameters parameters) throws OAuthSystemException {
        OAuth2AzureParameters azureParameters = (OAuth2AzureParameters) parameters;
        // Client credentials grant carries no user fields, only resource, scope and an optional
        // assertion.
        OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder = OAuthAzureClientRequest
                .tokenLocation(azureParameters.accessTokenUri)
                .setResource(azureParameters.resource)
                .setGrantType(GrantType.CLIENT_CREDENTIALS)
                .setScope(parameters.scope);
        if (parameters.applyJwtAssertion()) {
            tokenRequestBuilder.setParameter("client_assertion_type",
                    "urn:ietf:params:oauth:client-assertion-type:jwt-bearer")
                    .setParameter("client_assertion", parameters.jwtAssertion);
        }
        return createAccessTokenRequest(tokenRequestBuilder, parameters);
    }

    public OAuth2AzureTokenExtractor(TokenType tokenType) {
        super(tokenType);
    }

    public OAuth2AzureTokenExtractor(TokenType tokenType, boolean consoleMode) {
        super(tokenType, consoleMode);
    }

    @Override
    void extractAccessTokenForAuthorizationCodeGrantFlow(OAuth2Parameters parameters) throws URISyntaxException, MalformedURLException, OAuthSystemException {
        // The interceptor is installed before the inherited flow runs, so POSTs to the redirect
        // URI during the flow are caught. It is removed once the flow returns.
        installPostInterceptor(parameters);
        super.extractAccessTokenForAuthorizationCodeGrantFlow(parameters);
        uninstallPostInterceptor();
    }

    @Override
    void extractAccessTokenForImplicitGrantFlow(OAuth2Parameters parameters) throws OAuthSystemException, URISyntaxException, MalformedURLException {
        installPostInterceptor(parameters);
        super.extractAccessTokenForImplicitGrantFlow(parameters);
        uninstallPostInterceptor();
    }

    private void installPostInterceptor(final OAuth2Parameters parameters) {
        // The new adapter is stored in the field as it is registered, so the matching uninstall
        // can find it.
        URLConnectionDispatcher.getInstance().addListener(
                urlConnectionListener = new URLConnectionAdapter(null) {
                    @Override
                    public void urlConnectionIntercepted(InterceptingURLConnection interceptingUrlConnection) {
                        if (!requestIncluded(interceptingUrlConnection)) {
                            return;
                        }
                        // Body bytes are decoded with the platform default charset.
                        String postBody = new String(interceptingUrlConnection.getRequestBody());
                        // Authorization code flow takes the "code" form field and exchanges it for
                        // a token. Implicit flow hands the whole form body on to be parsed for the
                        // token.
                        if (parameters.getOAuth2Flow() == OAuth2FlowConfig.AUTHORIZATION_CODE_GRANT) {
                            String authCode = extractAuthorizationCodeFromForm(postBody, "code");
                            getAccessTokenAndSaveToProfile(parameters, authCode);
                        } else if (parameters.getOAuth2Flow() == OAuth2FlowConfig.IMPLICIT_GRANT) {
                            getImplicitAccessTokenAndSaveToProfile(parameters, postBody);
                        }
                    }

                    @Override
                    protected boolean requestIncluded(InterceptingURLConnection interceptingUrlConnection) {
                        // A match needs the base filter, the POST method and one URL being a
                        // prefix of the other. For example, redirect R matches an intercepted R
                        // followed by a query string. A null redirect URI never matches.
                        if (super.requestIncluded(interceptingUrlConnection) &&
                                "POST".equalsIgnoreCase(interceptingUrlConnection.getRequestMethod())) {
                            String interceptedUrl = interceptingUrlConnection.getURL().toString();
                            String redirectUrl = parameters.redirectUri;
                            if (redirectUrl != null && interceptedUrl != null
                                    && (redirectUrl.indexOf(interceptedUrl) == 0 || interceptedUrl.indexOf(redirectUrl) == 0)) {
                                return true;
                            }
                        }
                        return false;
                    }

                }
        );
    }

    private void uninstallPostInterceptor() {
        // The null check covers a call made before any install.
        if (urlConnectionListener != null) {
            URLConnectionDispatcher.getInstance()
                    .removeListener(urlConnectionListener);
        }
    }

    /**
     * No nonce is passed, so setNonce receives null.
     */
    protected String createAuthorizationURL(OAuth2Parameters parameters, String responseType) throws OAuthSystemException {
        return createAuthorizationURL(parameters, responseType, null);
    }

    protected String createAuthorizationURL(OAuth2Parameters parameters, String responseType, String nonce) throws OAuthSystemException {
        OAuth2AzureParameters azureParameters = (OAuth2AzureParameters) parameters;
        // For response type token, a query response mode is swapped for DEFAULT, so no
        // response_mode parameter is sent. Every other mode passes through unchanged.
        OAuthClientRequest.AuthenticationRequestBuilder authenticationRequestBuilder = OAuthAzureClientRequest
                .authorizationLocation(azureParameters.authorizationUri)
                .setResource(azureParameters.resource)
                .setPrompt(azureParameters.prompt)
                .setLoginHint(azureParameters.loginHint)
                .setDomainHint(azureParameters.domainHint)
                .setResponseMode(
                    responseType.equals("token") && OAuth2AzureParameters.ResponseMode.query.equals(azureParameters.responseMode)
                    ? OAuth2AzureParameters.ResponseMode.DEFAULT
                    : azureParameters.responseMode)
                .setNonce(nonce)
                .setState(azureParameters.state)
                .setClientId(azureParameters.clientId)
                .setResponseType(responseType)
                .setScope(azureParameters.scope)
                .setRedirectURI(azureParameters.redirectUri);
        // With PKCE enabled, the challenge is always added. code_challenge_method is added only
        // when the configured method's value() is not null.
        if (parameters.isEnablePKCE) {
            authenticationRequestBuilder.setParameter("code_challenge", generateCodeChallenge(parameters));
            String method = parameters.PKCECodeChallengeMethod.value();
            if (method != null) {
                authenticationRequestBuilder.setParameter("code_challenge_method", method);
            }
        }
        // Parameters are encoded into the query string of the authorization URI, which is returned
        // as text.
        return authenticationRequestBuilder.buildQueryMessage().getLocationUri();
    }

    protected OAuthClientRequest.TokenRequestBuilder fillTokenRequestBuilder(OAuth2Parameters parameters, String authorizationCode) {
        OAuth2AzureParameters azureParameters = (OAuth2AzureParameters) parameters;
        OAuthClientRequest.TokenRequestBuilder tokenRequestBuilder = OAuthAzureClientRequest
                .tokenLocation(azureParameters.accessTokenUri)
                .setResource(azureParameters.resource)
                .setLoginHint(azureParameters.loginHint)
                .setDomainHint(azureParameters.domainHint)
                .setGrantType(GrantType.AUTHORIZATION_CODE)
                .setRedirectURI(azureParameters.redirectUri)
                .setCode(authorizationCode);
        if (parameters.applyJwtAssertion()) {
            tokenRequestBuilder.setParameter("client_assertion_type",
                    "urn:ietf:params:oauth:client-assertion-type:jwt-bearer")
                    .setParameter("client_assertion", parameters.jwtAssertion);
        }
        // A null verifier leaves code_verifier out of the token request.
        String codeVerifier = getCodeVerifier();
        if (codeVerifier != null) {
            tokenRequestBuilder.setParameter("code_verifier", codeVerifier);
        }
        return tokenRequestBuilder;
    }

    /**
     * Adds Azure parameters to the nonce-aware authentication builder; every setter returns this
     * for chaining.
     */
    public static class AzureAuthenticationRequestBuilder extends AuthenticationRequestWithNonceBuilder {
        public AzureAuthenticationRequestBuilder(String url) {
            super(url);
        }

        /**
         * Null, or an enum whose value() is null or empty such as DEFAULT, adds nothing.
         */
        public AzureAuthenticationRequestBuilder setResponseMode(OAuth2AzureParameters.ResponseMode value) {
            if (value != null && StringUtils.hasContent(value.value())) {
                parameters.put("response_mode", value.value());
            }
            return this;
        }

        public AzureAuthenticationRequestBuilder setResource(String value) {
            // Stored as given with no null check, unlike setResponseMode and setPrompt.
            parameters.put("resource", value);
            return this;
        }

        public AzureAuthenticationRequestBuilder setPrompt(OAuth2AzureParameters.Prompt value) {
            if (value != null && StringUtils.hasContent(value.value())) {
                // Stores the enum constant itself, whereas setResponseMode stores value().
                parameters.put("prompt", value);
            }
            return this;
        }

        public AzureAuthenticationRequestBuilder setLoginHint(String value) {
            parameters.put("login_hint", value);
            return this;
        }

        public AzureAuthenticationRequestBuilder setDomainHint(String value) {
            parameters.put("domain_hint", value);
            return this;
        }

    }


    /**
     * Token-endpoint counterpart with the same resource, prompt and hint setters, created by
     * tokenLocation.
     */
    public static class AzureTokenRequestBuilder extends OAuthClientRequest.TokenRequestBuilder {
        public AzureTokenRequestBuilder(String url) {
            super(url);
        }

        public AzureTokenRequestBuilder setResource(String value) {
            parameters.put("resource", value);
            return this;
        }

        public AzureTokenRequestBuilder setPrompt(OAuth2AzureParameters.Prompt value) {
            if (value != null && StringUtils.hasContent(value.value())) {
                parameters.put("prompt", value);
            }
            return this;
        }

        public AzureTokenRequestBuilder setLoginHint(String value) {
            parameters.put("login_hint", value);
            return this;
        }

        public AzureTokenRequestBuilder setDomainHint(String value) {
            parameters.put("domain_hint", value);
            return this;
        }

    }

    /**
     * These static entry points return the Azure builders, so the Azure setters can be chained
     * straight after authorizationLocation or tokenLocation.
     */
    public static class OAuthAzureClientRequest extends OAuthClientRequestWithNonce {
        protected OAuthAzureClientRequest(String url) {
            super(url);
        }

        public static AzureAuthenticationRequestBuilder authorizationLocation(String url) {
            return new AzureAuthenticationRequestBuilder(url);
        }

        public static AzureTokenRequestBuilder tokenLocation(String url) {
            return new AzureTokenRequestBuilder(url);
        }
    }
}
