/*
 * Encodes a GenericRecord as a complete Avro object container: a header holding the record's own
 * schema, then the record. KafkaAvroDeserializer reads this format back.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.avro;

import com.welvitro.ready.core.Logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.serialization.Serializer;

public class KafkaAvroSerializer implements Serializer<GenericRecord>
{
    @Override
    public byte[] serialize( String topic, GenericRecord data )
    {
        // data must not be null. The schema comes from the record itself, so this serializer needs
        // no configuration.
        Schema schema = data.getSchema();
        if( schema != null )
        {
            try( ByteArrayOutputStream outputStream = new ByteArrayOutputStream() )
            {
                // the writer must be closed first so that all buffered data reaches the stream
                try( DataFileWriter<GenericRecord> dataFileWriter = new DataFileWriter<>( new GenericDatumWriter<>( schema ) ) )
                {
                    dataFileWriter.create( schema, outputStream );
                    dataFileWriter.append( data );
                }
                return outputStream.toByteArray();
            }
            catch( IOException e )
            {
                Logging.logError( e );
            }
        }
        // An empty array is returned when writing fails with an IOException.
        return new byte[0];
    }
}
