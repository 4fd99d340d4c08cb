package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Swagger2Importer extends BaseSwaggerImporter {
    public Swagger2Importer(WsdlProject project) {
        super(project);
    }

    public Swagger2Importer(WsdlProject project, String defaultMediaType) {
        super(project, defaultMediaType);
    }

    @Override
    protected String getDefinitionType() {
        return SWAGGER2_DEFINITION_TYPE;
    }
}
