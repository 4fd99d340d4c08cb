/*
 * Adds a Kafka parameter type to the shared name-and-value metadata parameter; name and value go
 * to the base class, while the type is kept here and may be replaced later through setType.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;

public class KafkaMetadataParameter extends BaseMetadataParameter
{

    private KafkaParameterType type;

    public KafkaMetadataParameter( String name,
                                   KafkaParameterType type,
                                   String value )
    {
        super( name, value );
        this.type = type;
    }


    public KafkaParameterType getType()
    {
        return type;
    }


    public void setType( KafkaParameterType type )
    {
        this.type = type;
    }


}
