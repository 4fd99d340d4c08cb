/*
 * Parses the Avro value and key schemas held by a Kafka step. Both lookups read schema text from
 * the step and share one parser routine. That routine returns null instead of throwing when the
 * text is absent or unparsable, and it logs the operation name on parse failures.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.avro;

import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;

import javax.annotation.Nullable;

import org.apache.avro.Schema;
import org.apache.avro.SchemaParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AvroSerializationTools
{
    private static final String SCHEMA_PARSE_ERROR = "Failed to parse the Avro schema from the '%s' operation: %s";

    private static final Logger log = LogManager.getLogger( AvroSerializationTools.class );

    @Nullable
    public static Schema getSchemaFromOperation( KafkaCommonStep kafkaTestStep )
    {
        String content = kafkaTestStep.getSchemaContent();
        return parseSchema( content, kafkaTestStep.getOperation()
                .getName() );
    }

    @Nullable
    public static Schema getKeySchemaFromOperation( KafkaCommonStep kafkaTestStep )
    {
        String content = kafkaTestStep.getKeySchemaContent();
        return parseSchema( content, kafkaTestStep.getOperation()
                .getName() );
    }

    private static Schema parseSchema( String content, String operationName )
    {
        if( content == null )
        {
            return null;
        }
        // A new parser is made per call because a Schema.Parser remembers the named types it has
        // parsed and rejects redefinitions.
        Schema.Parser parser = new Schema.Parser();
        Schema schema = null;
        try
        {
            schema = parser.parse( content );
        }
        catch( SchemaParseException e )
        {
            // Only SchemaParseException is caught, so other runtime errors from parsing reach the
            // caller.
            log.error( String.format( SCHEMA_PARSE_ERROR, operationName, e.getMessage() ) );
            return null;
        }
        return schema;
    }

}
