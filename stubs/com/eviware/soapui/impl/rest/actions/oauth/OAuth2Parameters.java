package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The settings of an OAuth 2 profile, read once for a token request.
 */
public class OAuth2Parameters {
    public enum CodeChallengeMethod implements ParametrizedEnum {
        S256, plain
    }

    public final AuthEntries.OAuth20AuthEntry profile;
    public final String authorizationUri;
    public final String accessTokenUri;
    public final String redirectUri;
    public final String clientId;
    public final String clientSecret;
    public final String scope;
    public final String resourceOwnerName;
    public final String resourceOwnerPassword;
    public final String jwtAssertion;
    public final String state;
    public final boolean isEnablePKCE;
    public final CodeChallengeMethod PKCECodeChallengeMethod;

    public OAuth2Parameters(AuthEntries.OAuth20AuthEntry profile) {
        this.profile = profile;
        this.authorizationUri = expandProperty(profile, profile.getAuthorizationURI());
        this.accessTokenUri = expandProperty(profile, profile.getAccessTokenURI());
        this.redirectUri = expandProperty(profile, profile.getRedirectURI());
        this.clientId = expandProperty(profile, profile.getClientID());
        this.clientSecret = expandProperty(profile, profile.getClientSecret());
        this.scope = expandProperty(profile, profile.getScope());
        this.resourceOwnerName = expandProperty(profile, profile.getResourceOwnerName());
        this.resourceOwnerPassword = expandProperty(profile, profile.getResourceOwnerPassword());
        this.jwtAssertion = expandProperty(profile, profile.getJwtAssertion());
        this.state = expandProperty(profile, profile.getState());
        this.isEnablePKCE = profile.isEnablePKCE();
        CodeChallengeMethod method = CodeChallengeMethod.S256;
        for (CodeChallengeMethod candidate : CodeChallengeMethod.values()) {
            if (candidate.name().equalsIgnoreCase(profile.getPKCECodeChallengeMethod())) {
                method = candidate;
            }
        }
        this.PKCECodeChallengeMethod = method;
    }

    /** Expands ${...} in a profile value against the profile's project. */
    protected String expandProperty(AuthEntries.OAuth20AuthEntry profile, String value) {
        return PropertyExpander.expandProperties(profile.getParent(), value);
    }

    public OAuth2FlowConfig.Enum getOAuth2Flow() {
        return profile.getOAuth2Flow();
    }

    public boolean applyJwtAssertion() {
        return profile.getApplyJwtAssertion();
    }
}
