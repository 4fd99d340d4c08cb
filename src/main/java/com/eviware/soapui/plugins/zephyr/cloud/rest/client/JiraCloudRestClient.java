/*
 * Checks a Jira Cloud account's URL, username and password and signs outgoing requests with them.
 * The constructor trims all three values, so a null argument throws NullPointerException.
 * getTestConfigurationStatus runs local checks in a fixed order and ends with one live user-search
 * call made through validateCredentials. testConfiguration turns that status into a boolean and
 * shows the message to the user on failure. prepareRequest adds Basic authentication and JSON
 * headers to any request, including the one validateCredentials sends.
 */
package com.eviware.soapui.plugins.zephyr.cloud.rest.client;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraCloudRestClient {

    private static final MessageSupport messages = MessageSupport.getMessages(JiraCloudRestClient.class);

    private static final Logger logger = LoggerFactory.getLogger(JiraCloudRestClient.class);

    /**
     * Both placeholders are filled by plain text replacement in validateCredentials; the server
     * URL goes in exactly as stored, so a trailing slash in it is kept.
     */
    private static final String URL_GET_USERS = "{SERVER}/rest/api/latest/user/search?query={username}";

    private String jiraCloudUrl;

    private String username;

    private String password;

    /**
     * Trimming means a value made only of spaces becomes empty and is then rejected by the
     * matching getTestConfigurationStatus check.
     */
    public JiraCloudRestClient(String jiraCloudUrl, String username, String password) {
        this.jiraCloudUrl = jiraCloudUrl.trim();
        this.username = username.trim();
        this.password = password.trim();
    }

    public String getJiraCloudUrl(){
        return jiraCloudUrl;
    }

    /**
     * setHeader replaces any header with the same name already on the request. Accept-Encoding is
     * forced to identity only when the application setting that disables response decompression is
     * on.
     */
    public void prepareRequest(HttpRequestBase method){
        method.setHeader(getBasicAuthHeader());
        method.setHeader("Content-Type", "application/json");
        if (ApplicationEnvironment.getSettings().getBoolean(HttpSettings.DISABLE_RESPONSE_DECOMPRESSION)){
            method.setHeader("Accept-Encoding", "identity");
        }
    }

    /**
     * With the utf-8 charset and the proxy flag false, BasicScheme builds an Authorization header
     * whose value is "Basic " plus Base64 of username:password.
     */
    private Header getBasicAuthHeader(){
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);

        return BasicScheme.authenticate(creds, "utf-8", false);
    }

    public boolean testConfiguration(){
        String configurationStatus = getTestConfigurationStatus();

        if (configurationStatus.equals("OK")){
            return true;
        }
        UISupport.showErrorMessage(configurationStatus);
        return false;
    }

    /**
     * The first failing check wins, so an empty password returns the Password message without any
     * network call. The live credential check runs only after every local check has passed.
     */
    public String getTestConfigurationStatus(){
        if (StringUtils.isNullOrEmpty(jiraCloudUrl)){
            return messages.get("JiraCloudRestClient.TestConfiguration.URL");
        }
        if (StringUtils.isNullOrEmpty(username)){
            return messages.get("JiraCloudRestClient.TestConfiguration.UserName");
        }
        if (StringUtils.isNullOrEmpty(password)){
            return messages.get("JiraCloudRestClient.TestConfiguration.Password");
        }
        if (!jiraCloudUrl.startsWith("https://") && !jiraCloudUrl.startsWith("http://")){
            return messages.get("JiraCloudRestClient.TestConfiguration.UrlFormat");
        }
        if (!validateCredentials()){
            return messages.get("JiraCloudRestClient.TestConfiguration.Credentials");
        }
        return "OK";
    }

    private boolean validateCredentials() {

        boolean status = false;
        HttpResponse httpResponse = null;
        try {
            // Only the username is URL-encoded, as form encoding; for example "a b@c" becomes
            // "a+b%40c".
            String constructedURL = URL_GET_USERS.replace("{SERVER}", jiraCloudUrl)
                    .replace("{username}", URLEncoder.encode(username, "UTF-8"));
            CloseableHttpClient httpClient = HttpClientSupport.getHttpClient();
            HttpGet getRequest = new HttpGet(constructedURL);
            prepareRequest(getRequest);
            httpResponse = httpClient.execute(getRequest);
        } catch (IOException | IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
 
        // When the request threw, 400 stands in for the status code so the failure branch is
        // taken.
        int statusCode = httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : 400;
        
        if (HttpUtils.isSuccessStatus(statusCode)) {
            try {
                // A 2xx reply counts only if its body parses as a JSON array with at least one
                // user. An empty array, a JSON object, or a read error all leave status false.
                JSONArray response = new JSONArray(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
                if (response.length() > 0) {
                    status = true;
                }
            } catch (JSONException | IOException e) {
                logger.error(e.getMessage());
            }
        } else if (httpResponse != null) {
            // On a non-success reply the body is never read, so it is consumed to release the
            // connection.
            EntityUtils.consumeQuietly(httpResponse.getEntity());
        }

        return status;
    }

}
