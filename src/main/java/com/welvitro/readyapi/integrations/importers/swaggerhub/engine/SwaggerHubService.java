/*
 * Base for SwaggerHub calls that holds the client, a path relative to the client's base URI and an
 * ordered list of query parameters, and turns them into a GET request. Subclasses set the path and
 * add parameters first, then call createHttpGet and execute.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;

public class SwaggerHubService {

    public SwaggerHubService(SwaggerhubClient swaggerhubClient) {

        // A null client is rejected at construction, so subclasses use the field without checks.
        if (swaggerhubClient == null) {
            throw new IllegalArgumentException(SwaggerhubClient.SWAGGERHUB_CLIENT_NULL_ERROR);
        }
        this.swaggerhubClient = swaggerhubClient;
    }

    final SwaggerhubClient swaggerhubClient;
    private final List<SwaggerHubParam> params = new LinkedList<>();
    private String path = "";


    static final String PATH_ON_PREM = "/v1";
    static final String PATH_SPECS = "/specs";

    static final String PATH_APIPROXY = "/apiproxy/registry";


    void addParam(SwaggerHubParam swaggerHubParam) {
        this.params.add(swaggerHubParam);
    }

    /***
     * Create new HttpGet with specific uri.
     * @return - HttpGet
     */
    HttpRequestBase createHttpGet() {
        HttpRequestBase get = new HttpGet(
                createUrl()
        );
        return get;
    }

    String createUrl() {
        String url = "";
        try {
            URIBuilder uriBuilder = new URIBuilder(swaggerhubClient.getBaseUri());
            uriBuilder.setPath(StringUtils.emptyIfNull(uriBuilder.getPath()) + getPath());
            params.forEach(param -> uriBuilder.addParameter(param.getName(), param.getValue()));
            url = uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            Logging.logError(e);
        }
        return url;
    }

    HttpResponse execute(HttpRequestBase request) throws IOException {
        return swaggerhubClient.execute(request);
    }

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }
}
