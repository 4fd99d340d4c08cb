/*
 * Adds Azure-specific fields to the generic OAuth 2 parameters. They are read once from an Azure
 * auth entry at construction and held in final fields. Response mode and prompt are parsed from
 * stored strings into enums. Resource and both hints go through expandProperty.
 */
package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.welvitro.ready.core.Logging;

public class OAuth2AzureParameters extends OAuth2Parameters {
    public final ResponseMode responseMode;
    public final String resource;
    public final Prompt prompt;
    public final String loginHint;
    public final String domainHint;

    /**
     * DEFAULT in both enums returns null from value(), and the request builders skip null values.
     * Its toString gives the label "Not defined".
     */
    public enum ResponseMode implements ParametrizedEnum {
        DEFAULT {
            @Override
            public String value() {
                return null;
            }

            @Override
            public String toString() {
                return "Not defined";
            }
        },
        form_post, query;
    }

    public enum Prompt implements ParametrizedEnum {
        DEFAULT {
            @Override
            public String value() {
                return null;
            }

            @Override
            public String toString() {
                return "Not defined";
            }
        },
        login, consent, admin_consent;
    }

    public OAuth2AzureParameters(AuthEntries.OAuth20AzureAuthEntry profile) {
        super(profile);
        ResponseMode responseMode = ResponseMode.DEFAULT;
        try {
            // valueOf needs the exact constant name, for example "form_post". An unknown or null
            // stored value is logged at debug level and leaves DEFAULT; prompt below is handled
            // the same way.
            responseMode = ResponseMode.valueOf(profile.getResponseMode());
        } catch (IllegalArgumentException | NullPointerException e) {
            Logging.getErrorLog().debug(e.getMessage());
        }
        this.responseMode = responseMode;
        this.resource = expandProperty(profile, profile.getResource());
        Prompt prompt = Prompt.DEFAULT;
        try {
            prompt = Prompt.valueOf(profile.getPrompt());
        } catch (IllegalArgumentException | NullPointerException e) {
            Logging.getErrorLog().debug(e.getMessage());
        }
        this.prompt = prompt;
        this.loginHint = expandProperty(profile, profile.getLoginHint());
        this.domainHint = expandProperty(profile, profile.getDomainHint());
    }

}
