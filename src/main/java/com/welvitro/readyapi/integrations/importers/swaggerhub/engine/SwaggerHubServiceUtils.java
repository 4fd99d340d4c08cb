/*
 * Decides whether a SwaggerHub URL points at the public service, and fills a service-manager
 * builder with the key, protocol and host taken from a URL holder.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.support.StringUtils;

public class SwaggerHubServiceUtils {

    public static final String SWAGGERHUB_API_ENDPOINT = "https://api.swaggerhub.com/";
    public static final String SWAGGERHUB_APP_ENDPOINT = "https://app.swaggerhub.com/";

    public static boolean isOnPremise(String url) {
        if (!SWAGGERHUB_API_ENDPOINT.equals(url) &&
                !SWAGGERHUB_API_ENDPOINT.substring(0, SWAGGERHUB_API_ENDPOINT.length() - 1).equals(url) &&
                !SWAGGERHUB_APP_ENDPOINT.equals(url) &&
                !SWAGGERHUB_APP_ENDPOINT.substring(0, SWAGGERHUB_APP_ENDPOINT.length() - 1).equals(url))
            return true;
        return false;
    }

    public static SwaggerHubServiceManager.Builder initializeServiceManagerBuilder(
            SwaggerHubServiceManager.Builder builder, String apiKey,
            SwaggerHubURLHolder swaggerHubURLHolder) {

        String swaggerHubUrlValue = swaggerHubURLHolder.getSwaggerHubUrlValue();
        // using apikey, hostname and protocol
        builder.apiKey(apiKey);
        builder.host(swaggerHubURLHolder.getSwaggerHubHost());
        // The protocol is guessed from the prefix here, then overwritten below when the URL names
        // a scheme.
        builder.protocol(swaggerHubUrlValue.startsWith("https://") ? "https" : "http");

        normalizeBuilderParameters(swaggerHubUrlValue, builder);

        return builder;
    }

    public static SwaggerHubServiceManager.Builder normalizeBuilderParameters(String url,
                                                                              SwaggerHubServiceManager.Builder builder) {
        // One trailing slash is dropped first, so the host part carries none. The host is replaced
        // only for on-premise URLs, which keeps the holder's value for public ones, and an
        // on-premise URL without a scheme becomes the host whole.
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);

        if (StringUtils.hasContent(url)) {
            String[] urlParts = url.split("://");

            if (urlParts.length == 2) {
                builder.protocol(urlParts[0]);
                if (isOnPremise(url))
                    builder.host(urlParts[1]);
            } else if (isOnPremise(url))
                builder.host(url);
        }
        return builder;
    }
}
