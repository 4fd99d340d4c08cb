/*
 * Tree node for either the request side or the response side of one recorded message exchange,
 * chosen by the isRequest flag. The package-private constructor also detects whether the content
 * is a SOAP fault, using the SOAP version of the operation's WSDL interface. That flag then routes
 * getDefaultMessage and getCoverage to request coverage, fault coverage matched by content, or
 * response coverage. Children are AssertionNode leaves, built on first access and cached. Only
 * response messages ever get children, and each child is given this message and the same operation
 * coverage.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageExchangeMessage implements CoverageTreeNode {
    private final static Logger log = LogManager.getLogger(MessageExchangeMessage.class);
    private final MessageExchange messageExchange;
    private final WsdlOperationCoverage operationCoverage;
    protected final boolean isRequest;
    /**
     * Stays false when fault detection throws, and also when the public constructor is used, since
     * that constructor skips detection.
     */
    private boolean isFault;
    /**
     * Null when built through the public constructor or by MockOperationNode; getTestAssertions
     * then finds no WsdlTestRequestStep and adds no children.
     */
    private OperationTestStep testStep;
    /**
     * Null until getTestAssertions first runs; after that it holds the cached children.
     */
    private List<AssertionNode> assertions;

    MessageExchangeMessage(MessageExchange messageExchange, WsdlOperationCoverage operationCoverage,
            boolean isRequest, OperationTestStep testStep) {
        super();
        this.messageExchange = messageExchange;
        this.operationCoverage = operationCoverage;
        this.isRequest = isRequest;
        this.testStep = testStep;

        // Any exception here is logged and leaves isFault false, so construction never fails on
        // fault detection. This covers, for example, a ClassCastException when the interface is
        // not a WsdlInterface.
        try {
            WsdlInterface iface = (WsdlInterface)operationCoverage.getModelItem().getInterface();

            SoapVersion soapVersion = iface.getSoapVersion();
            isFault = SoapUtils.isSoapFault(getContent(), soapVersion);
        } catch (Exception e) {
            log.error("Could not check for fault", e);
        }
    }

    /**
     * Leaves operationCoverage and testStep null and does no fault detection. getDefaultMessage
     * and getCoverage read operationCoverage, so with this constructor only content, text, model
     * item and the empty assertion list are usable.
     */
    public MessageExchangeMessage(MessageExchange messageExchange, boolean isRequest) {
        super();
        this.messageExchange = messageExchange;
        this.isRequest = isRequest;
        this.operationCoverage = null;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public boolean isFault() {
        return isFault;
    }

    @Override
    public void release() {
        // getChildCount builds the assertion list if it has not been built yet. The AssertionNode
        // children release nothing themselves.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode)child).release();
            }
        }
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }

    @Override
    public ModelItem getModelItem() {
        return messageExchange.getModelItem();
    }

    /**
     * The side recorded in isRequest decides which half of the exchange counts as this node's
     * content; the fault check and the fault lookups use it.
     */
    public String getContent() {
        if( isRequest )
        {
            return messageExchange.getRequestContent();
        }
        else
        {
            return messageExchange.getResponseContent();
        }
    }

    public String getDefaultMessage() {

        if( isRequest )
        {

            return operationCoverage.getRequestCoverage().getDefaultMessage();
        }
        else
        {
            if( isFault )
            {
                XmlDocumentCoverage faultCoverageForResponse = operationCoverage.getResponseCoverage()
                        .getFaultCoverageForResponse(getContent());
                // When no fault coverage matches the response content, this returns an empty
                // string rather than null.
                return faultCoverageForResponse == null ? "" : faultCoverageForResponse.getDefaultMessage();
            }
            else
            {
                return operationCoverage.getResponseCoverage().getDefaultMessage();
            }
        }

    }

    public Coverage getCoverage() {

        if( isRequest )
        {
            return operationCoverage.getRequestCoverage().getHeadersAndBodyCoverage(getMessageExchange());
        }
        else
        {
            if( isFault )
            {
                // Unlike getDefaultMessage, this passes on a null result when the content matches
                // no fault coverage.
                return operationCoverage.getResponseCoverage().getFaultCoverageForResponse(getContent());
            }
            else
            {
                return operationCoverage.getResponseCoverage().getHeadersAndBodyCoverage(getMessageExchange());
            }
        }

    }

    /**
     * Builds the list once. First it collects the distinct assertions that asserted XPaths in the
     * response. Then it keeps the step's assertions, in step order, that are in that set. For
     * example, if the step has A, B and C, and XPaths were asserted by C, A and A, the nodes are A
     * then C.
     */
    public List<AssertionNode> getTestAssertions() {

        if( assertions == null )
        {

            assertions = new LinkedList<AssertionNode>();

            // Requests always get an empty list, so request messages never show assertion
            // children.
            if( !isRequest )
            {

                HashSet<TestAssertion> actualAssertions = new HashSet<TestAssertion>();

                // If the exchange is not a ResponseAssertedMessageExchange, the set stays empty
                // and no assertion is kept.
                if( messageExchange instanceof ResponseAssertedMessageExchange )
                {
                    ResponseAssertedMessageExchange r = (ResponseAssertedMessageExchange)messageExchange;
                    AssertedXPath[] assertedXPaths = r.getAssertedXPathsForResponse();
                    for( AssertedXPath a : assertedXPaths )
                    {
                        actualAssertions.add(a.getAssertion());
                    }

                }

                // Without a WsdlTestRequestStep, for example when testStep is null, the list stays
                // empty even if XPaths were asserted.
                if( testStep instanceof WsdlTestRequestStep )
                {
                    WsdlTestRequestStep rs = (WsdlTestRequestStep)testStep;
                    for( TestAssertion a : rs.getAssertionList() )
                    {
                        if( actualAssertions.contains(a) )
                        {
                            AssertionNode node = new AssertionNode(this, a, operationCoverage);

                            assertions.add(node);
                        }
                    }
                }

            }
        }

        return assertions;
    }

    @Override
    public ImageIcon getIcon() {
        return null;
    }

    @Override
    public String getText() {
        return isRequest() ? "Request" : "Response";
    }

    @Override
    public int getChildCount() {
        // Asking for the child count triggers the cached build of the assertion list.
        return getTestAssertions().size();
    }

    @Override
    public Object getChildAt(int i) {
        return getTestAssertions().get(i);
    }
}
