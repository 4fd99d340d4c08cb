package io.confluent.kafka.schemaregistry.client;

import io.confluent.kafka.schemaregistry.client.rest.RestService;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.avro.Schema;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers:
 * asks the registry through a {@link RestService} and keeps schemas by id (they never change);
 * the latest version of a subject is always asked anew.
 */
public class CachedSchemaRegistryClient implements SchemaRegistryClient {
    public static final String BASIC_AUTH_CREDENTIALS_SOURCE = "basic.auth.credentials.source";
    public static final String USER_INFO_CONFIG = "schema.registry.basic.auth.user.info";
    public static final String URL_SOURCE = "URL";

    private final RestService restService;
    private final Map<Integer, SchemaMetadata> schemasById;
    private final Map<Integer, Schema> avroSchemasById;

    public CachedSchemaRegistryClient(String baseUrls, int identityMapCapacity) {
        this(new RestService(baseUrls), identityMapCapacity, Collections.emptyMap());
    }

    public CachedSchemaRegistryClient(RestService restService, int identityMapCapacity) {
        this(restService, identityMapCapacity, Collections.emptyMap());
    }

    public CachedSchemaRegistryClient(RestService restService, int identityMapCapacity, Map<?, ?> configs) {
        this.restService = restService;
        this.schemasById = boundedMap(identityMapCapacity);
        this.avroSchemasById = boundedMap(identityMapCapacity);
        Object userInfo = configs == null ? null : configs.get(USER_INFO_CONFIG);
        Object source = configs == null ? null : configs.get(BASIC_AUTH_CREDENTIALS_SOURCE);
        if (userInfo != null && !URL_SOURCE.equals(source)) {
            restService.setBasicAuthUserInfo(userInfo.toString());
        } else if (URL_SOURCE.equals(source)) {
            String url = restService.getBaseUrls().current();
            int at = url == null ? -1 : url.indexOf('@');
            int scheme = url == null ? -1 : url.indexOf("://");
            if (at > 0 && scheme > 0 && scheme < at) {
                restService.setBasicAuthUserInfo(url.substring(scheme + 3, at));
            }
        }
    }

    private static <K, V> Map<K, V> boundedMap(int capacity) {
        int limit = Math.max(1, capacity);
        return Collections.synchronizedMap(new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > limit;
            }
        });
    }

    @Override
    public SchemaMetadata getLatestSchemaMetadata(String subject) throws IOException {
        SchemaMetadata metadata = restService.getLatestVersion(subject);
        schemasById.put(metadata.getId(), metadata);
        return metadata;
    }

    @Override
    public Schema getBySubjectAndID(String subject, int id) throws IOException {
        Schema schema = avroSchemasById.get(id);
        if (schema == null) {
            schema = new Schema.Parser().parse(getSchemaMetadataById(id).getSchema());
            avroSchemasById.put(id, schema);
        }
        return schema;
    }

    @Override
    public SchemaMetadata getSchemaMetadataById(int id) throws IOException {
        SchemaMetadata metadata = schemasById.get(id);
        if (metadata == null) {
            metadata = restService.getId(id);
            schemasById.put(id, metadata);
        }
        return metadata;
    }
}
