package com.eviware.soapui.impl.wsdl.mock.dispatch;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A dispatch rule: when it matches a request's parameters, the named response is returned.
 */
public interface ParameterRule {
    String getRuleName();

    void setRuleName(String ruleName);

    String getReturnResponseName();

    void setReturnResponseName(String responseName);

    boolean evaluateRule(HttpServletRequest request);
}
