/*
 * Measures how much of an operation's response schema the last received response of a request
 * covers, showing either the normal response coverage or the coverage of a declared SOAP fault.
 * The constructor subscribes to the request's response-content property, so each new response
 * calls delayedUpdate while the inspector is active. update reads the response on every call and
 * keeps no text of its own, and release removes the same named listener.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import javax.wsdl.BindingOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResponseCoverageInspector extends CoverageInspector {

    private final static Logger log = LogManager.getLogger(ResponseCoverageInspector.class);

    private WsdlRequest request;

    ResponseCoverageInspector(XmlEditor editor, WsdlRequest request) {
        super(request);

        this.request = request;

        // Listens on the request model, not the editor, because the response arrives from a
        // submission rather than from editing.
        request.addPropertyChangeListener(WsdlRequest.RESPONSE_CONTENT_PROPERTY, this);
    }

    @Override
    public void release() {
        super.release();

        request.removePropertyChangeListener(WsdlRequest.RESPONSE_CONTENT_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (WsdlRequest.RESPONSE_CONTENT_PROPERTY.equals(e.getPropertyName())) {
            if (isActive()) {
                delayedUpdate();
            } else {
                // Inactive inspectors show "?" instead of an outdated figure.
                setTitle("Coverage: ?");
            }
        }
    }

    @Override
    protected void update() {
        String defaultMessage = null;
        Coverage coverage = null;

        try {
            WsdlOperation operation = request.getOperation();
            // Null until a response has been received; the check below then leaves both outputs
            // null.
            WsdlResponse response = request.getResponse();
            WsdlInterface iface = operation.getInterface();
            WsdlContext wsdlContext = iface.getWsdlContext();

            if (response != null) {
                WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());
                ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
                // When the operation coverage has no response part, nothing is measured and both
                // outputs stay null.
                if (responseCoverage != null) {
                    String actualContent = response.getContentAsString();
                    // Content and attachments are accumulated before the fault check, so the whole
                    // response coverage is filled whichever branch is displayed.
                    responseCoverage.accumulateMessage(actualContent, null, getConfig());
                    responseCoverage.accumulateAttachments(response.getAttachments(), null);
                    SoapVersion soapVersion = iface.getSoapVersion();
                    // Fault detection uses the interface's SOAP version, while the part lookup
                    // below uses the WSDL context's version.
                    if (SoapUtils.isSoapFault(actualContent, soapVersion)) {
                        BindingOperation bindingOperation = operation.getBindingOperation();
                        // Fault part declared by the binding operation that matches this content;
                        // a null result means no declared fault matched, and nothing is displayed.
                        String faultName = WsdlUtils.findSoapFaultPartName(wsdlContext.getSoapVersion(), bindingOperation, actualContent);
                        if (faultName != null) {
                            XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart(faultName);
                            // Only a fault part with its own coverage replaces the response
                            // message and coverage.
                            if (faultCoverage != null) {
                                defaultMessage = faultCoverage.getDefaultMessage();

                                coverage = faultCoverage;
                            }
                        }
                    } else {
                        defaultMessage = responseCoverage.getDefaultMessage();
                        // Non-fault responses show combined header and body coverage, with null
                        // passed as the argument.
                        coverage = responseCoverage.getHeadersAndBodyCoverage(null);
                    }
                }
            }
        } catch (Exception e) {
            log.error("Could not calculate coverage", e);
        }

        // Reached on every path, including after an exception or when no response exists, so null
        // values are passed on and the title is rebuilt.
        setTextAndCoverage(defaultMessage, coverage);

        String coverageText = new FormatCoverage(coverage).coverageFraction();
        setTitle("Coverage: " + coverageText);
    }
}
