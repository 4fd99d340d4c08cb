package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OpenAPI3Importer extends BaseSwaggerImporter {
    public OpenAPI3Importer(WsdlProject project) {
        super(project);
    }

    public OpenAPI3Importer(WsdlProject project, String defaultMediaType) {
        super(project, defaultMediaType);
    }

    @Override
    protected String getDefinitionType() {
        return OPENAPI3_DEFINITION_TYPE;
    }
}
