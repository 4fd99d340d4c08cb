package com.eviware.soapui.impl.wsdl.mock.dispatch;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A rule that matches when every one of its parameters has the expected value in the request.
 */
public class ParameterDispatcherRule implements ParameterRule {
    private final Map<String, String> expectedParameters = new LinkedHashMap<>();
    private String ruleName;
    private String returnResponseName;

    public ParameterDispatcherRule(String ruleName) {
        this.ruleName = ruleName;
    }

    @Override
    public String getRuleName() {
        return ruleName;
    }

    @Override
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    @Override
    public String getReturnResponseName() {
        return returnResponseName;
    }

    @Override
    public void setReturnResponseName(String returnResponseName) {
        this.returnResponseName = returnResponseName;
    }

    public Map<String, String> getExpectedParameters() {
        return expectedParameters;
    }

    public void setExpectedParameter(String name, String value) {
        expectedParameters.put(name, value);
    }

    public void removeExpectedParameter(String name) {
        expectedParameters.remove(name);
    }

    /** True if the rule has conditions and the request carries every expected value. */
    @Override
    public boolean evaluateRule(HttpServletRequest request) {
        if (expectedParameters.isEmpty() || request == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : expectedParameters.entrySet()) {
            if (!Objects.equals(entry.getValue(), request.getParameter(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return ruleName;
    }
}
