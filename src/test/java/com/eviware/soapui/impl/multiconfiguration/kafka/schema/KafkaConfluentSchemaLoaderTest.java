/*
 * Serves canned schema-registry JSON by request path from an HTTP server on the loopback address,
 * and answers any other path with 404 and a "Subject not found" error body. A
 * KafkaConfluentSchemaLoader is given a CachedSchemaRegistryClient pointed at that server and is
 * asked for the value schema of "orders", the key schema of "orders" and the value schema of
 * "events". Those three calls cover an Avro schema that parses, a subject the registry lacks and a
 * schema of another type, and each has its own expected outcome.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishModel;
import com.sun.net.httpserver.HttpServer;
import io.confluent.kafka.schemaregistry.client.CachedSchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.rest.RestService;
import org.apache.avro.Schema;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The Kafka steps read a channel's latest schema from a schema registry, here a small HTTP server on this machine. */
class KafkaConfluentSchemaLoaderTest {
    /**
     * The quotes are escaped twice, once for Java and once more because the schema is placed
     * inside a JSON string field of the registry answer.
     */
    private static final String ORDER_SCHEMA =
            "{\\\"type\\\":\\\"record\\\",\\\"name\\\":\\\"Order\\\",\\\"fields\\\":[{\\\"name\\\":\\\"amount\\\",\\\"type\\\":\\\"double\\\"}]}";
    /**
     * Subjects are the channel name plus "-value" or "-key"; id 21 from the latest-version answer
     * is also served under "/schemas/ids/21", so a lookup by that id finds the same schema, while
     * "events-value" declares PROTOBUF.
     */
    private static final Map<String, String> REGISTRY = Map.of(
            "/subjects/orders-value/versions/latest", "{\"subject\":\"orders-value\",\"version\":3,\"id\":21,\"schema\":\"" + ORDER_SCHEMA + "\"}",
            "/schemas/ids/21", "{\"schema\":\"" + ORDER_SCHEMA + "\"}",
            "/subjects/events-value/versions/latest", "{\"subject\":\"events-value\",\"version\":1,\"id\":5,\"schemaType\":\"PROTOBUF\",\"schema\":\"syntax = \\\"proto3\\\";\"}");

    @Test
    void schemasComeFromTheRegistryByChannelAndType() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Any path missing from the map gets the error body with code 40401, so "orders-key"
            // reaches the loader as a missing subject.
            String body = REGISTRY.getOrDefault(exchange.getRequestURI().getPath(), "{\"error_code\":40401,\"message\":\"Subject not found.\"}");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The status comes from the same path check as the body, 200 for a known path and 404
            // otherwise.
            exchange.sendResponseHeaders(REGISTRY.containsKey(exchange.getRequestURI().getPath()) ? 200 : 404, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            KafkaConfluentSchemaLoader loader = new KafkaConfluentSchemaLoader(null);
            loader.setSchemaRegistryClient(new CachedSchemaRegistryClient(
                    new RestService("http://localhost:" + server.getAddress().getPort()), 1, Map.of()));
            KafkaPublishModel orders = new KafkaPublishModel();
            orders.setChannelName("orders");
            orders.getValueModel().setType(MessageType.JSON_VIA_AVRO_CONFLUENT);
            // The key type is set as well, so the key lookup below asks the registry for
            // "orders-key", which it does not hold.
            orders.getKeyModel().setType(MessageType.JSON_VIA_AVRO_CONFLUENT);

            loader.loadValueSchema(orders);
            // The registry text has been parsed into an Avro record, whose name and field type are
            // checked next.
            Schema schema = loader.getValueSchemaModel().getAvroSchema();
            assertEquals("Order", schema.getName());
            assertEquals(Schema.Type.DOUBLE, schema.getField("amount").schema().getType());

            MultiConfigurationStepException missing = assertThrows(MultiConfigurationStepException.class,
                    () -> loader.loadKeySchema(orders));
            // The message names the subject built from the channel and the key side.
            assertEquals("Subject \"orders-key\" was not found.", missing.getMessage());

            KafkaPublishModel events = new KafkaPublishModel();
            events.setChannelName("events");
            events.getValueModel().setType(MessageType.JSON_VIA_AVRO_CONFLUENT);
            // The registry answer for "events-value" declares schemaType PROTOBUF, and the loader
            // refuses it with the message below.
            MultiConfigurationStepException wrongType = assertThrows(MultiConfigurationStepException.class,
                    () -> loader.loadValueSchema(events));
            assertEquals("The schema type is \"PROTOBUF\". Only the \"AVRO\" schema type is supported.", wrongType.getMessage());
        } finally {
            server.stop(0);
        }
    }
}
