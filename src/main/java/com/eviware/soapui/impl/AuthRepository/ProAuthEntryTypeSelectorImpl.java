/*
 * Adds the Azure OAuth 2.0 entry type to the base auth-entry selector. Each override first checks
 * whether the entry or type is O_AUTH_2_0_AZURE and, if so, returns the Azure mapping, form, token
 * extractor or parameters. Otherwise it hands the call to the superclass unchanged. The two type
 * conversions mirror each other, so an Azure type converted to a credentials type and back comes
 * out as the same Azure type.
 */
package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2AzureParameters;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2AzureTokenExtractor;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2Parameters;
import com.eviware.soapui.impl.rest.actions.oauth.OAuth2TokenExtractor;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2AzureGetAccessTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2AzureGetIdTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2Form;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetAccessTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2GetIdTokenForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth3FormEx;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth4FormEx;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthForm;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthFormEx;
import com.eviware.soapui.support.editor.inspectors.auth.TokenType;

public class ProAuthEntryTypeSelectorImpl extends AuthEntryTypeSelectorImpl {

    @Override
    public AuthEntryTypeConfig.Enum toAuthEntryType( CredentialsConfig.AuthType.Enum sourceType ) {
        // sourceType must not be null, because equals is called on it directly.
        if( sourceType.equals(CredentialsConfig.AuthType.O_AUTH_2_0_AZURE) ) {
            return AuthEntryTypeConfig.O_AUTH_2_0_AZURE;
        }
        return super.toAuthEntryType( sourceType );
    }

    @Override
    public CredentialsConfig.AuthType.Enum toCredentialsAuthType( AuthEntryTypeConfig.Enum sourceType,
                                                                  boolean treatBasicAsPreemptive ) {
        // This is the reverse of toAuthEntryType, so the Azure type keeps its identity in both
        // directions; treatBasicAsPreemptive plays no part for Azure.
        if( sourceType.equals( AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) ) {
            return CredentialsConfig.AuthType.O_AUTH_2_0_AZURE;
        }
        return super.toCredentialsAuthType( sourceType, treatBasicAsPreemptive );
    }

    @Override
    public boolean isOAuthEntry( AuthEntries.BaseAuthEntry selectedEntry ) {
        // A null entry skips the Azure check and goes straight to the superclass, which then
        // decides the null case.
        if( selectedEntry != null ) {
            final AuthEntryTypeConfig.Enum type = selectedEntry.getType();
            if( type == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) {
                return true;
            }
        }
        return super.isOAuthEntry( selectedEntry );
    }

    /**
     * This method does not delegate to the superclass. Azure and plain OAuth 2.0 entries both get
     * OAuth4FormEx, OAuth 1.0 gets OAuth3FormEx, and a null entry or any other type returns null.
     */
    public OAuthFormEx buildOAuthFormEx( AuthEntries.BaseAuthEntry selectedEntry ) {
        if( selectedEntry != null ) {
            final AuthEntryTypeConfig.Enum type = selectedEntry.getType();
            if( type == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) {
                // The cast depends on every entry of the Azure type being an
                // OAuth20AzureAuthEntry, otherwise it throws ClassCastException; null is passed as
                // the form's second argument.
                return new OAuth4FormEx( ( AuthEntries.OAuth20AzureAuthEntry )selectedEntry, null );
            }
        }
        if( selectedEntry != null ) {
            final AuthEntryTypeConfig.Enum type = selectedEntry.getType();
            if( type == AuthEntryTypeConfig.O_AUTH_2_0 ) {
                return new OAuth4FormEx( ( AuthEntries.OAuth20AuthEntry )selectedEntry, null );
            } else if( type == AuthEntryTypeConfig.O_AUTH_1_0 ) {
                return new OAuth3FormEx( ( AuthEntries.OAuth10AuthEntry )selectedEntry, null );
            }
        }
        return null;
    }

    @Override
    public OAuthForm buildOAuthForm( AuthEntries.BaseAuthEntry selectedAuthEntry ) {
        if( selectedAuthEntry != null ) {
            final AuthEntryTypeConfig.Enum selectedAuthEntryType = selectedAuthEntry.getType();
            if( selectedAuthEntryType == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) {
                // Azure entries get the general OAuth2Form here and not an Azure-specific form.
                AuthEntries.OAuth20AzureAuthEntry oAuth20AuthEntry = ( AuthEntries.OAuth20AzureAuthEntry ) selectedAuthEntry;
                return new OAuth2Form( oAuth20AuthEntry, null );
            }
        }
        return super.buildOAuthForm( selectedAuthEntry );
    }

    @Override
    public String getOAuthFormLabel( AuthEntries.BaseAuthEntry selectedAuthEntry ) {
        // selectedAuthEntry must not be null, because getType is called before any check.
        final AuthEntryTypeConfig.Enum selectedAuthEntryType = selectedAuthEntry.getType();
        if( selectedAuthEntryType == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) {
            return "OAuth 2 form";
        }
        return super.getOAuthFormLabel( selectedAuthEntry );
    }

    @Override
    public OAuth2GetAccessTokenForm buildOAuth2AccessTokenForm( AuthEntries.OAuth20AuthEntry profile ) {
        // A profile counts as Azure by its type value, not by its class, so the Azure access-token
        // form is chosen whenever the type is O_AUTH_2_0_AZURE.
        if( isAzureProfile( profile ) ) {
            return new OAuth2AzureGetAccessTokenForm( profile );
        }
        return super.buildOAuth2AccessTokenForm( profile );
    }

    @Override
    public OAuth2GetIdTokenForm buildOAuth2IdTokenForm( AuthEntries.OAuth20AuthEntry profile ) {
        if( isAzureProfile( profile ) ) {
            return new OAuth2AzureGetIdTokenForm( profile );
        }
        return super.buildOAuth2IdTokenForm( profile );
    }

    @Override
    public OAuth2TokenExtractor buildTokenExtractor( AuthEntries.OAuth20AuthEntry profile,
                                                     TokenType tokenType, boolean consoleMode ) {

        if( isAzureProfile( profile ) ) {
            // The Azure extractor is built from the token type and console mode only; the profile
            // itself is not passed to it.
            return new OAuth2AzureTokenExtractor( tokenType, consoleMode );
        }
        return super.buildTokenExtractor( profile, tokenType, consoleMode );
    }

    @Override
    public OAuth2Parameters buildOAuth2Parameters( AuthEntries.OAuth20AuthEntry profile ) {
        if( isAzureProfile( profile ) ) {
            // An Azure-typed profile must actually be an OAuth20AzureAuthEntry, or this cast
            // throws ClassCastException.
            return new OAuth2AzureParameters( ( AuthEntries.OAuth20AzureAuthEntry ) profile );
        }
        return super.buildOAuth2Parameters( profile );
    }

    /**
     * profile must not be null. It returns true only for O_AUTH_2_0_AZURE, compared by identity,
     * which is enough for enum constants.
     */
    private static boolean isAzureProfile( AuthEntries.OAuth20AuthEntry profile ) {
        final AuthEntryTypeConfig.Enum selectedAuthEntryType = profile.getType();
        if( selectedAuthEntryType == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ) {
            return true;
        }
        return false;
    }
}
