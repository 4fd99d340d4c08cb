package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2Parameters;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2TokenExtractor;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetAccessTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetIdTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthFormEx;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;
import com.welvitro.ready.core.Registries;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Maps between auth profile types and credential types, and builds the OAuth parts of a profile.
 */
public interface AuthEntryTypeSelector {
    /** The selector the core's factory registry holds (the program registers its own). */
    static AuthEntryTypeSelector getInstance() {
        List<AuthEntryTypeSelector> selectors = Registries.getFactoryRegistry().getFactories(AuthEntryTypeSelector.class);
        return selectors.isEmpty() ? new AuthEntryTypeSelectorImpl() : selectors.get(selectors.size() - 1);
    }

    AuthEntryTypeConfig.Enum toAuthEntryType(CredentialsConfig.AuthType.Enum sourceType);

    CredentialsConfig.AuthType.Enum toCredentialsAuthType(AuthEntryTypeConfig.Enum sourceType, boolean treatBasicAsPreemptive);

    boolean isOAuthEntry(AuthEntries.BaseAuthEntry selectedEntry);

    OAuthFormEx buildOAuthFormEx(AuthEntries.BaseAuthEntry selectedEntry);

    OAuthForm buildOAuthForm(AuthEntries.BaseAuthEntry selectedAuthEntry);

    String getOAuthFormLabel(AuthEntries.BaseAuthEntry selectedAuthEntry);

    OAuth2GetAccessTokenForm buildOAuth2AccessTokenForm(AuthEntries.OAuth20AuthEntry profile);

    OAuth2GetIdTokenForm buildOAuth2IdTokenForm(AuthEntries.OAuth20AuthEntry profile);

    OAuth2TokenExtractor buildTokenExtractor(AuthEntries.OAuth20AuthEntry profile, TokenType tokenType, boolean consoleMode);

    OAuth2Parameters buildOAuth2Parameters(AuthEntries.OAuth20AuthEntry profile);
}
