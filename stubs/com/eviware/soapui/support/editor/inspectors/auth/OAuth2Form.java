package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthEntryTypeSelector;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.jgoodies.binding.PresentationModel;

import javax.swing.JButton;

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
        return AuthEntryTypeSelector.getInstance().buildOAuth2AccessTokenForm(profile);
    }

    @Override
    protected OAuthGetTokenForm getIdTokenForm() {
        return AuthEntryTypeSelector.getInstance().buildOAuth2IdTokenForm(profile);
    }

    /** Gets a new access token for the profile's refresh token. */
    @Override
    protected JButton createRefreshButton() {
        JButton button = super.createRefreshButton();
        button.addActionListener(e -> {
            AuthEntryTypeSelector selector = AuthEntryTypeSelector.getInstance();
            selector.buildTokenExtractor(profile, TokenType.ACCESS, false)
                    .refreshAccessToken(selector.buildOAuth2Parameters(profile));
        });
        return button;
    }
}
