package com.eviware.soapui.ui.readydialog.support;

import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RequestInspectionData {
    private final Map<String, String> headers;
    private final String requestBody;

    public RequestInspectionData(Map<String, String> headers, String requestBody) {
        this.headers = headers;
        this.requestBody = requestBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }
}
