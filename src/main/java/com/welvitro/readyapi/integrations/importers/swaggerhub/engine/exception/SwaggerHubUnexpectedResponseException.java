/*
 * Checked exception for a response with an unexpected content type. The detail message formats the
 * response's toString into MESSAGE_FORMAT for diagnostics. getUserFriendlyMessage returns a fixed
 * try-later text that never varies with the response.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception;

import org.apache.http.HttpResponse;

public class SwaggerHubUnexpectedResponseException extends Exception {
    private static final String UNEXPECTED_RESPONSE_USER_FRIENDLY_MESSAGE = "An unexpected response was received. Try to connect later.";
    private static final String MESSAGE_FORMAT = "An error occurred. An unexpected content type was received. Details: %s";

    public SwaggerHubUnexpectedResponseException(HttpResponse response) {
        super(String.format(MESSAGE_FORMAT, response));
    }

    public String getUserFriendlyMessage() {
        return UNEXPECTED_RESPONSE_USER_FRIENDLY_MESSAGE;
    }
}
