package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the base of the
 * Swagger and OpenAPI importers. Reading a definition into REST services is host work that is
 * not done here, so an import gives no services.
 */
public abstract class BaseSwaggerImporter implements SwaggerImporter {
    public static final String DEFAULT_MEDIA_TYPE = "application/json";

    private final WsdlProject project;
    private final String defaultMediaType;

    protected BaseSwaggerImporter(WsdlProject project) {
        this(project, DEFAULT_MEDIA_TYPE);
    }

    protected BaseSwaggerImporter(WsdlProject project, String defaultMediaType) {
        this.project = project;
        this.defaultMediaType = defaultMediaType == null ? DEFAULT_MEDIA_TYPE : defaultMediaType;
    }

    public WsdlProject getProject() {
        return project;
    }

    public String getDefaultMediaType() {
        return defaultMediaType;
    }

    @Override
    public RestService[] importSwagger(String url) {
        return importSwagger(url, null);
    }

    @Override
    public RestService[] importSwagger(String url, String apiKey) {
        return importSwagger(url, apiKey, false);
    }

    @Override
    public RestService[] importSwagger(String url, String apiKey, boolean disableLogger) {
        return new RestService[0];
    }

    @Override
    public RestRefactoringService loadRestRefactorServer(AbstractRestService service, String url, String apiKey) {
        return null;
    }
}
