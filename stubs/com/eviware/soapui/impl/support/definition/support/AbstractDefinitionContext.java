package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.impl.support.AbstractInterface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds the definition url and what was loaded from it; loads nothing itself.
 */
public class AbstractDefinitionContext<T extends AbstractInterface<?, ?>> {
    private String url;
    private T iface;
    private Object interfaceDefinition;
    private boolean loaded;

    public AbstractDefinitionContext(String url, T iface) {
        this.url = url;
        this.iface = iface;
    }

    public AbstractDefinitionContext(String url) {
        this(url, null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public T getInterface() {
        return iface;
    }

    public Object getInterfaceDefinition() {
        return interfaceDefinition;
    }

    public void setInterfaceDefinition(Object interfaceDefinition) {
        this.interfaceDefinition = interfaceDefinition;
        this.loaded = interfaceDefinition != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads nothing in this stub and only reports the flag, unlike SoapUI, which loads the
     * definition from the url.
     */
    public boolean load() throws Exception {
        return loaded;
    }

    public void reload() throws Exception {
        loaded = false;
        load();
    }

    public void release() {
        interfaceDefinition = null;
        loaded = false;
    }
}
