package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum SwaggerHubCredentialType {
    SWAGGER_HUB, SWAGGER_HUB_ON_PREMISE
}
