/*
 * Tree node labelled "Headers" for one message's headers. It shows the message's default message
 * and reads header coverage and per-assertion header coverage from the shared MessageCoverage.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class HeadersCoverageTreeNode extends AbstractCoverageTreeNode {
    private MessageCoverage msgCoverage;

    public HeadersCoverageTreeNode(MessageCoverage msgCoverage) {
        super("Headers", null);
        this.msgCoverage = msgCoverage;
    }

    public String getMessage() {
        return msgCoverage.getDefaultMessage();
    }

    public Coverage getCoverage() {
        return msgCoverage.getHeadersCoverage(null);
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        // Uses the header-specific assertion lookup, unlike BodyCoverageTreeNode, which uses the
        // body lookup for the same kind of argument.
        return msgCoverage.getHeaderAssertionCoverage(assertion);
    }
}
