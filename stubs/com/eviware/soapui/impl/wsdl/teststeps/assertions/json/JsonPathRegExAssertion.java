package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A path assertion over JSON content; the host's JsonPath engine is not here.
 */
public class JsonPathRegExAssertion extends XPathContainsAssertion {
    public static final String ID = "JsonPath RegEx Match";
    public static final String LABEL = "JsonPath RegEx Match";

    public JsonPathRegExAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected String getQueryType() {
        return "JsonPath";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, JsonPathRegExAssertion.class);
        }
    }
}
