/*
 * Checked exception for rejected credentials that carries no detail message and gives one fixed
 * credentials hint for users.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

public class SwaggerHubBadApiKeyException extends Exception {
    private static final String INVALID_TOKEN_ERROR = "Failed to load the API list. Please check the credentials and try again.";

    public String getUserFriendlyMessage() {
        return INVALID_TOKEN_ERROR;
    }
}
