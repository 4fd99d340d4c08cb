package com.eviware.soapui.support.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractRegistry<T1 extends RegistryEntry<T2, T3>, T2, T3> {
    private final Map<String, Class<? extends T1>> registry = new LinkedHashMap<>();
    private final List<String> types = new ArrayList<>();

    public AbstractRegistry<T1, T2, T3> mapType(String type, Class<? extends T1> entryClass) {
        if (!registry.containsKey(type)) {
            types.add(type);
        }
        registry.put(type, entryClass);
        return this;
    }

    /** A new entry of the type, with a new config added to the parent. */
    public T1 create(String type, T3 parent) {
        T2 config = addNewConfig(parent);
        writeConfigType(config, type);
        return instantiate(type, config, parent);
    }

    /** The entry for an existing config, of the type the config names. */
    public T1 build(T2 config, T3 parent) {
        return instantiate(readConfigType(config), config, parent);
    }

    /** Stores the type in the parent's config without making a new entry. */
    public void updateTypeInConfig(String type, T3 parent) {
        writeConfigType(addNewConfig(parent), type);
    }

    private T1 instantiate(String type, T2 config, T3 parent) {
        Class<? extends T1> entryClass = registry.get(type);
        if (entryClass == null) {
            throw new IllegalArgumentException("Unknown type [" + type + "]");
        }
        try {
            T1 entry = entryClass.getDeclaredConstructor().newInstance();
            entry.init(config, parent);
            return entry;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create [" + type + "]", e);
        }
    }

    public String[] getTypes() {
        return types.toArray(new String[0]);
    }

    public boolean hasType(String type) {
        return registry.containsKey(type);
    }

    protected abstract T2 addNewConfig(T3 parent);

    static String readConfigType(Object config) {
        if (config == null) {
            return null;
        }
        try {
            return (String) config.getClass().getMethod("getType").invoke(config);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void writeConfigType(Object config, String type) {
        try {
            config.getClass().getMethod("setType", String.class).invoke(config, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Config " + config.getClass().getName() + " holds no type", e);
        }
    }
}
