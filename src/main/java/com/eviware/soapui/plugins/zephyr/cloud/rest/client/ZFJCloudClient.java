/*
 * Talks to the Zephyr cloud REST API using a JWT built from a ZFJCloudConfig. restBuilder creates
 * a bare client and an inner Builder bound to it; build fills that client's config and
 * JwtGenerator and returns the same client. prepareRequest then signs each request with a token
 * computed from that request's URI and method and adds the access key header. testConfiguration
 * and getTestConfigurationStatus validate the config fields in order and finish with a GET to the
 * general-information endpoint, which succeeds only on status 200.
 */
package com.eviware.soapui.plugins.zephyr.cloud.rest.client;

import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.plugins.zephyr.cloud.rest.model.ZFJCloudConfig;
import com.eviware.soapui.plugins.zephyr.utils.JwtGenerator;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZFJCloudClient {

    private static final MessageSupport messages = MessageSupport.getMessages(ZFJCloudClient.class);

    private static final Logger logger = LoggerFactory.getLogger(ZFJCloudClient.class);

    private static final String URL_ZCLOUD_GET_GENERAL_INFO = "{SERVER}/public/rest/api/1.0/config/generalinformation";

    private JwtGenerator jwtGenerator;

    /**
     * The field has the same name as its type, and Java resolves the name to a variable before a
     * type. So calls such as ZFJCloudConfig.getAccessKey() in this class read this field.
     */
    private ZFJCloudConfig ZFJCloudConfig;

    /**
     * This is a non-static inner class, so each Builder writes into the one ZFJCloudClient
     * instance it was created with.
     */
    public class Builder {
        private String accessKey;

        private String secretKey;

        private String userName;

        private String zephyrBaseUrl;

        private Builder(String accessKey,
                        String secretKey,
                        String userName,
                        String zephyrBaseUrl) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.userName = userName;
            this.zephyrBaseUrl = zephyrBaseUrl;
        }

        /**
         * The ZFJCloudConfig constructor trims every argument, so a null argument throws here.
         * Calling build again replaces the config and generator on the same client object.
         */
        public ZFJCloudClient build() {
            ZFJCloudConfig = new ZFJCloudConfig(accessKey, secretKey, userName, zephyrBaseUrl);
            jwtGenerator = new JwtGenerator(ZFJCloudConfig);
            return ZFJCloudClient.this;
        }
    }

    /**
     * A client made directly with new ZFJCloudClient() has null config and generator.
     * prepareRequest then adds no headers, and getTestConfigurationStatus throws
     * NullPointerException.
     */
    public static Builder restBuilder(String accessKey,
                                      String secretKey,
                                      String userName,
                                      String zephyrBaseUrl) {
        return new ZFJCloudClient().new Builder(accessKey, secretKey, userName, zephyrBaseUrl);
    }

    public JwtGenerator getJwtGenerator() {
        return jwtGenerator;
    }

    public ZFJCloudConfig getZFJCloudConfig() {
        return ZFJCloudConfig;
    }

    private static final String AUTH_HEADER = "Authorization";

    private static final String ACCESS_KEY_HEADER = "zapiAccessKey";

    /**
     * The token covers the request's URI and method, so this must run after both are final.
     * Changing the URI afterwards leaves a token for the old one.
     */
    public void prepareRequest(HttpRequestBase method) {
        if (jwtGenerator != null) {
            method.setHeader(AUTH_HEADER, jwtGenerator.generateJWT(method.getURI(), method.getMethod()));
            method.setHeader(ACCESS_KEY_HEADER, ZFJCloudConfig.getAccessKey());
            if (ApplicationEnvironment.getSettings().getBoolean(HttpSettings.DISABLE_RESPONSE_DECOMPRESSION)) {
                method.setHeader("Accept-Encoding", "identity");
            }
        }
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
     * Checks run in this order and return the first failing message. The secret key is checked as
     * well, because the JWT is signed with it.
     */
    public String getTestConfigurationStatus(){
        if (StringUtils.isNullOrEmpty(ZFJCloudConfig.getZephyrBaseUrl())){
            return messages.get("ZFJCloudClient.TestConfiguration.URL");
        }
        if (StringUtils.isNullOrEmpty(ZFJCloudConfig.getUserName())){
            return messages.get("ZFJCloudClient.TestConfiguration.UserName");
        }
        if (StringUtils.isNullOrEmpty(ZFJCloudConfig.getAccessKey())){
            return messages.get("ZFJCloudClient.TestConfiguration.AccessKey");
        }
        if (StringUtils.isNullOrEmpty(ZFJCloudConfig.getSecretKey())){
            return messages.get("ZFJCloudClient.TestConfiguration.SecretKey");
        }
        // getZephyrBaseUrl has already removed one trailing slash, so only the scheme prefix is
        // tested here.
        if (!ZFJCloudConfig.getZephyrBaseUrl().startsWith("https://") && !ZFJCloudConfig.getZephyrBaseUrl().startsWith("http://")){
            return messages.get("ZFJCloudClient.TestConfiguration.UrlFormat");
        }
        if (!validateCredentials()){
            return messages.get("ZFJCloudClient.TestConfiguration.Credentials");
        }
        return "OK";
    }

    private boolean validateCredentials() {

        boolean status = false;
        HttpResponse httpResponse = null;
        try {
            // The trailing-slash trimming in getZephyrBaseUrl keeps a base URL ending in "/" from
            // producing a double slash before "public".
            String constructedURL = URL_ZCLOUD_GET_GENERAL_INFO.replace("{SERVER}", ZFJCloudConfig.getZephyrBaseUrl());
            HttpGet getRequest = new HttpGet(constructedURL);
            // Content-Type is added here, because this client's prepareRequest sets only the auth,
            // access-key and encoding headers.
            getRequest.addHeader("Content-Type", "application/json");
            prepareRequest(getRequest);
            CloseableHttpClient httpClient = HttpClientSupport.getHttpClient();
            httpResponse = httpClient.execute(getRequest);
        } catch (ClientProtocolException e) {
            logger.error(e.getMessage());
        } catch (IOException | IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
        int statusCode = httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : 400;
        // The body is not needed for this check, so it is consumed for every reply to release the
        // connection.
        if (httpResponse != null) {
            EntityUtils.consumeQuietly(httpResponse.getEntity());
        }
        // Only exactly 200 passes; any other 2xx status counts as bad credentials.
        if (statusCode == 200) {
            status = true;
        }

        return status;
    }

}
