/*
 * Measures how much of a WSDL operation's request schema is used by the request a mock response
 * received, and shows the result as text plus a "Coverage: …" title. The constructor takes a copy
 * of the editor's raw content and subscribes to document changes. On each change, propertyChange
 * refreshes that copy and, while the inspector is active, calls the base class's delayedUpdate.
 * update rebuilds coverage from the operation and the cached text, and release removes the
 * listener added in the constructor.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MockRequestCoverageInspector extends CoverageInspector {

    private final static Logger log = LogManager.getLogger(MockRequestCoverageInspector.class);

    private XmlEditor<XmlDocument> editor;

    private WsdlMockResponse request;
    /**
     * Raw editor text last seen; update measures this string and falls back to the mock request's
     * content only when it is null.
     */
    private String actualContent;

    public MockRequestCoverageInspector(XmlEditor<XmlDocument> editor, WsdlMockResponse request) {
        super(request);

        this.editor = editor;
        this.request = request;

        // Copied once here so the first update has text to measure before any document event
        // arrives.
        actualContent = editor.getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString();

        editor.getDocument().addPropertyChangeListener(EditorDocument.DOCUMENT_PROPERTY, this);
    }

    @Override
    public void release() {
        super.release();

        editor.getDocument().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only whole-document replacements are handled; events for any other property name are
        // ignored.
        if (EditorDocument.DOCUMENT_PROPERTY.equals(e.getPropertyName())) {
            if (isActive()) {
                delayedUpdate();
                // The event's new document, not the old one, supplies the text that later updates
                // measure.
                actualContent = ((EditorDocument) e.getNewValue()).getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
            } else {
                // Inactive inspectors skip the recomputation and show "?" so an outdated figure is
                // not left in the title.
                setTitle("Coverage: ?");
            }
        }
    }

    @Override
    protected void update() {
        String defaultMessage = null;
        Coverage coverage = null;

        // Without a mock result there is no received request to measure, so the else branch clears
        // the text and coverage.
        if (request.getMockResult() != null) {
            try {
                WsdlOperation operation = request.getMockOperation().getOperation();
                // A new operation coverage is built on every update from the current config, and
                // its request part is filled from the cached text and attachments.
                WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());

                if (actualContent == null) {
                    // Null editor text is replaced by the content the mock actually received, and
                    // that value then stays cached until the next document event.
                    actualContent = ((MockRequest) request.getMockResult().getMockRequest()).getRequestContent();
                }

                RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
                requestCoverage.accumulateMessage(actualContent, null, getConfig());
                requestCoverage.accumulateAttachments(request.getAttachments(), null);
                defaultMessage = requestCoverage.getDefaultMessage();
                coverage = requestCoverage;
            } catch (Exception e) {
                // On any failure, defaultMessage and coverage stay null and are still passed to
                // setTextAndCoverage and the title below.
                log.error("Could not calculate coverage", e);
            }

            setTextAndCoverage(defaultMessage, coverage);

            String coverageText = new FormatCoverage(coverage).coverageFraction();
            setTitle("Coverage: " + coverageText);
        } else {
            setTextAndCoverage("", null);
            setTitle("Coverage: ?");
        }
    }
}
