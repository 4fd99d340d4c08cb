/*
 * Leaf node for one test assertion, shown under a request or response message. Its name, icon and
 * model item come from the assertion, and its content and default message are delegated to the
 * parent MessageExchangeMessage. getCoverage picks which part of the operation coverage to query
 * based on whether that message is a request, a fault or a normal response.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;

import javax.swing.ImageIcon;

public class AssertionNode implements CoverageTreeNode {
    private final MessageExchangeMessage msg;
    private final TestAssertion assertion;
    private final WsdlOperationCoverage operationCoverage;

    public AssertionNode(MessageExchangeMessage msg, TestAssertion assertion, WsdlOperationCoverage operationCoverage) {
        super();
        this.msg = msg;
        this.assertion = assertion;
        this.operationCoverage = operationCoverage;
    }

    public MessageExchangeMessage getMessageExchangeMessage() {
        return msg;
    }
    public TestAssertion getTestAssertion() {
        return assertion;
    }

    @Override
    public ModelItem getModelItem() {
        return assertion;
    }

    @Override
    public ImageIcon getIcon() {
        return assertion.getIcon();
    }

    @Override
    public String getText() {
        return assertion.getName();
    }

    @Override
    public int getChildCount() {
        // Assertions are always leaves, so getChildAt has nothing to return and gives null.
        return 0;
    }

    @Override
    public Object getChildAt(int i) {
        return null;
    }

    public String getContent() {
        return msg.getContent();
    }

    public String getDefaultMessage() {

        return msg.getDefaultMessage();
    }

    /**
     * Coverage is resolved only when the assertion's assertable belongs to a WsdlTestRequestStep;
     * any other owner falls through to null.
     */
    public Coverage getCoverage() {
        ModelItem modelItem = assertion.getAssertable().getModelItem();
        if( modelItem instanceof WsdlTestRequestStep )
        {
            WsdlTestRequestStep step = (WsdlTestRequestStep)modelItem;
            // Request messages read the request body coverage. Fault responses look up the fault
            // coverage that matches the actual response content, and any other response reads the
            // response body coverage.
            if( msg.isRequest() )
            {
                return operationCoverage.getRequestCoverage().getBodyAssertionCoverage(assertion);
            }
            else
            if( msg.isFault() )
            {
                XmlDocumentCoverage faultCoverage = operationCoverage.getResponseCoverage()
                        .getFaultCoverageForResponse(getContent());
                // The response content may match no known fault coverage; in that case the lookup
                // returns null and so does this method.
                return faultCoverage == null ? null : faultCoverage.getAssertionCoverage(assertion);
            }
            else
            {
                return operationCoverage.getResponseCoverage().getBodyAssertionCoverage(assertion);
            }
        }

        return null;
    }

    @Override
    public void release() {
    }
}
