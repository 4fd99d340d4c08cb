package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST API defined by Swagger or OpenAPI.
 */
public class RestServiceEx extends AbstractRestService {
    private AbstractDefinitionContext<RestServiceEx> definitionContext;

    public RestServiceEx(RestServiceConfig config, ModelItem parent) {
        super(config, parent, "/rest_service.png");
    }

    /** The definition's type (Swagger 2.0 or OpenAPI 3), kept in the config as wadlVersion. */
    public String getDefinitionType() {
        return getConfig().getWadlVersion();
    }

    public void setDefinitionType(String definitionType) {
        getConfig().setWadlVersion(definitionType);
    }

    @Override
    public AbstractDefinitionContext<RestServiceEx> getDefinitionContext() {
        if (definitionContext == null) {
            definitionContext = new AbstractDefinitionContext<>(getDefinition(), this);
        }
        return definitionContext;
    }
}
