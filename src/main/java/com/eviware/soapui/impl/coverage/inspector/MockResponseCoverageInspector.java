/*
 * Measures how much of an operation's response schema a mock response's own content covers,
 * showing either the normal response coverage or the coverage of a declared SOAP fault. The
 * constructor subscribes to the mock response's response-content property, and each change calls
 * delayedUpdate while the inspector is active. update reads the current content on every call, so
 * no text is cached here. release removes the same named listener that the constructor registered.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import javax.wsdl.BindingOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MockResponseCoverageInspector extends CoverageInspector {

    private final static Logger log = LogManager.getLogger(MockResponseCoverageInspector.class);

    private WsdlMockResponse mockResponse;

    public MockResponseCoverageInspector(XmlEditor editor, WsdlMockResponse response) {
        super(response);

        this.mockResponse = response;

        // Listens on the model rather than the editor, so only content stored on the mock response
        // triggers a recomputation.
        response.addPropertyChangeListener(WsdlMockResponse.RESPONSE_CONTENT_PROPERTY, this);
    }

    @Override
    public void release() {
        super.release();

        mockResponse.removePropertyChangeListener(WsdlMockResponse.RESPONSE_CONTENT_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (WsdlMockResponse.RESPONSE_CONTENT_PROPERTY.equals(e.getPropertyName())) {
            if (isActive()) {
                delayedUpdate();
            } else {
                // Inactive inspectors skip the recomputation and show "?" instead of an outdated
                // figure.
                setTitle("Coverage: ?");
            }
        }
    }

    @Override
    protected void update() {
        String defaultMessage = null;
        Coverage coverage = null;

        try {
            // Operation, interface and WSDL context all come from the mock operation; a failure
            // anywhere along this chain lands in the catch.
            WsdlOperation operation = mockResponse.getMockOperation().getOperation();
            WsdlInterface iface = operation.getInterface();
            WsdlContext wsdlContext = iface.getWsdlContext();
            WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());
            ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
            // When the operation coverage has no response part, both outputs stay null.
            if (responseCoverage != null) {
                String actualContent = mockResponse.getResponseContent();
                // Content and attachments are accumulated before the fault check, so the full
                // response coverage is filled whichever branch is displayed.
                responseCoverage.accumulateMessage(actualContent, null, getConfig());
                responseCoverage.accumulateAttachments(mockResponse.getAttachments(), null);
                SoapVersion soapVersion = iface.getSoapVersion();
                // Fault detection uses the interface's SOAP version, while the part lookup below
                // uses the WSDL context's version.
                if (SoapUtils.isSoapFault(actualContent, soapVersion)) {
                    BindingOperation bindingOperation = operation.getBindingOperation();
                    // Fault part that the binding operation declares for this content; a null
                    // result means no declared fault matched, and nothing is displayed.
                    String faultName = WsdlUtils.findSoapFaultPartName(wsdlContext.getSoapVersion(), bindingOperation, actualContent);
                    if (faultName != null) {
                        XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart(faultName);
                        // Only a fault part that has its own coverage is shown, and its message
                        // and coverage are used in place of the response's.
                        if (faultCoverage != null) {
                            defaultMessage = faultCoverage.getDefaultMessage();

                            coverage = faultCoverage;
                        }
                    }
                } else {
                    defaultMessage = responseCoverage.getDefaultMessage();
                    // Non-fault content shows combined header and body coverage, with null passed
                    // as the argument.
                    coverage = responseCoverage.getHeadersAndBodyCoverage(null);
                }
            }
        } catch (Exception e) {
            log.error("Could not calculate coverage", e);
        }

        // Also reached after an exception, so null text and coverage are passed on and the title
        // is rebuilt either way.
        setTextAndCoverage(defaultMessage, coverage);

        String coverageText = new FormatCoverage(coverage).coverageFraction();
        setTitle("Coverage: " + coverageText);
    }
}
