/*
 * Measures how far a WSDL operation's response has been exercised. The response body and its
 * attachments go through the MessageCoverage superclass, and each declared fault part gets its own
 * XmlDocumentCoverage, kept under the part name and also added as a child of this coverage. The
 * constructor sets up the attachment parts, the fault coverages and the header count; init then
 * fills the body and every fault from generated default messages. Each accumulated response goes
 * to the matching fault coverage if it is a SOAP fault, or otherwise to the body and assertion
 * statistics. Totals merge the body with all faults whenever any fault exists.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.FaultCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.FaultsCoverageTreeNode;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.settings.WsdlSettings;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Part;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResponseCoverage extends MessageCoverage {
    private static final Logger log = LogManager.getLogger(ResponseCoverage.class);

    /**
     * Keeps the fault parts in the order that operation.getFaultParts() returned them, so the tree
     * nodes and composite totals follow that order.
     */
    private LinkedHashMap<String, XmlDocumentCoverage> faultCoverageMap = new LinkedHashMap<>();
    /**
     * Contract-level fault composite, built on the first getFaultCoverage(null) call and reused
     * after that; it holds the same fault coverage objects as the map, so later accumulation shows
     * up in it.
     */
    private CompositeCoverage faultContractCoverage = null;

    public ResponseCoverage(WsdlOperation operation) {
        super(operation, Coverage.Type.RESPONSE);

        BindingOperation bindingOperation = operation.getBindingOperation();
        SoapVersion soapVersion = operation.getInterface().getSoapVersion();

        // Only attachment output parts are registered here; the body parts are handled by the
        // superclass.
        createParts(bindingOperation);

        createFaultParts(soapVersion, operation.getFaultParts());

        BindingOutput bindingOutput = bindingOperation.getBindingOutput();
        if (bindingOutput != null) {
            List<?> extensibilityElements = bindingOutput.getExtensibilityElements();

            List<WsdlUtils.SoapHeader> soapHeaders = WsdlUtils.getSoapHeaders(extensibilityElements);
            // The header count falls back to 0 when the utility returns null, and also in the else
            // branch when the binding has no output.
            setNumHeaders(soapHeaders != null ? soapHeaders.size() : 0);
        } else
            setNumHeaders(0);
    }

    @Override
    protected void addFaults(List<AbstractCoverageTreeNode> children) {
        Collection<String> faultParts = getFaultNames();
        if (!faultParts.isEmpty()) {
            FaultsCoverageTreeNode faultsNode = new FaultsCoverageTreeNode(this);
            children.add(faultsNode);
            for (String partName : faultParts) {
                faultsNode.addChild(new FaultCoverageTreeNode(this, partName));
            }
        }
    }

    @Override
    public String getText() {
        return "Response";
    }

    private void createParts(BindingOperation bindingOperation) {
        for (Part part : WsdlUtils.getOutputParts(bindingOperation)) {
            // Output parts that are not attachments are skipped.
            if (WsdlUtils.isAttachmentOutputPart(part, bindingOperation)) {
                super.addAttachment(part.getName());
            }
        }
    }

    @Override
    void clear() {
        // The superclass resets the body statistics and then each fault is reset; the cached
        // faultContractCoverage keeps working because it points at these same objects.
        super.clear();

        for (XmlDocumentCoverage c : faultCoverageMap.values()) {
            c.clear();
        }
    }

    @Override
    void init(SoapMessageBuilder builder, CoverageConfig config) throws Exception {
        // The body is initialised before the faults, and an exception from either one propagates
        // to the caller.
        super.init(builder, config);
        initFaultParts(builder, config);
    }

    @Override
    protected String buildDefaultMessage(SoapMessageBuilder builder) throws Exception {
        BindingOperation bindingOperation = operation.getBindingOperation();
        // The default body is generated from the binding's output rather than its input.
        return builder.buildSoapMessageFromOutput(bindingOperation, true, true);
    }

    private void createFaultParts(SoapVersion soapVersion, MessagePart.FaultPart[] faultParts) {
        for (MessagePart.FaultPart part : faultParts) {
            XmlDocumentCoverage faultCoverage = new XmlDocumentCoverage(soapVersion, operation, Coverage.Type.RESPONSE);
            faultCoverageMap.put(part.getName(), faultCoverage);
            // Each fault also becomes a child of this coverage, besides being stored by name.
            this.add(faultCoverage);
        }
    }

    private void initFaultParts(SoapMessageBuilder builder, CoverageConfig config) throws Exception {
        for (MessagePart.FaultPart part : operation.getFaultParts()) {
            XmlDocumentCoverage faultCoverage = faultCoverageMap.get(part.getName());
            // A fault part with no map entry is skipped.
            if (faultCoverage != null) {
                // fault messages are generated without comments; the previous setting is restored afterwards
                boolean previousSkipComments = ApplicationEnvironment.getSettings().getBoolean(WsdlSettings.XML_GENERATION_SKIP_COMMENTS);

                if (!previousSkipComments) {
                    ApplicationEnvironment.getSettings().setBoolean(WsdlSettings.XML_GENERATION_SKIP_COMMENTS, true);
                }

                try {
                    String faultMessage = builder.buildFault(part);
                    faultCoverage.initFault(faultMessage, config);
                } finally {
                    // The finally block restores the setting even when buildFault or initFault
                    // throws, so the exception reaches init's caller without the global setting
                    // being left changed.
                    ApplicationEnvironment.getSettings().setBoolean(WsdlSettings.XML_GENERATION_SKIP_COMMENTS, previousSkipComments);
                }
            }
        }
    }

    public Coverage getFaultCoverage(ResultContainer testContainer) {
        // A null container asks for contract-level coverage and gets the cached composite, while
        // any other container gets a new FAULT composite on each call, built from per-container
        // views of every fault.
        if (testContainer == null) {
            if (faultContractCoverage == null) {
                faultContractCoverage = new CompositeCoverage(operation, Coverage.Type.FAULT);
                for (XmlDocumentCoverage faultCoverage : faultCoverageMap.values()) {
                    faultContractCoverage.add(faultCoverage);
                }
            }

            return faultContractCoverage;
        } else {
            CompositeCoverage compositeCoverage = new CompositeCoverage(operation, Coverage.Type.FAULT);

            for (XmlDocumentCoverage faultCoverage : faultCoverageMap.values()) {
                compositeCoverage.add(faultCoverage.getCoverage(testContainer));
            }

            return compositeCoverage;
        }
    }

    public Collection<String> getFaultNames() {
        // Returns the map's live key view, so it reflects later changes to the map.
        return faultCoverageMap.keySet();
    }

    public XmlDocumentCoverage getFaultCoverageForPart(String partName) {
        return faultCoverageMap.get(partName);
    }

    @Override
    public Coverage getAssertionCoverage(TestAssertion assertion) {
        Coverage messageCoverage = super.getAssertionCoverage(assertion);

        // With no faults the superclass result is returned directly; otherwise it is wrapped in an
        // ASSERTION composite together with each fault's coverage for the same assertion.
        if (faultCoverageMap.isEmpty()) {
            return messageCoverage;
        } else {
            CompositeCoverage sum = new CompositeCoverage(operation, Coverage.Type.ASSERTION);
            sum.add(messageCoverage);

            for (XmlDocumentCoverage faultCoverage : faultCoverageMap.values()) {
                Coverage c = faultCoverage.getAssertionCoverage(assertion);
                sum.add(c);
            }
            return sum;
        }
    }

    @Override
    public Coverage getCoverage(ResultContainer testContainer) {
        Coverage messageCoverage = super.getCoverage(testContainer);

        if (faultCoverageMap.isEmpty()) {
            // With no faults the body coverage is returned without wrapping.
            return messageCoverage;
        } else {
            // The response body and every fault are combined under the response type, so faults
            // count toward the response total.
            CompositeCoverage compositeCoverage = new CompositeCoverage(operation, Coverage.Type.RESPONSE);
            compositeCoverage.add(messageCoverage);

            for (XmlDocumentCoverage faultCoverage : faultCoverageMap.values()) {
                compositeCoverage.add(faultCoverage.getCoverage(testContainer));
            }

            return compositeCoverage;
        }
    }

    public void accumulate(MessageExchange messageExchange, CoverageConfig config) throws Exception {
        String responseContent = messageExchange.getResponseContent();
        // The operation check runs only when Java assertions are enabled.
        assert messageExchange.getOperation() == operation;
        accumulateMessage(responseContent, messageExchange, config);
        // Attachments are accumulated whether or not the body was a fault, and a null body does
        // not stop them.
        super.accumulateAttachments(messageExchange.getResponseAttachments(), messageExchange);
    }

    @Override
    public void accumulateMessage(String responseContent, MessageExchange messageExchange, CoverageConfig config) throws Exception {
        // A null response adds nothing to the body or the fault statistics.
        if (responseContent == null) {
            return;
        }
        SoapVersion soapVersion = operation.getInterface().getSoapVersion();

        // A fault response updates only its fault coverage and never the body XML statistics.
        if (SoapUtils.isSoapFault(responseContent, soapVersion)) {
            try {
                WsdlContext wsdlContext = operation.getInterface().getWsdlContext();
                BindingOperation bindingOperation = operation.getBindingOperation();
                String faultName = WsdlUtils.findSoapFaultPartName(wsdlContext.getSoapVersion(), bindingOperation,
                        responseContent);

                // If the fault matches no part name, or the name has no map entry, nothing is
                // recorded.
                if (faultName != null) {
                    XmlDocumentCoverage faultCoverage = faultCoverageMap.get(faultName);
                    if (faultCoverage != null) {
                        faultCoverage.setActualFault(responseContent, messageExchange, config);

                        if (messageExchange instanceof ResponseAssertedMessageExchange) {
                            ResponseAssertedMessageExchange assertedResponse = (ResponseAssertedMessageExchange) messageExchange;

                            // Each asserted XPath on the response is credited to the fault
                            // document instead of the body.
                            for (AssertedXPath assertedXPath : assertedResponse.getAssertedXPathsForResponse())
                                faultCoverage.updateAssertionCoverage(messageExchange, responseContent, assertedXPath, config);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while matching or recording the fault is logged as a warning and
                // dropped, so accumulation goes on for later exchanges.
                log.warn("Could not accumulate fault coverage", e);
            }
        } else {
            accumulateXmlStats(responseContent, messageExchange, config);

            if (messageExchange instanceof ResponseAssertedMessageExchange) {
                ResponseAssertedMessageExchange assertedResponse = (ResponseAssertedMessageExchange) messageExchange;

                for (AssertedXPath assertedXPath : assertedResponse
                        .getAssertedXPathsForResponse()) {
                    accumulateAssertion(messageExchange, responseContent, assertedXPath, config);
                }

            }
        }
    }

    /**
     * Looks up a fault part from the content alone, without first checking whether it is a SOAP
     * fault; it returns null when no part name matches, when the name has no coverage, or when the
     * lookup throws, in which case the error is logged.
     */
    public XmlDocumentCoverage getFaultCoverageForResponse(String responseContent) {
        try {
            WsdlContext wsdlContext = operation.getInterface().getWsdlContext();
            BindingOperation bindingOperation = operation.getBindingOperation();
            String faultName = WsdlUtils.findSoapFaultPartName(wsdlContext.getSoapVersion(), bindingOperation,
                    responseContent);

            if (faultName == null) {
                return null;
            }

            return faultCoverageMap.get(faultName);
        } catch (Exception e) {
            log.error("Could not get fault coverage", e);
        }

        return null;
    }
}
