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
 * A JsonPath assertion: whether the path selects anything from the JSON message ("true" or
 * "false") is compared with the expected content, "true" when none is given.
 * Paths are read with the JsonPath library.
 */
public class JsonPathExistenceAssertion extends XPathContainsAssertion {
    public static final String ID = "JsonPath Existence Match";
    public static final String LABEL = "JsonPath Existence Match";

    public JsonPathExistenceAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected String getQueryType() {
        return "JsonPath";
    }

    @Override
    protected String selectValue(String content, String path) {
        try {
            JsonPath jsonPath = JsonPath.compile(path);
            Object value = jsonPath.read(content);
            return String.valueOf(jsonPath.isDefinite() || !((List<?>) value).isEmpty());
        } catch (PathNotFoundException e) {
            return "false";
        }
    }

    @Override
    protected String getDefaultExpectedContent() {
        return "true";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, JsonPathExistenceAssertion.class);
        }
    }
}
