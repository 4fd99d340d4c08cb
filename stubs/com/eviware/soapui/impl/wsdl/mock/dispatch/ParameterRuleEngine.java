package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The ordered parameter dispatch rules of a mock operation; the first rule that matches wins.
 */
public class ParameterRuleEngine {
    private final ParameterDispatcherContext context;
    private final List<ParameterRule> rules = new ArrayList<>();

    public ParameterRuleEngine(ParameterDispatcherContext context) {
        this.context = context;
    }

    public ParameterDispatcherContext getContext() {
        return context;
    }

    public List<ParameterRule> getRuleList() {
        return rules;
    }

    public ParameterRule addRule(String name) {
        ParameterDispatcherRule rule = new ParameterDispatcherRule(name);
        rules.add(rule);
        return rule;
    }

    public void removeRule(ParameterRule rule) {
        rules.remove(rule);
    }

    public void reorderRulePosition(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= rules.size() || toIndex >= rules.size()) {
            return;
        }
        Collections.swap(rules, fromIndex, toIndex);
    }

    /** Adds a rule that returns the response for the request's current parameter values. */
    public ParameterRule createRuleFor(RestMockRequest mockRequest, RestMockResponse mockResponse) {
        ParameterDispatcherRule rule = new ParameterDispatcherRule("Rule " + (rules.size() + 1));
        if (mockRequest != null && mockRequest.getRequest() != null) {
            Map<String, String[]> parameters = mockRequest.getRequest().getParameterMap();
            for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
                String[] values = entry.getValue();
                rule.setExpectedParameter(entry.getKey(), values == null || values.length == 0 ? null : values[0]);
            }
        }
        rule.setReturnResponseName(mockResponse == null ? null : mockResponse.getName());
        rules.add(rule);
        return rule;
    }

    /** True if a rule expects exactly these parameters with these (first) values. */
    public boolean hasRuleFor(Map<String, String[]> parameterMap) {
        for (ParameterRule rule : rules) {
            if (!(rule instanceof ParameterDispatcherRule)) {
                continue;
            }
            Map<String, String> expected = ((ParameterDispatcherRule) rule).getExpectedParameters();
            if (expected.size() != parameterMap.size()) {
                continue;
            }
            boolean same = true;
            for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
                String[] values = entry.getValue();
                String value = values == null || values.length == 0 ? null : values[0];
                if (!expected.containsKey(entry.getKey()) || !java.util.Objects.equals(expected.get(entry.getKey()), value)) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return true;
            }
        }
        return false;
    }
}
