package com.welvitro.swagger;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: picks the importer
 * for a definition's OpenAPI/Swagger version.
 */
public final class SwaggerImporterFactory {
    private SwaggerImporterFactory() {
    }

    public static BaseSwaggerImporter createInstance(WsdlProject project, String oasVersion) {
        return createInstance(project, oasVersion, BaseSwaggerImporter.DEFAULT_MEDIA_TYPE);
    }

    public static BaseSwaggerImporter createInstance(WsdlProject project, String oasVersion, String defaultMediaType) {
        if (oasVersion == null || oasVersion.startsWith("3")) {
            return new OpenAPI3Importer(project, defaultMediaType);
        }
        if (oasVersion.startsWith("2")) {
            return new Swagger2Importer(project, defaultMediaType);
        }
        return new Swagger1XResourceListingImporter(project, defaultMediaType);
    }
}
