/*
 * Builds the Kafka sasl.jaas.config setting for username/password login. getName supplies the
 * config key, and getValue renders a PlainLoginModule entry from the stored basic auth entry.
 * Neither callback method supplies a login callback handler.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.authentication;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.security.plain.PlainLoginModule;

public class BasicSaslJaasConfig implements SaslJaasConfig
{
    private AuthEntries.BasicAuthEntry authEntry;

    public BasicSaslJaasConfig( AuthEntries.BasicAuthEntry authEntry )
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
        if( authEntry == null )
        {
            return "";
        }
        // A null entry yields an empty string instead. Otherwise the credentials go inside double
        // quotes: user bob with password pw gives "...PlainLoginModule required username="bob"
        // password="pw";".
        return PlainLoginModule.class.getName()
                + " required username=\""
                + authEntry.getUsername()
                + "\" password=\""
                + authEntry.getPassword()
                + "\";";
    }

    @Override
    public String getSaslLoginCallbackClassName()
    {
        return null;
    }

    @Override
    public String getSaslLoginCallbackClassValue()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return getValue();
    }
}
