package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the SwaggerHub
 * accounts known to this run, by id; the first one is the active one.
 */
public final class SwaggerHubCredentialsStorage {
    private static final SwaggerHubCredentialsStorage INSTANCE = new SwaggerHubCredentialsStorage();

    private final Map<UUID, SwaggerHubCredentials> credentials = new LinkedHashMap<>();

    private SwaggerHubCredentialsStorage() {
    }

    public static SwaggerHubCredentialsStorage instance() {
        return INSTANCE;
    }

    public synchronized UUID addCredentials(SwaggerHubCredentials newCredentials) {
        UUID id = UUID.randomUUID();
        credentials.put(id, newCredentials);
        return id;
    }

    public synchronized void setCredentials(UUID id, SwaggerHubCredentials newCredentials) {
        credentials.put(id, newCredentials);
    }

    public synchronized void deleteCredentials(UUID id) {
        credentials.remove(id);
    }

    public synchronized SwaggerHubCredentials getCredentials(UUID id) {
        return credentials.get(id);
    }

    public synchronized Collection<UUID> getCredentialsIdList() {
        return new ArrayList<>(credentials.keySet());
    }

    public synchronized SwaggerHubCredentials getActiveCredentials() {
        return credentials.isEmpty() ? null : credentials.values().iterator().next();
    }
}
