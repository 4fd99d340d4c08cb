package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2Parameters;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2TokenExtractor;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2Form;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetAccessTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetIdTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthFormEx;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Profile and credential types share their names, so mapping goes by name.
 */
public class AuthEntryTypeSelectorImpl implements AuthEntryTypeSelector {
    public AuthEntryTypeConfig.Enum toAuthEntryType(CredentialsConfig.AuthType.Enum sourceType) {
        return sourceType == null ? null : AuthEntryTypeConfig.Enum.forString(sourceType.toString());
    }

    public CredentialsConfig.AuthType.Enum toCredentialsAuthType(AuthEntryTypeConfig.Enum sourceType, boolean treatBasicAsPreemptive) {
        return sourceType == null ? null : CredentialsConfig.AuthType.Enum.forString(sourceType.toString());
    }

    public boolean isOAuthEntry(AuthEntries.BaseAuthEntry selectedEntry) {
        return selectedEntry instanceof AuthEntries.OAuthCommonAuthEntry;
    }

    public OAuthFormEx buildOAuthFormEx(AuthEntries.BaseAuthEntry selectedEntry) {
        return null;
    }

    public OAuthForm buildOAuthForm(AuthEntries.BaseAuthEntry selectedAuthEntry) {
        if (selectedAuthEntry instanceof AuthEntries.OAuth20AuthEntry) {
            return new OAuth2Form((AuthEntries.OAuth20AuthEntry) selectedAuthEntry, null);
        }
        return null;
    }

    public String getOAuthFormLabel(AuthEntries.BaseAuthEntry selectedAuthEntry) {
        return selectedAuthEntry instanceof AuthEntries.OAuth10AuthEntry ? "OAuth 1 form" : "OAuth 2 form";
    }

    public OAuth2GetAccessTokenForm buildOAuth2AccessTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2GetAccessTokenForm(profile);
    }

    public OAuth2GetIdTokenForm buildOAuth2IdTokenForm(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2GetIdTokenForm(profile);
    }

    public OAuth2TokenExtractor buildTokenExtractor(AuthEntries.OAuth20AuthEntry profile, TokenType tokenType, boolean consoleMode) {
        return new OAuth2TokenExtractor(tokenType, consoleMode);
    }

    public OAuth2Parameters buildOAuth2Parameters(AuthEntries.OAuth20AuthEntry profile) {
        return new OAuth2Parameters(profile);
    }
}
