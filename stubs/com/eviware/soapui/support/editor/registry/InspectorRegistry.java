package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.support.editor.inspectors.auth.AuthInspectorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. It starts with the
 * host's own Auth inspector, so every request editor of a request with an auth profile shows it.
 */
public class InspectorRegistry {
    private static final InspectorRegistry instance = new InspectorRegistry();
    private final List<InspectorFactory> factories = new ArrayList<>();

    private InspectorRegistry() {
        // Only Auth is registered here; the host's registry also adds its other built-in inspector
        // factories at start.
        factories.add(new AuthInspectorFactory());
    }

    public static InspectorRegistry getInstance() {
        return instance;
    }

    public synchronized void addFactory(InspectorFactory factory) {
        factories.add(factory);
    }

    public synchronized void removeFactory(InspectorFactory factory) {
        factories.remove(factory);
    }

    public synchronized void setFactory(String inspectorId, InspectorFactory factory) {
        for (int i = 0; i < factories.size(); i++) {
            if (inspectorId.equals(factories.get(i).getInspectorId())) {
                factories.set(i, factory);
                return;
            }
        }
        factories.add(factory);
    }

    public synchronized InspectorFactory[] getFactories() {
        return factories.toArray(new InspectorFactory[0]);
    }

    public synchronized <T extends InspectorFactory> List<T> getFactoriesOfType(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (InspectorFactory factory : factories) {
            if (type.isInstance(factory)) {
                result.add(type.cast(factory));
            }
        }
        return result;
    }
}
