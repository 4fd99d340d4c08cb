/*
 * Checked exception built from an HTTP response. Its detail message embeds the response's string
 * form through the %s format for diagnostics. getUserFriendlyMessage returns a fixed connection
 * hint instead.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

import org.apache.http.HttpResponse;

public class SwaggerHubBadConnectionException extends Exception {
    private static final String MESSAGE_FORMAT = "An error occurred. Details: %s";
    private static final String LOADING_API_LIST_ERROR = "Failed to load the API list. Please check the connection and try again.";

    public SwaggerHubBadConnectionException(HttpResponse response) {
        super(String.format(MESSAGE_FORMAT, response));
    }

    public String getUserFriendlyMessage() {
        return LOADING_API_LIST_ERROR;
    }
}
