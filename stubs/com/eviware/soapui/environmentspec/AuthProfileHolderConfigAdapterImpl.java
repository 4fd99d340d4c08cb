package com.eviware.soapui.environmentspec;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: keeps an item's
 * auth profile per environment in its config, as entries (environmentId, authProfile) of an
 * environment spec that subclasses reach in their config type.
 */
public abstract class AuthProfileHolderConfigAdapterImpl<T extends XmlObject, U extends XmlObject, V extends XmlObject>
        implements BaseEnvironmentSpecConfigAdapter {
    private T config;

    protected AuthProfileHolderConfigAdapterImpl(T config) {
        this.config = config;
    }

    protected T getConfig() {
        return config;
    }

    protected void setConfig(T config) {
        this.config = config;
    }

    protected abstract U getEnvironmentSpec();

    protected abstract U addNewEnvironmentSpec();

    protected abstract void removeEnvironmentSpec();

    protected abstract List<V> getEntryList();

    protected abstract V addNewEntry();

    protected abstract void removeEntry(int entryIdx);

    /** The profile of an environment that has no entry. */
    protected abstract String getNonStoredAuthProfile();

    @Override
    public String getAuthProfile(String environmentId) {
        if (getEnvironmentSpec() != null) {
            for (V entry : getEntryList()) {
                if (Objects.equals(environmentId, read(entry, "getEnvironmentId"))) {
                    return (String) read(entry, "getAuthProfile");
                }
            }
        }
        return getNonStoredAuthProfile();
    }

    @Override
    public void setAuthProfile(String environmentId, String authProfile) {
        if (getEnvironmentSpec() == null) {
            addNewEnvironmentSpec();
        }
        List<V> entries = getEntryList();
        for (int i = 0; i < entries.size(); i++) {
            if (Objects.equals(environmentId, read(entries.get(i), "getEnvironmentId"))) {
                if (authProfile == null) {
                    removeEntry(i);
                } else {
                    write(entries.get(i), "setAuthProfile", authProfile);
                }
                return;
            }
        }
        if (authProfile != null) {
            V entry = addNewEntry();
            write(entry, "setEnvironmentId", environmentId);
            write(entry, "setAuthProfile", authProfile);
        }
    }

    /** Removes the spec when it holds no entry any more. */
    public void cleanUp() {
        if (getEnvironmentSpec() != null && getEntryList().isEmpty()) {
            removeEnvironmentSpec();
        }
    }

    private static Object read(Object entry, String getter) {
        try {
            Method method = entry.getClass().getMethod(getter);
            return method.invoke(entry);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Environment spec entry " + entry.getClass().getName() + " has no " + getter, e);
        }
    }

    private static void write(Object entry, String setter, String value) {
        try {
            entry.getClass().getMethod(setter, String.class).invoke(entry, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Environment spec entry " + entry.getClass().getName() + " has no " + setter, e);
        }
    }
}
