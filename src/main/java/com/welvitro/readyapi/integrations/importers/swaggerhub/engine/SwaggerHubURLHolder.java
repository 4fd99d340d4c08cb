/*
 * Supplies a SwaggerHub URL and an on-premise flag, and derives from them the host, the API base
 * URL and its apis and token endpoints.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

public interface SwaggerHubURLHolder {
    boolean isOnPrem();

    String getSwaggerHubUrlValue();

    default String getSwaggerHubHost() {
        if (isOnPrem()) {
            String host = getSwaggerHubUrlValue();
            if (host.charAt(host.length() - 1) != '/') {
                host += "/";
            }
            return host;
        } else
            return SwaggerhubClient.API_SWAGGERHUB_ENDPOINT;
    }

    default String getSwaggerHubApisUrl() {
        return getSwaggerHubApiUrl() + "apis";
    }

    default String getSwaggerHubTokenUrl(){
        return getSwaggerHubApiUrl() + "token";
    }

    /**
     * The URL value must be non-empty, since its last character is read. A missing slash is added,
     * and on-premise URLs get v1/ after it, giving v1/apis and v1/token.
     */
    default String getSwaggerHubApiUrl(){
        String host = getSwaggerHubUrlValue();
        if (host.charAt(host.length() - 1) != '/') {
            host += "/";
        }
        if (isOnPrem()){
            host += "v1/";
        }

        return host;
    }
}
