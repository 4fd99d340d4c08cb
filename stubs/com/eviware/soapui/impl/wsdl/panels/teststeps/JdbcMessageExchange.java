package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.support.AbstractNonHttpMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JDBC step's query and its rows (the response's XML), as the assertions read them.
 */
public class JdbcMessageExchange extends AbstractNonHttpMessageExchange<JdbcRequestTestStep> {
    private final JdbcResponse response;

    public JdbcMessageExchange(JdbcRequestTestStep testStep, JdbcResponse response) {
        super(testStep);
        this.response = response;
    }

    public String getRequestContent() {
        return getModelItem().getQuery();
    }

    public String getResponseContent() {
        return response == null ? null : response.getContentAsString();
    }

    public JdbcResponse getResponse() {
        return response;
    }

    public long getTimeTaken() {
        return response == null ? 0 : response.getTimeTaken();
    }

    public long getTimestamp() {
        return response == null ? 0 : response.getTimestamp();
    }
}
