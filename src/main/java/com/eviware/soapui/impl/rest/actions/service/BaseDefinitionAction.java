/*
 * Base for actions that work on a REST service's API definition, holding state that subclasses
 * fill in: the target service, the definition form field and the chosen API description entry.
 * `extractOasVersion` resolves an OpenAPI version by trying the chosen entry first, then the URL,
 * then the service's cached definition. `updateWadlVersion` uses a resolved version to move the
 * stored definition type from Swagger 2 to OpenAPI 3. `checkIfPathExistsWithProgressDialog` runs a
 * path check on a `SwingWorker` while a progress dialog is shown. `restService` must be set before
 * the cache-based or WADL helpers are called.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.x.form.XFormDialog;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.swagger.SwaggerUtils;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDefinitionAction extends AbstractSoapUIAction<AbstractRestService> {
    private final static Logger logger = LoggerFactory.getLogger(BaseDefinitionAction.class);

    protected static final String SWAGGER_EXTENSION = ".swagger";
    protected static final String RAML_EXTENSION = ".raml";
    protected static final String JSON_EXTENSION = ".json";
    protected static final String YAML_EXTENSION = ".yaml";
    protected static final String SWAGGERHUB_URL = "https://api.swaggerhub.com";
    protected static final int TEXTFIELD_WIDTH = 450;
    protected static final int TEXTFIELD_HEIGHT = 25;

    protected static final int PROGRESS_DIALOG_LENGTH = 1;

    /**
     * Created and shown by subclasses. Together with the fields below, it is state that the
     * subclass sets before using these helpers.
     */
    protected XFormDialog dialog = null;
    protected AbstractRestService restService;
    protected boolean isRamlPluginInstalled;
    protected DefinitionFormField definitionField;
    /**
     * When set, its OAS version takes priority over anything derived from the URL or the cache.
     */
    protected SwaggerApiDescriptionEntry selectedSwaggerApiDescriptionEntry;

    protected BaseDefinitionAction(String name, String description) {
        super(name, description);
    }

    /**
     * Each source is consulted only when the previous one returned null. For example, with no
     * entry chosen and a URL that yields nothing, a cached part typed as OpenAPI 3 gives "3.0".
     */
    protected String extractOasVersion(String url) {
        String oasVersion = extractOasVersionFromChosenDefinition();
        oasVersion = (oasVersion == null) ? SwaggerUtils.extractOasVersionFromUrl(url) : oasVersion;
        oasVersion = (oasVersion == null) ? extractOasVersionFromCachedDefinition() : oasVersion;
        return oasVersion;
    }

    @Nullable
    protected String extractOasVersionFromChosenDefinition() {
        return selectedSwaggerApiDescriptionEntry != null ? selectedSwaggerApiDescriptionEntry.getOasVersion() : null;
    }

    protected String extractOasVersionFromCachedDefinition() {
        // Only the first part of the definition cache is inspected, and its type URI decides the
        // version.
        String cachedDefType = ((RestServiceConfig) restService.getConfig())
                .getDefinitionCache()
                .getPartArray()[0].getType();
        logger.warn("Cached definition type is used. To use different definition type, please choose from the SwaggerHub window.");
        // Any type other than the OpenAPI 3 URI, including unknown ones, maps to "2.0". The
        // warning above is logged on every call.
        return cachedDefType.equals("https://swagger.io/openapiv3/specification") ? "3.0" : "2.0";
    }

    protected void updateWadlVersion(String newDefOasVersion) {
        String wadlVersion = ((RestServiceConfig) restService.getConfig()).getWadlVersion();
        // Only a Swagger 2 service receiving a 3.x definition is changed. A "2.0" result or any
        // other stored type leaves the config as it is, and `newDefOasVersion` must be non-null.
        if ("https://swagger.io/swagger2/specification".equals(wadlVersion) && newDefOasVersion.startsWith("3.")) {
            ((RestServiceConfig) restService.getConfig()).setWadlVersion("https://swagger.io/openapiv3/specification");
        }
    }

    protected String getSwaggerApiKey() {
        SwaggerHubCredentials swaggerHubCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
        // Null when no active credentials are stored, so callers must handle a missing key.
        return swaggerHubCredentials != null ? swaggerHubCredentials.getAPIKey() : null;
    }

    protected boolean checkIfPathExistsWithProgressDialog(String path, String authorizationKey) {
        ProgressDialog progressDialog = new ProgressDialog("Checking if path exists",
                "Checking if: " + path + " exists", PROGRESS_DIALOG_LENGTH, "", true);

        SwingWorker<Boolean, Void> pathExistsSwingWorker = new PathExistsSwingWorker(path, authorizationKey, progressDialog);

        // The progress dialog drives the worker, and `get()` below blocks until `doInBackground`
        // has finished.
        progressDialog.run(pathExistsSwingWorker);

        try {
            return pathExistsSwingWorker.get();
        } catch (InterruptedException | ExecutionException e) {
            logger.error("Cannot check if path exists {}", e.getMessage());
            // An interrupted or failed check counts as the path existing, so callers act as if the
            // target is present.
            return true;
        }
    }

    /**
     * `doInBackground` performs the check off the event thread. `done` runs on the event thread
     * afterwards to release and dispose of the progress dialog.
     */
    private static class PathExistsSwingWorker extends SwingWorker<Boolean, Void> {

        private final String authorizationKey;
        private final String path;
        private ProgressDialog progressDialog;

        PathExistsSwingWorker(String path, String authorizationKey, ProgressDialog progressDialog) {
            this.path = path;
            this.authorizationKey = authorizationKey;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Boolean doInBackground() {
            return PathUtils.targetPathExists(path, authorizationKey);
        }

        @Override
        protected void done() {
            progressDialog.releaseWorkers();
            progressDialog.dispose();
            // Dropping the reference stops the finished worker from holding on to the disposed
            // dialog.
            progressDialog = null;
        }
    }
}
