package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIFactoryRegistry {
    private final Map<Class<?>, List<Object>> factories = new LinkedHashMap<>();
    private final List<SoapUIFactoryRegistryListener> listeners = new CopyOnWriteArrayList<>();

    public <T> void addFactory(Class<T> factoryType, T factory) {
        synchronized (factories) {
            factories.computeIfAbsent(factoryType, k -> new ArrayList<>()).add(factory);
        }
        for (SoapUIFactoryRegistryListener listener : listeners) {
            listener.factoryAdded(factoryType, factory);
        }
    }

    public void removeFactory(Class<?> factoryType, Object factory) {
        boolean removed;
        synchronized (factories) {
            List<Object> list = factories.get(factoryType);
            removed = list != null && list.remove(factory);
        }
        if (removed) {
            for (SoapUIFactoryRegistryListener listener : listeners) {
                listener.factoryRemoved(factoryType, factory);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getFactories(Class<T> factoryType) {
        synchronized (factories) {
            List<Object> list = factories.get(factoryType);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<T>) list);
        }
    }

    public void addFactoryRegistryListener(SoapUIFactoryRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeFactoryRegistryListener(SoapUIFactoryRegistryListener listener) {
        listeners.remove(listener);
    }
}
