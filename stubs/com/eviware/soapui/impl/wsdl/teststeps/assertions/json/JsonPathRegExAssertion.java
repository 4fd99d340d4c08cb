package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JsonPath assertion with a regular expression: a path written "path##matches##regex" gives
 * whether the selected value matches the regex ("true" or "false", expected "true" when none is
 * given); a plain path's value must match the expected content as a regex.
 * Paths are read with the JsonPath library.
 */
public class JsonPathRegExAssertion extends XPathContainsAssertion {
    public static final String ID = "JsonPath RegEx Match";
    public static final String LABEL = "JsonPath RegEx Match";
    private static final String MATCHES = "##matches##";

    public JsonPathRegExAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected String getQueryType() {
        return "JsonPath";
    }

    @Override
    protected String selectValue(String content, String path) {
        int ix = path.indexOf(MATCHES);
        String value;
        try {
            value = JsonPathContentAssertion.toText(JsonPath.parse(content).read(ix < 0 ? path : path.substring(0, ix)));
        } catch (PathNotFoundException e) {
            value = null;
        }
        if (ix < 0) {
            return value;
        }
        return String.valueOf(value != null && Pattern.compile(path.substring(ix + MATCHES.length()), Pattern.DOTALL)
                .matcher(value).matches());
    }

    @Override
    protected boolean matches(String actual, String expected) {
        String path = getPath();
        if (path != null && path.contains(MATCHES)) {
            return super.matches(actual, expected);
        }
        return actual != null && Pattern.compile(expected, Pattern.DOTALL).matcher(actual).matches();
    }

    @Override
    protected String getDefaultExpectedContent() {
        return "true";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, JsonPathRegExAssertion.class);
        }
    }
}
