package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A service manager built from stored credentials talks to the host those credentials name.
 */
class SwaggerHubServiceUtilsTest {
    @Test
    void publicCredentialsGiveThePublicApiBaseUrl() {
        SwaggerHubServiceManager.Builder builder = SwaggerHubServiceUtils.initializeServiceManagerBuilder(
                new SwaggerHubServiceManager.Builder(), "key", new SwaggerHubURLHolderAdapter("https://api.swaggerhub.com/", false));
        assertEquals("https://api.swaggerhub.com", builder.build().getApiService().swaggerhubClient.getBaseUri());
    }
}
