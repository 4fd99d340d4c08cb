package com.eviware.soapui.impl.wsdl.teststeps.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps connections by key for the length of a run, so steps can reuse them; closes them all on
 * release.
 */
public class ConnectionManager {
    public static final String CONNECTION_MANAGER_PROPERTY = "connection-manager-property";

    private final Map<String, ConnectableObject> connections = new LinkedHashMap<>();

    public synchronized ConnectableObject getConnection(String key) {
        return connections.get(key);
    }

    public synchronized void putConnection(String key, ConnectableObject connection) {
        ConnectableObject old = connections.put(key, connection);
        if (old != null && old != connection) {
            old.closeConnection();
        }
    }

    public synchronized void release() {
        for (ConnectableObject connection : connections.values()) {
            connection.closeConnection();
        }
        connections.clear();
    }
}
