package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.model.testsuite.AssertionError;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The tree's assertions in this package throw it unqualified; it is the model's assertion exception.
 */
public class AssertionException extends com.eviware.soapui.model.testsuite.AssertionException {
    public AssertionException(AssertionError error) {
        super(error);
    }

    public AssertionException(AssertionError[] errors) {
        super(errors);
    }
}
