/*
 * Shows request coverage for a recorded message exchange. The request text is kept in
 * actualContent: it is first read from the editor's raw document, then replaced with each new
 * exchange reported through the messageExchange property. update() builds a fresh operation
 * coverage, adds that request text and the exchange's request attachments to its request coverage,
 * and displays the result with a coverage fraction in the title.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeEvent;

public class MessageExchangeRequestCoverageInspector extends CoverageInspector {
	private MessageExchangeModelItem modelItem;
	/**
	 * When null, update() reads the request content from the current exchange instead.
	 */
	private String actualContent;

	MessageExchangeRequestCoverageInspector(XmlEditor<XmlDocument> editor, MessageExchangeModelItem modelItem) {
		super(modelItem);
		this.modelItem = modelItem;
        actualContent = editor.getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
        modelItem.addPropertyChangeListener("messageExchange", this);
	}

	@Override
	public void release() {
		super.release();
		// Removes the listener added in the constructor, using the same property name.
		modelItem.removePropertyChangeListener("messageExchange", this);
	}

	@Override
    public void propertyChange(PropertyChangeEvent e) {
		if ("messageExchange".equals(e.getPropertyName())) {
			if (isActive()) {
				// delayedUpdate only schedules the work, so actualContent is replaced before the
				// deferred update() reads it; the new value must be a WsdlMessageExchange or the
				// cast throws.
				delayedUpdate();
                actualContent = ((WsdlMessageExchange) e.getNewValue()).getRequestContent();
			} else {
				setTitle("Coverage: ?");
				// While the pane is inactive the cached text is dropped, so the next update()
				// reads it from the exchange.
				actualContent = null;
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
				// A new operation coverage on every call means only this one message is counted,
				// not a total across updates.
				WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());

				if (actualContent == null) {
                    actualContent = modelItem.getMessageExchange().getRequestContent();
                }

				RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
				requestCoverage.accumulateMessage(actualContent, null, getConfig());
				requestCoverage.accumulateAttachments(modelItem.getMessageExchange().getRequestAttachments(), null);

				defaultMessage = requestCoverage.getDefaultMessage();
				coverage = requestCoverage;
			} catch (Exception e) {
				Logging.logError(e);
			}

			// This also runs after a caught failure, with null text and coverage, which empties
			// the text and removes the colours.
			setTextAndCoverage(defaultMessage, coverage);

			String coverageText = new FormatCoverage(coverage).coverageFraction();
			setTitle("Coverage: " + coverageText);
		} else {
			setTextAndCoverage("", null);
			setTitle("Coverage: ?");
		}
	}
}
