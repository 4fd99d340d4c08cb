/*
 * Presents one consumed Kafka record as a response-only message exchange for a multi-configuration
 * test step. The request side is always empty: there is no request content, endpoint or Response
 * object, and hasRequest returns false. The record supplies the timestamp, the response text from
 * its value's toString, and assertable metadata through MetadataUtils; a null record yields 0,
 * null and null for these.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.AbstractNonHttpMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.iface.Response;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class KafkaMessageExchange
        extends AbstractNonHttpMessageExchange<ProMultiConfigurationTestStep>
{

    private final ConsumerRecord<Object, Object> message;

    public KafkaMessageExchange( ProMultiConfigurationTestStep modelItem,
                                 ConsumerRecord<Object, Object> message )
    {
        super( modelItem );
        this.message = message;
    }


    @Override
    public long getTimestamp()
    {
        return message != null ? message.timestamp() : 0;
    }


    @Override
    public long getTimeTaken()
    {
        // No duration is measured here, so 0 is always reported.
        return 0;
    }


    public boolean isDiscarded()
    {
        return false;
    }


    @Override
    public String getRequestContent()
    {
        return null;
    }


    @Override
    public String getResponseContent()
    {
        // A record whose value is null gives null content rather than the string "null".
        return message != null && message.value() != null ? message.value().toString() : null;
    }


    @Override
    public String getResponseMetadata()
    {
        if( message == null )
        {
            return null;
        }

        return MetadataUtils.createAssertableMetadata( message );
    }


    public String getEndpoint()
    {
        return null;
    }


    @Override
    public Response getResponse()
    {
        return null;
    }


    @Override
    public boolean hasRequest( boolean ignoreEmpty )
    {
        return false;
    }


    @Override
    public boolean hasResponse()
    {
        // True even when the record is null, so callers may see a response whose content and
        // metadata are null.
        return true;
    }
}
