package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormField;

import java.util.Arrays;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Compares the raw response bytes with those of a pattern response held by another test step.
 */
public class BinaryEqualsAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "BinaryEqualsAssertion";
    public static final String LABEL = "Binary Equals";

    private byte[] pattern;

    public BinaryEqualsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
    }

    public void setPattern(byte[] pattern) {
        this.pattern = pattern;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        if (pattern == null) {
            throw new AssertionException(new AssertionError("No pattern response to compare with"));
        }
        if (!Arrays.equals(pattern, messageExchange.getRawResponseData())) {
            throw new AssertionException(new AssertionError("Response differs from the pattern"));
        }
        return "Response equals the pattern";
    }

    /** The configuration dialog: the form and the field choosing the step holding the pattern. */
    public class EditorDialog {
        XForm form;
        XFormField objectCombo;
        private String patternObjectId;

        public String getPatternObjectId() {
            return patternObjectId;
        }

        public void setPatternObjectId(String patternObjectId) {
            this.patternObjectId = patternObjectId;
        }
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, BinaryEqualsAssertion.class);
        }
    }
}
