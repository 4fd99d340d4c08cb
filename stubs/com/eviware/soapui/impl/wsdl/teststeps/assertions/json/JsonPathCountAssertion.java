package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JsonPath assertion: the number of values the path selects from the JSON message is compared
 * with the expected count.
 * Paths are read with the JsonPath library.
 */
public class JsonPathCountAssertion extends XPathContainsAssertion {
    public static final String ID = "JsonPath Count";
    public static final String LABEL = "JsonPath Count";

    public JsonPathCountAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected String getQueryType() {
        return "JsonPath";
    }

    @Override
    protected String selectValue(String content, String path) {
        try {
            Object value = JsonPath.parse(content).read(path);
            return String.valueOf(value instanceof List<?> list ? list.size() : 1);
        } catch (PathNotFoundException e) {
            return "0";
        }
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, JsonPathCountAssertion.class);
        }
    }
}
