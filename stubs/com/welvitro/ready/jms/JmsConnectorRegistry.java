package com.welvitro.ready.jms;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the JMS connectors
 * the loaded plugins registered.
 */
public final class JmsConnectorRegistry {
    private static final JmsConnectorRegistry INSTANCE = new JmsConnectorRegistry();
    private final List<JmsConnector> connectors = new CopyOnWriteArrayList<>();

    private JmsConnectorRegistry() {
    }

    public static JmsConnectorRegistry getInstance() {
        return INSTANCE;
    }

    public void addConnector(JmsConnector connector) {
        connectors.add(connector);
    }

    public void removeConnector(JmsConnector connector) {
        connectors.remove(connector);
    }

    public List<JmsConnector> getAllConnectors() {
        return new ArrayList<>(connectors);
    }

    public Optional<JmsConnector> getConnectorByLabel(String label) {
        return connectors.stream().filter(connector -> Objects.equals(connector.getLabel(), label)).findFirst();
    }
}
