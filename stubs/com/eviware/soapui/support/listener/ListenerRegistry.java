package com.eviware.soapui.support.listener;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ListenerRegistry {
    private final Map<Class<?>, List<Class<?>>> listenerClasses = new LinkedHashMap<>();
    private final Map<Class<?>, List<Object>> singletonListeners = new LinkedHashMap<>();
    private Injector injector;

    public void setGuiceInjectorInstance(Injector injector) {
        this.injector = injector;
    }

    public synchronized void addListener(Class<?> listenerType, Class<?> listenerClass) {
        listenerClasses.computeIfAbsent(listenerType, k -> new ArrayList<>()).add(listenerClass);
    }

    public synchronized void removeListener(Class<?> listenerType, Class<?> listenerClass) {
        List<Class<?>> classes = listenerClasses.get(listenerType);
        if (classes != null) {
            classes.remove(listenerClass);
        }
    }

    public synchronized <T> void addSingletonListener(Class<T> listenerType, T listener) {
        singletonListeners.computeIfAbsent(listenerType, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeSingletonListener(Class<?> listenerType, Object listener) {
        List<Object> list = singletonListeners.get(listenerType);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The singletons of the type, then a new instance of each class registered for it. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getListeners(Class<T> listenerType) {
        List<T> result = new ArrayList<>();
        List<Object> singletons = singletonListeners.get(listenerType);
        if (singletons != null) {
            for (Object listener : singletons) {
                result.add((T) listener);
            }
        }
        List<Class<?>> classes = listenerClasses.get(listenerType);
        if (classes != null) {
            for (Class<?> listenerClass : classes) {
                try {
                    Object listener = injector != null ? injector.getInstance(listenerClass)
                            : listenerClass.getDeclaredConstructor().newInstance();
                    result.add((T) listener);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    org.apache.logging.log4j.LogManager.getLogger(ListenerRegistry.class)
                            .error("Failed to create listener " + listenerClass.getName(), e);
                }
            }
        }
        return result;
    }
}
