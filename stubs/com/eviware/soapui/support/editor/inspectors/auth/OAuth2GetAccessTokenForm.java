package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.DataEntry.ConfigEnumDisplayStrings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The get-access-token dialog of an OAuth 2 profile.
 */
public class OAuth2GetAccessTokenForm extends OAuthGetTokenForm {
    protected final AuthEntries.OAuth20AuthEntry profile;
    protected final ConfigEnumDisplayStrings enumStrings = ConfigEnumDisplayStrings.getInstance();

    public OAuth2GetAccessTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        this.profile = profile;
    }

    @Override
    protected Object getProfile() {
        return profile;
    }

    @Override
    protected boolean hasFlows() {
        return true;
    }

    @Override
    protected String getFormDialogTitle() {
        return "Get Access Token";
    }

    @Override
    protected String getFormDialogDescription() {
        return "Get an access token from the authorization server";
    }

    protected OAuth2AutomationScriptsDesktopPanel createScriptsDesktopPanel(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2AutomationScriptsDesktopPanel("Automation scripts for OAuth 2.0 profile",
                "Scripts that fill in the authorization pages", profile, getTokenType());
    }
}
