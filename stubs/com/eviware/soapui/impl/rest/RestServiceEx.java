package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST API defined by Swagger or OpenAPI.
 */
public class RestServiceEx extends AbstractRestService {
    private String definitionType;
    private AbstractDefinitionContext<RestServiceEx> definitionContext;

    public RestServiceEx(RestServiceConfig config, ModelItem parent) {
        super(config, parent, "/rest_service.png");
    }

    public String getDefinitionType() {
        return definitionType;
    }

    public void setDefinitionType(String definitionType) {
        this.definitionType = definitionType;
    }

    @Override
    public AbstractDefinitionContext<RestServiceEx> getDefinitionContext() {
        if (definitionContext == null) {
            definitionContext = new AbstractDefinitionContext<>(getDefinition(), this);
        }
        return definitionContext;
    }
}
