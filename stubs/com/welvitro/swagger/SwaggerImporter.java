package com.welvitro.swagger;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: imports the REST
 * services of a Swagger or OpenAPI definition into a project.
 */
public interface SwaggerImporter {
    AbstractRestService[] importSwagger(String url);

    AbstractRestService[] importSwagger(String url, String apiKey);

    AbstractRestService[] importSwagger(String url, String apiKey, boolean disableLogger);

    RestRefactoringService loadRestRefactorServer(AbstractRestService service, String url, String apiKey);
}
