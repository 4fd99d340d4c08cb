/*
 * Lists the sources from which schema registry basic authentication credentials can be taken. Each
 * constant's name string matches its identifier.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.authentication;

public enum SchemaRegistryBasicAuthenticationSourceType
{
    URL( "URL" ),
    USER_INFO( "USER_INFO" ),
    SASL_INHERIT( "SASL_INHERIT" ),
    ;

    private String name;

    SchemaRegistryBasicAuthenticationSourceType( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
