/*
 * Holds the base URI, the on-premise flag and the API key for SwaggerHub, and sends requests
 * through the application's shared HTTP client. The base URI is fixed at construction from
 * protocol and host, and the on-premise flag is derived from it at that point.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;

public class SwaggerhubClient {

  static final String SWAGGERHUB_CLIENT_NULL_ERROR = "SwaggerHub client cannot be null.";

  public static final String API_SWAGGERHUB_ENDPOINT = "api.swaggerhub.com";
  public static final String APP_SWAGGERHUB_ENDPOINT = "app.swaggerhub.com";

  static final String BASE_SWAGGERHUB_PROTOCOL = "https";

  private final String baseUrl;

  private String apiKey = "";

  private boolean isOnPrem;

  public SwaggerhubClient() {
    this(API_SWAGGERHUB_ENDPOINT);
  }

  public SwaggerhubClient(String host) {
    this(BASE_SWAGGERHUB_PROTOCOL, host);
  }

  public SwaggerhubClient(String protocol, String host) {

    baseUrl = createBaseUri(protocol, host);
    setOnPrem(SwaggerHubServiceUtils.isOnPremise(baseUrl));
  }

  private String createBaseUri(String protocol, String host) {
    URIBuilder uriBuilder = new URIBuilder();
    uriBuilder.setScheme(protocol);
    uriBuilder.setHost(host);
    String baseUri = "";
    try {
      baseUri = uriBuilder.build().toString();
    } catch (URISyntaxException e) {
      Logging.logError(e);
    }
    return baseUri;
  }


  /**
   * Every request goes through the HttpClientSupport client, and this class adds no headers
   * itself.
   */
  public CloseableHttpResponse execute(HttpRequestBase request) throws IOException {
    return getInnerHttpClient().execute(request);
  }

  public void forgetCredentials() {
    apiKey = "";
  }

  public String getApiKey() {
    return apiKey;
  }

  public String getBaseUri() {
    return baseUrl;
  }

  private CloseableHttpClient getInnerHttpClient() {
    return HttpClientSupport.getHttpClient();
  }

  public boolean isOnPrem() {
    return isOnPrem;
  }

  private void setOnPrem(boolean onPrem) {
    this.isOnPrem = onPrem;
  }

  /**
   * Null or empty keys are ignored, so an existing key is kept; forgetCredentials is what clears
   * it.
   */
  public void setCredentials(String apiKey) {
    if (StringUtils.isNullOrEmpty(apiKey)) {
      return;
    }
    this.apiKey = apiKey;
  }
}
