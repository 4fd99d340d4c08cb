/*
 * Describes a Kafka SASL JAAS setting plus an optional login callback-handler key/value pair.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.authentication;

public interface SaslJaasConfig
{
    String getName();

    String getValue();

    String getSaslLoginCallbackClassName();

    String getSaslLoginCallbackClassValue();
}
