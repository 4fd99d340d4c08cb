package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The get-token dialog of an OAuth 1 profile.
 */
public class OAuth1GetTokenForm extends OAuthGetTokenForm {
    private final AuthEntries.OAuth10AuthEntry profile;

    public OAuth1GetTokenForm(AuthEntries.OAuth10AuthEntry profile) {
        this.profile = profile;
    }

    @Override
    protected Object getProfile() {
        return profile;
    }
}
