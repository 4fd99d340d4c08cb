package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST API defined by WADL (or by hand).
 */
public class RestService extends AbstractRestService {
    private WadlDefinitionContext wadlContext;

    public RestService(RestServiceConfig config, ModelItem parent) {
        super(config, parent, "/rest_service.png");
    }

    public WadlDefinitionContext getWadlContext() {
        if (wadlContext == null) {
            wadlContext = new WadlDefinitionContext(getDefinition(), this);
        }
        return wadlContext;
    }

    @Override
    public void setDefinition(String definition) {
        super.setDefinition(definition);
        if (wadlContext != null) {
            wadlContext.setUrl(definition);
        }
    }

    @Override
    public WadlDefinitionContext getDefinitionContext() {
        return getWadlContext();
    }
}
