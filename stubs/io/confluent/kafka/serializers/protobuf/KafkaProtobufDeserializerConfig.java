package io.confluent.kafka.serializers.protobuf;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;

/**
 * Small replacement of the Confluent Protobuf deserializer, written from the tree's callers: the
 * settings it reads from the consumer's configuration.
 */
public class KafkaProtobufDeserializerConfig extends AbstractConfig {
    public static final String SCHEMA_REGISTRY_URL_CONFIG = "schema.registry.url";
    public static final String BASIC_AUTH_CREDENTIALS_SOURCE = "basic.auth.credentials.source";
    public static final String USER_INFO_CONFIG = "schema.registry.basic.auth.user.info";
    public static final String SPECIFIC_PROTOBUF_KEY_TYPE = "specific.protobuf.key.type";
    public static final String SPECIFIC_PROTOBUF_VALUE_TYPE = "specific.protobuf.value.type";

    /**
     * schema.registry.url defaults to an empty string here, whereas Confluent's config gives it no
     * default and throws a ConfigException when it is missing.
     */
    private static final ConfigDef CONFIG = new ConfigDef()
            .define(SCHEMA_REGISTRY_URL_CONFIG, ConfigDef.Type.STRING, "", ConfigDef.Importance.HIGH,
                    "Comma separated schema registry URLs")
            .define(BASIC_AUTH_CREDENTIALS_SOURCE, ConfigDef.Type.STRING, "URL", ConfigDef.Importance.MEDIUM,
                    "Where basic authentication credentials come from: URL or USER_INFO")
            .define(USER_INFO_CONFIG, ConfigDef.Type.STRING, "", ConfigDef.Importance.MEDIUM,
                    "Basic authentication user info, user:password")
            .define(SPECIFIC_PROTOBUF_KEY_TYPE, ConfigDef.Type.CLASS, null, ConfigDef.Importance.LOW,
                    "Generated message class for keys")
            .define(SPECIFIC_PROTOBUF_VALUE_TYPE, ConfigDef.Type.CLASS, null, ConfigDef.Importance.LOW,
                    "Generated message class for values");

    public KafkaProtobufDeserializerConfig(Map<?, ?> props) {
        super(CONFIG, props, false);
    }

    public String getSchemaRegistryUrl() {
        return getString(SCHEMA_REGISTRY_URL_CONFIG);
    }
}
