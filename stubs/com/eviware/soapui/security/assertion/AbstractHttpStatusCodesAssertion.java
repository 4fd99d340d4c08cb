package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.ResponseAssertion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractHttpStatusCodesAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    protected AbstractHttpStatusCodesAssertion(TestAssertionConfig assertionConfig, Assertable assertable,
            boolean cloneable, boolean configurable, boolean multiple, boolean requiresResponseContent) {
        super(assertionConfig, assertable, cloneable, configurable, multiple, requiresResponseContent);
    }

    /** Splits a comma-separated list of codes, expanding properties first. */
    protected List<String> extractCodes(String codes, SubmitContext context) {
        List<String> result = new ArrayList<>();
        if (codes == null) {
            return result;
        }
        String expanded = context == null ? codes : context.expand(codes);
        for (String code : expanded.split(",")) {
            if (!code.trim().isEmpty()) {
                result.add(code.trim());
            }
        }
        return result;
    }
}
