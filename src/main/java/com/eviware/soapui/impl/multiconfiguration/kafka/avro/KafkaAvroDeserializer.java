/*
 * Turns Kafka message bytes into an Avro GenericRecord. configure picks the key or value schema
 * from the config map, and deserialize reads the bytes as an Avro object container and returns its
 * first record. Missing input, an empty container or a read failure yields null, with errors
 * logged.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.avro;

import com.welvitro.ready.core.Logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.serialization.Deserializer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class KafkaAvroDeserializer implements Deserializer<GenericRecord>
{
    private static final Logger log = LogManager.getLogger( KafkaAvroDeserializer.class );

    private Schema schema;

    @Override
    public void configure( Map<String, ?> configs, boolean isKey )
    {
        // The map must hold Schema instances under "KEY_SCHEMA" or "SCHEMA". A missing entry
        // leaves schema null, so every deserialize call returns null.
        schema = isKey ? (Schema)configs.get( "KEY_SCHEMA" ) : (Schema)configs.get( "SCHEMA" );
    }

    @Override
    public GenericRecord deserialize( String topic, byte[] data )
    {
        if( schema == null || data == null )
        {
            return null;
        }

        try( ByteArrayInputStream inputStream = new ByteArrayInputStream( data );
             DataFileStream<GenericRecord> dataFileReader = new DataFileStream<>(
                     inputStream,
                     new GenericDatumReader<>( schema ) ) )
        {
            if( dataFileReader.hasNext() )
            {
                // Only the first record is returned, and any later records in the same container
                // are ignored.
                return dataFileReader.next();
            }
        }
        catch( IOException e )
        {
            Logging.logError( e );
        }
        catch( AvroRuntimeException e )
        {
            log.error( e.getMessage() );
        }
        return null;
    }
}
