package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.wsdl.support.wsdl.UrlClientLoader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Loader of a REST definition url; keeps its settings.
 */
public class UrlRestLoader extends UrlClientLoader {
    private boolean removePropertyExpansions;

    public UrlRestLoader(String url) {
        super(url);
    }

    public UrlRestLoader withRemovePropertyExpansions(boolean remove) {
        this.removePropertyExpansions = remove;
        return this;
    }

    public boolean isRemovePropertyExpansions() {
        return removePropertyExpansions;
    }
}
