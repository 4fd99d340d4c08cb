package com.eviware.soapui.impl.support.schema;

import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.model.project.Project;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The schemas a project's event-driven operations use, kept by id (a digest of the file's content).
 */
public class SchemasCache {
    private static final Map<Project, Map<String, SchemaConfig>> SCHEMAS = new WeakHashMap<>();
    private final Map<String, SchemaConfig> schemas;

    public SchemasCache(Project project) {
        synchronized (SCHEMAS) {
            schemas = SCHEMAS.computeIfAbsent(project, p -> new HashMap<>());
        }
    }

    public SchemaConfig getSchemaConfig(String schemaId) {
        return schemaId == null ? null : schemas.get(schemaId);
    }

    public boolean isSchemaExistsInConfig(String schemaId) {
        return schemas.containsKey(schemaId);
    }

    public void addSchemaToConfig(String schemaId, String filePath) {
        schemas.put(schemaId, SchemaConfig.Factory.newInstance());
    }

    public void removeUnusedSchema(String schemaId, String operationId) {
    }

    public String calculateSchemaIdByFilePath(String filePath) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Path.of(filePath)));
            return HexFormat.of().formatHex(digest);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
