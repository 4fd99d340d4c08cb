package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JsonPath assertion: the value the path selects from the JSON message (containers as JSON)
 * is compared with the expected content.
 * Paths are read with the JsonPath library.
 */
public class JsonPathContentAssertion extends XPathContainsAssertion {
    public static final String ID = "JsonPath Match";
    public static final String LABEL = "JsonPath Match";

    public JsonPathContentAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected String getQueryType() {
        return "JsonPath";
    }

    @Override
    protected String selectValue(String content, String path) {
        try {
            return toText(JsonPath.parse(content).read(path));
        } catch (PathNotFoundException e) {
            return null;
        }
    }

    static String toText(Object value) {
        if (value instanceof String text) {
            return text;
        }
        return value == null ? "null" : Configuration.defaultConfiguration().jsonProvider().toJson(value);
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, JsonPathContentAssertion.class);
        }
    }
}
