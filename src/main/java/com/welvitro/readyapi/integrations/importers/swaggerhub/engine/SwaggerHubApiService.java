/*
 * Wraps SwaggerHub's HTTP API for the importer. It lists API specs by search parameters or by
 * owner and name, checks that the connection and API key work, and exchanges a login and password
 * for an API key. Each listing or test call first sets the inherited path and adds query
 * parameters. It then builds a GET from them, sends the client's API key as the Authorization
 * header, and runs the request through the shared client. Parameters are appended to the inherited
 * list, and every one added so far goes into each later URL. A fresh service from the manager
 * starts with none.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.google.common.io.ByteStreams;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadApiKeyException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadConnectionException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubUnexpectedResponseException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Limit;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Page;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Type;

import jakarta.validation.constraints.NotNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SwaggerHubApiService extends SwaggerHubService {


    /**
     * JSON field names of the credential body posted to the token URL.
     */
    private static final String PASSWORD_PROPERTY = "password";
    private static final String USERNAME_PROPERTY = "username";

    private static final String CONTENT_TYPE_HEADER = "content-type";
    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Name of the JSON field that carries the API key in the token reply.
     */
    private static final String TOKEN_PARAMETER_KEY = "token";
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    /**
     * A Content-Type value containing this marks the reply as an HTML page rather than the JSON
     * listing.
     */
    private static final String CONTENT_TYPE_HTML = "text/html";

    private static final String API_KEY_EXCEPTION_MESSAGE="Cannot retrieve an API Key";

    public SwaggerHubApiService(SwaggerhubClient swaggerhubClient) {
        super(swaggerhubClient);
    }

    /**
     * Adds each parameter in argument order, so they appear in that order in the query string.
     */
    private void addParams(@NotNull SwaggerHubParam... params) {
        for (SwaggerHubParam param : params) {
            addParam(param);
        }
    }


    /**
     * Get apis with specific owner and name
     *
     * @param owner   - api owner
     * @param APIName - api name associated to the owner
     * @return - response matching the owner/name
     */
    @NotNull
    public List<SwaggerApiDescriptionEntry> getApis(String owner, String APIName) throws SwaggerHubBadApiKeyException,
            SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        // Owner and name are joined into the path exactly as given. No query parameter is added by
        // this call.
        setPath(PATH_APIPROXY + "/" + owner + "/" + APIName);
        return getApisResponse();
    }

    /**
     * Get apis based on multiple search parameters e.g. owner, limit etc.
     *
     * @param params search Parameters
     * @return - response matching the params.
     */
    @NotNull
    public List<SwaggerApiDescriptionEntry> getApis(SwaggerHubParam... params)
            throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        // On-premise hosts serve the listing under the /v1 prefix, giving /v1/specs, while the
        // public host uses /specs.
        setPath(swaggerhubClient.isOnPrem() ? PATH_ON_PREM + PATH_SPECS : PATH_SPECS);
        // The type parameter is always added before the caller's parameters. A null varargs array
        // adds nothing more.
        addParam(Type.API);
        if (params != null) {
            addParams(params);
        }
        return getApisResponse();
    }

    public TestConnectionResult testConnection() {
        try {
            // ping swaggerhub with the credential provided
            setPath(swaggerhubClient.isOnPrem() ? PATH_ON_PREM + PATH_SPECS : PATH_SPECS);
            // Page 0 with a limit of 1 keeps the check to a single entry.
            addParam(new Page(0));
            addParam(new Limit(1));
            HttpRequestBase getRequest = createHttpGet();
            getRequest.setHeader(
                    HttpHeaders.AUTHORIZATION,
                    swaggerhubClient.getApiKey());
            // Any exception from building or sending the request lands in the catch below and
            // reports FAILED.
            HttpResponse response = super.execute(getRequest);

            if (response == null || response.getStatusLine() == null) {
                return TestConnectionResult.FAILED;
            }
            int responseStatusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success and only 401 as a rejected key. Every other status, such
            // as 403 or 500, is a plain failure.
            switch (responseStatusCode) {
                case HttpStatus.SC_OK:
                    return TestConnectionResult.SUCCESS;
                case HttpStatus.SC_UNAUTHORIZED:
                    return TestConnectionResult.AUTHENTICATION_FAILED;
                default:
                    return TestConnectionResult.FAILED;
            }

        } catch (Exception e) {
            Logging.logError(e);
            return TestConnectionResult.FAILED;
        }
    }

    /**
     * Posts the login and password as a JSON object to the token URL and returns the token field
     * of the JSON reply. A reply without that field makes org.json throw, and an empty token
     * throws a plain Exception with the fixed message. The returned key is not stored on the
     * client by this method.
     */
    public String getApiKey(String login, String password, String tokenUrl) throws Exception {
        String jsonString = "";
        // create a JSONObject with the login credential
        jsonString = new JSONObject()
                .put(PASSWORD_PROPERTY, password)
                .put(USERNAME_PROPERTY, login)
                .toString();

        HttpPost httpPost = new HttpPost(tokenUrl);
        StringEntity params = new StringEntity(jsonString);
        httpPost.setHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_JSON);
        httpPost.setEntity(params);
        // get the JSONObject reply
        HttpResponse response = super.execute(httpPost);
        // The whole reply body is read into a string before parsing, whatever the HTTP status.
        String jsonResponse = new String(ByteStreams.toByteArray(response.getEntity().getContent()));
        JSONObject jsonObject = new JSONObject(jsonResponse);
        String extractedApiKey = jsonObject.getString(TOKEN_PARAMETER_KEY);
        if (StringUtils.isNotEmpty(extractedApiKey)) {
            return extractedApiKey;
        } else {
            throw new Exception(API_KEY_EXCEPTION_MESSAGE);
        }
    }

    /**
     * Runs the GET for the path and parameters already set, then parses the body into entries. A
     * 401 reply throws the bad-key exception, any other non-200 status the bad-connection one, and
     * an HTML Content-Type the unexpected-response one. These three are rethrown, while any other
     * failure, such as an I/O error, is logged and an empty list is returned.
     */
    public List<SwaggerApiDescriptionEntry> getApisResponse()
            throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        List<SwaggerApiDescriptionEntry> swaggerHubApis = new ArrayList<>();
        try {
            HttpRequestBase get = createHttpGet();
            get.setHeader(HttpHeaders.AUTHORIZATION, swaggerhubClient.getApiKey());
            HttpResponse response = execute(get);

            if (!isOk(response)) {
                throwSwaggerHubResponseException(response);
            }

            // Invalid Swagger Hub host/port entry.
            if (response.containsHeader(CONTENT_TYPE_HEADER_NAME)) {
                // Every Content-Type header is checked, and a match anywhere in its value, as in
                // text/html; charset=UTF-8, rejects the reply.
                for (Header header : response.getHeaders(CONTENT_TYPE_HEADER_NAME)) {
                    if (header.getValue().contains(CONTENT_TYPE_HTML)) {
                        throw new SwaggerHubUnexpectedResponseException(response);
                    }
                }
            }

            // UTF-8 is only the fallback used when the reply declares no charset.
            String responseContent = EntityUtils.toString(response.getEntity(),
                    StandardCharsets.UTF_8.toString());
            swaggerHubApis
                    .addAll(SwaggerHubApiResponseParser.parseResponseContent(responseContent));
        } catch (SwaggerHubBadApiKeyException | SwaggerHubBadConnectionException | SwaggerHubUnexpectedResponseException e) {
            throw e;
        } catch (Exception e) {
            Logging.logError(e);
        }
        return swaggerHubApis;
    }

    /**
     * Maps a failed status to an exception. 401 means the API key was rejected, and any other
     * status is treated as a connection problem carrying the response.
     */
    private void throwSwaggerHubResponseException(HttpResponse response) throws SwaggerHubBadApiKeyException,
            SwaggerHubBadConnectionException {

        if (HttpStatus.SC_UNAUTHORIZED == response.getStatusLine().getStatusCode()) {
            throw new SwaggerHubBadApiKeyException();
        } else {
            throw new SwaggerHubBadConnectionException(response);
        }
    }

    /**
     * Clears the API key on the client, which every service built by the same manager shares.
     */
    public void forgetAccount() {
        swaggerhubClient.forgetCredentials();
    }

    /**
     * True only for a non-null response with status 200.
     */
    private boolean isOk(HttpResponse response) {
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return true;
        }
        return false;
    }


}
