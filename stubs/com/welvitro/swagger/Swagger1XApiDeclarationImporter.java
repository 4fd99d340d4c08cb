package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Swagger1XApiDeclarationImporter extends BaseSwaggerImporter {
    public Swagger1XApiDeclarationImporter(WsdlProject project) {
        super(project);
    }

    public Swagger1XApiDeclarationImporter(WsdlProject project, String defaultMediaType) {
        super(project, defaultMediaType);
    }

    @Override
    protected String getDefinitionType() {
        return SWAGGER2_DEFINITION_TYPE;
    }
}
