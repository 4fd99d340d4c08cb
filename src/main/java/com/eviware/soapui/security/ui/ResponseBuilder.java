/*
 * Produces a text preview of a scan response body, capped at a given length.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.security.ScanRequestResponse;

public class ResponseBuilder {
    public static final int DEFAULT_LENGTH = 1024;

    public static String buildResponse(ScanRequestResponse scanRequestResponse, int length) {
        Response response = scanRequestResponse.getResponse();
        // No response or no body gives an empty string.
        if (response == null || response.getContentAsString() == null) {
            return "";
        }
        // A longer body is cut so the result, ellipsis included, is exactly length characters:
        // with 1024, a 2000-character body gives its first 1021 characters plus three dots.
        if (response.getContentAsString().length() > length) {
            return response.getContentAsString().substring(0, length - 3) + "...";
        } else {
            return response.getContentAsString();
        }
    }

    public static String buildResponse(ScanRequestResponse scanRequestResponse) {
        return buildResponse(scanRequestResponse, DEFAULT_LENGTH);
    }


}
