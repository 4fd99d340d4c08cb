/*
 * Tree node labelled "Body" for one message's body. It reads the default message, the whole-body
 * coverage and the per-assertion body coverage from the shared MessageCoverage.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class BodyCoverageTreeNode extends AbstractCoverageTreeNode {
    private MessageCoverage msgCoverage;

    public BodyCoverageTreeNode(MessageCoverage msgCoverage) {
        super("Body", null);
        this.msgCoverage = msgCoverage;
    }

    public String getMessage() {
        return msgCoverage.getDefaultMessage();
    }

    public Coverage getCoverage() {
        return msgCoverage.getBodyCoverage(null);
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        // Same body-coverage lookup that AssertionNode uses for request and non-fault response
        // assertions.
        return msgCoverage.getBodyAssertionCoverage(assertion);
    }
}
