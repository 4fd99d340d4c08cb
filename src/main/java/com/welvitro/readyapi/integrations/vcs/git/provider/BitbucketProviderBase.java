/*
 * Shared HTTP plumbing for the two Bitbucket providers. It sends authenticated GET requests
 * through the shared HttpClient, turns non-success statuses into GitException using a message
 * template each subclass supplies, and picks the HTTP(S) clone link out of a repository's links
 * object.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BitbucketProviderBase extends ProviderBase {

    /**
     * Returns the href of the first clone entry named "http" or "https", skipping other entries
     * such as "ssh". It returns "" when there is no such entry or the JSON is malformed.
     */
    protected String getCloneUrl(JSONObject links) {
        try {
            JSONArray cloneLinks = links.getJSONArray("clone");
            for (int i = 0; i < cloneLinks.length(); i++) {
                JSONObject link = cloneLinks.getJSONObject(i);
                if (link.getString("name").equals("http") || link.getString("name").equals("https")) {
                    return link.getString("href");
                }
            }
        } catch (JSONException e) {
            Logging.logError(e);
        }

        return "";
    }

    protected CloseableHttpResponse executeRequest(HttpUriRequest request) throws GitException {
        try {
            // Each request gets its own context, and cookies gathered during it are cleared
            // straight after execution so they are not carried into later requests.
            HttpClientContext context = new HttpClientContext();

            CloseableHttpResponse response = HttpClientSupport.getHttpClient().execute(request, context);

            context.getCookieStore().clear();

            return response;
        } catch (IOException e) {
            throw new GitException(e);
        }
    }

    /**
     * Returns a response the caller must consume and close. When isSuccessStatus rejects the
     * status, this method closes the response itself and throws a GitException built from the
     * subclass template; a 404 gives "... completed with status 404."
     */
    protected CloseableHttpResponse getResponse(Credentials credentials, String requestUrl) throws GitException {
        HttpGet getRequest = new HttpGet(requestUrl);
        getRequest.setHeader("Content-Type", "application/json");

        getRequest.addHeader("Authorization", "Bearer " + credentials.getAccessToken());
        CloseableHttpResponse response = executeRequest(getRequest);

        int statusCode = response.getStatusLine().getStatusCode();
        if (!HttpUtils.isSuccessStatus(statusCode)) {
            try {
                response.close();
            } catch (IOException e) {
                Logging.logError(e);
            }
            throw new GitException(String.format(getExceptionMessageTemplate(), statusCode));
        }

        return response;
    }

    /**
     * The template must contain exactly one %d, which getResponse fills with the status code.
     */
    protected abstract String getExceptionMessageTemplate();
}
