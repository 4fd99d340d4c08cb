/*
 * Tree node labelled "Attachments" that exposes one message's attachment text and attachment
 * coverage. It reports no coverage for individual assertions.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.model.testsuite.TestAssertion;

public class AttachmentsCoverageTreeNode extends AbstractCoverageTreeNode {
    private MessageCoverage msgCoverage;

    public AttachmentsCoverageTreeNode(MessageCoverage msgCoverage) {
        super("Attachments", null);
        this.msgCoverage = msgCoverage;
    }

    public String getMessage() {
        return msgCoverage.getAttachmentsText();
    }

    public Coverage getCoverage() {
        return msgCoverage.getAttachmentsCoverage(null);
    }

    public Coverage getAssertionCoverage(TestAssertion assertion) {
        // Returns null for every assertion, so attachment coverage is never broken down per
        // assertion here.
        return null;
    }
}
