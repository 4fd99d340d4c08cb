/*
 * Shows response coverage for a recorded message exchange, refreshing after a delay whenever the
 * model item reports a new messageExchange while the pane is active. update() builds a fresh
 * operation coverage from the exchange's operation and adds the response text and attachments to
 * it. It then picks what to show: for a SOAP fault, the coverage of the fault part found through
 * the binding operation; otherwise, the headers-and-body coverage. Errors are logged and leave the
 * text and coverage null.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import javax.wsdl.BindingOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageExchangeResponseCoverageInspector extends CoverageInspector {
	private static final Logger log = LogManager.getLogger(MessageExchangeResponseCoverageInspector.class);

	private MessageExchangeModelItem modelItem;

	public MessageExchangeResponseCoverageInspector(XmlEditor editor, MessageExchangeModelItem modelItem) {
		super(modelItem);
		this.modelItem = modelItem;
		modelItem.addPropertyChangeListener("messageExchange", this);
	}

	@Override
	public void release() {
		super.release();
		modelItem.removePropertyChangeListener("messageExchange", this);
	}

    public void propertyChange(PropertyChangeEvent e) {
		if ("messageExchange".equals(e.getPropertyName())) {
			// No content is cached here, unlike the request inspector; update() always reads the
			// response from the current exchange.
			if (isActive()) {
				delayedUpdate();
			} else {
				setTitle("Coverage: ?");
            }
		}
	}

	@Override
	protected void update() {
		String defaultMessage = null;
		Coverage coverage = null;
		if (modelItem.getMessageExchange() != null) {
			try {
                WsdlOperation operation = (WsdlOperation) modelItem.getMessageExchange().getOperation();
				WsdlInterface iface = operation.getInterface();
				WsdlContext wsdlContext = iface.getWsdlContext();

				WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());
				ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
				// An operation without response coverage leaves both values null, so the pane is
				// emptied.
				if (responseCoverage != null) {
                    String actualContent = modelItem.getMessageExchange().getResponseContent();
					responseCoverage.accumulateMessage(actualContent, null, getConfig());
					responseCoverage.accumulateAttachments(modelItem.getMessageExchange().getResponseAttachments(),
							null);

					SoapVersion soapVersion = iface.getSoapVersion();
					// Fault detection uses the interface's SOAP version, while the fault part
					// lookup below uses the WSDL context's version.
					if (SoapUtils.isSoapFault(actualContent, soapVersion)) {
						BindingOperation bindingOperation = operation.getBindingOperation();
						String faultName = WsdlUtils.findSoapFaultPartName(wsdlContext.getSoapVersion(), bindingOperation,
								actualContent);
						// If no fault part matches, or that part has no coverage, the text and
						// coverage stay null.
						if (faultName != null) {
							XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart(faultName);
							if (faultCoverage != null) {
								defaultMessage = faultCoverage.getDefaultMessage();
								coverage = faultCoverage;
							}
						}
					} else {
						defaultMessage = responseCoverage.getDefaultMessage();
						// The default message is the whole response's, shown with coverage for
						// headers and body together.
						coverage = responseCoverage.getHeadersAndBodyCoverage(null);
					}
				}
			} catch (Exception e) {
				log.error("Could not calculate coverage", e);
			}

			setTextAndCoverage(defaultMessage, coverage);

			String coverageText = new FormatCoverage(coverage).coverageFraction();
			setTitle("Coverage: " + coverageText);
		} else {
			setTextAndCoverage("", null);
			// With no exchange the title reads N/A here, while the request inspector shows a
			// question mark.
			setTitle("Coverage: N/A");
		}
	}

}
