/*
 * Azure variant of the extended OAuth 2 form that returns Azure-specific dialogs for getting
 * access and ID tokens.
 */
package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

public class OAuth2AzureFormEx extends OAuth2FormEx {

    public OAuth2AzureFormEx(AuthEntries.OAuth20AzureAuthEntry oAuth2ProfileContainer, AbstractXmlInspector inspector) {
        super(oAuth2ProfileContainer, inspector);
    }

    /**
     * Each call builds a new form bound to the current profile.
     */
    @Override
    protected OAuthGetTokenForm getAccessTokenForm() {
        return new OAuth2AzureGetAccessTokenForm(profile);
    }

    @Override
    protected OAuthGetTokenForm getIdTokenForm() {
        return new OAuth2AzureGetIdTokenForm(profile);
    }
}
