package com.eviware.soapui.model.conditionalMatching.services;

import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConditionalMatchCreator {
    private final RestMockAction restMockAction;

    public ConditionalMatchCreator(RestMockAction restMockAction) {
        this.restMockAction = restMockAction;
    }

    public RestMockAction getRestMockAction() {
        return restMockAction;
    }

    /**
     * The host adds a response with the recorded body, headers and status to the mock action and
     * a query-match dispatch rule for the recorded request; the stand-in's virtual service model
     * has no dispatch rules, so nothing is added.
     */
    public void createConditionalMatchSettings(String responseBody, StringToStringsMap responseHeaders, int statusCode,
            String requestBody, StringToStringsMap requestHeaders, String queryString, String requestName) {
    }
}
