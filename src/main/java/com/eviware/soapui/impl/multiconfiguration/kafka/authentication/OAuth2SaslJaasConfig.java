/*
 * Supplies Kafka SASL settings for OAuth bearer login. getValue gives a JAAS entry for
 * OAuthBearerLoginModule, and the callback pair sets sasl.login.callback.handler.class to
 * OauthAuthenticateLoginCallbackHandler.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.authentication;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.multiconfiguration.kafka.oauth2.OauthAuthenticateLoginCallbackHandler;

import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.security.oauthbearer.OAuthBearerLoginModule;

public class OAuth2SaslJaasConfig implements SaslJaasConfig
{
    private AuthEntries.OAuth20AuthEntry authEntry;

    public OAuth2SaslJaasConfig( AuthEntries.OAuth20AuthEntry authEntry )
    {
        this.authEntry = authEntry;
    }

    @Override
    public String getName()
    {
        return SaslConfigs.SASL_JAAS_CONFIG;
    }

    @Override
    public String getValue()
    {
        // The entry carries no options, only the module name followed by " required ;", so no
        // credentials appear in it.
        return OAuthBearerLoginModule.class.getName()
                + " required ;";
    }

    @Override
    public String getSaslLoginCallbackClassName()
    {
        // Callers pair this key with getSaslLoginCallbackClassValue to register the handler class.
        return SaslConfigs.SASL_LOGIN_CALLBACK_HANDLER_CLASS;
    }

    @Override
    public String getSaslLoginCallbackClassValue()
    {
        return OauthAuthenticateLoginCallbackHandler.class.getName();
    }

    @Override
    public String toString()
    {
        return getValue();
    }
}
