/*
 * Grouping node labelled "Faults" for the combined fault coverage of a response. It has no message
 * text of its own.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.BasicCoverage;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class FaultsCoverageTreeNode extends AbstractCoverageTreeNode {
    private ResponseCoverage msgCoverage;

    public FaultsCoverageTreeNode(ResponseCoverage msgCoverage) {
        super("Faults", null);
        this.msgCoverage = msgCoverage;
    }

    public String getMessage() {
        // No single message represents all faults, so the group shows none.
        return null;
    }

    public Coverage getCoverage() {
        return msgCoverage.getFaultCoverage(null);
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        // Builds a fresh BasicCoverage from the assertion on every call, instead of reading
        // coverage stored in the response.
        return new BasicCoverage(assertion);
    }
}
