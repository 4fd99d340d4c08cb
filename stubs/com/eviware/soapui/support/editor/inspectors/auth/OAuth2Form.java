package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.jgoodies.binding.PresentationModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The form of an OAuth 2 profile.
 */
public class OAuth2Form extends OAuthForm {
    protected final AuthEntries.OAuth20AuthEntry profile;

    public OAuth2Form(AuthEntries.OAuth20AuthEntry profile, AbstractXmlInspector inspector) {
        super(inspector);
        this.profile = profile;
    }

    public AuthEntries.OAuth20AuthEntry getProfile() {
        return profile;
    }

    @Override
    protected SimpleBindingForm createOAuthForm() {
        return new SimpleBindingForm(new PresentationModel<Object>(profile));
    }

    @Override
    protected OAuth2GetAccessTokenForm getAccessTokenForm() {
        return new OAuth2GetAccessTokenForm(profile);
    }

    @Override
    protected OAuthGetTokenForm getIdTokenForm() {
        return new OAuth2GetIdTokenForm(profile);
    }
}
