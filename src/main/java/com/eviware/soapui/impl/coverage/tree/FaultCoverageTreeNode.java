/*
 * Tree node for one named fault part of a response, labelled with that part name. Each of its
 * methods looks up the fault's document coverage by part name in the ResponseCoverage again,
 * rather than keeping a reference to it.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class FaultCoverageTreeNode extends AbstractCoverageTreeNode {
    private ResponseCoverage msgCoverage;
    private String partName;

    public FaultCoverageTreeNode(ResponseCoverage msgCoverage, String partName) {
        super(partName, null);
        this.msgCoverage = msgCoverage;
        this.partName = partName;
    }

    public String getMessage() {
        // The message shown is the default message of the document coverage registered for this
        // part name.
        XmlDocumentCoverage faultCoverage = msgCoverage.getFaultCoverageForPart(partName);
        return faultCoverage.getDefaultMessage();
    }

    public Coverage getCoverage() {
        return msgCoverage.getFaultCoverageForPart(partName);
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        XmlDocumentCoverage faultCoverage = msgCoverage.getFaultCoverageForPart(partName);
        // Per-assertion coverage is read from the same per-part document coverage that getMessage
        // and getCoverage use.
        return faultCoverage.getAssertionCoverage(assertion);
    }
}
