/*
 * Builds one SwaggerhubClient from the builder settings and hands out API services that all share
 * it, so its API key and on-premise flag apply to each of them.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.support.StringUtils;

public class SwaggerHubServiceManager {

  private final SwaggerhubClient swaggerhubClient;

  private SwaggerHubServiceManager(Builder builder) {
    // A protocol is used only together with a host, and a host alone gets https. With no host, the
    // default host type picks the public api or app host, falling back to api.
    if (StringUtils.hasContent(builder.protocol) && StringUtils.hasContent(builder.host)) {
      swaggerhubClient = new SwaggerhubClient(builder.protocol, builder.host);
    } else if (StringUtils.hasContent(builder.host)) {
      swaggerhubClient = new SwaggerhubClient(builder.host);
    } else {
      switch (builder.defaultHostType) {
        case APP:
          swaggerhubClient = new SwaggerhubClient(SwaggerhubClient.APP_SWAGGERHUB_ENDPOINT);
          break;
        case API:
        default:
          swaggerhubClient = new SwaggerhubClient(SwaggerhubClient.API_SWAGGERHUB_ENDPOINT);
          break;
      }
    }
    // A blank key leaves the client's key empty rather than setting one.
    if (StringUtils.hasContent(builder.apiKey)) {
      swaggerhubClient.setCredentials(builder.apiKey);
    }
  }

  public SwaggerHubApiService getApiService() {
    return new SwaggerHubApiService(swaggerhubClient);
  }

  public static class Builder {
    /**
     * The setters turn null into an empty string, so the constructor's content checks see blank
     * instead of null.
     */
    private String apiKey = "";
    private String protocol = "";
    private String host = "";
    private SwaggerHostType defaultHostType = SwaggerHostType.API;

    public Builder apiKey(String apiKey) {
      this.apiKey = StringUtils.emptyIfNull(apiKey);
      return this;
    }

    public SwaggerHubServiceManager build() {
      return new SwaggerHubServiceManager(this);
    }

    public Builder host(String host) {
      this.host = StringUtils.emptyIfNull(host);
      return this;
    }

    public Builder defaultHostType(SwaggerHostType defaultHostType) {
      this.defaultHostType = defaultHostType;
      return this;
    }

    public Builder protocol(String protocol) {
      this.protocol = StringUtils.emptyIfNull(protocol);
      return this;
    }
  }
}
