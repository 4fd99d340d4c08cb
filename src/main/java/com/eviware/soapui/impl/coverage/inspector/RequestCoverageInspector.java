/*
 * Measures how much of a WSDL operation's request schema the text in a request editor covers, and
 * shows the result as text plus a "Coverage: …" title. The constructor copies the editor's raw
 * content and listens for document replacements. Each replacement refreshes the copy and, while
 * the inspector is active, calls delayedUpdate. update measures the cached text against a new
 * operation coverage, and release removes the document listener.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RequestCoverageInspector extends CoverageInspector {

    private final static Logger log = LogManager.getLogger(RequestCoverageInspector.class);

    private XmlEditor<XmlDocument> editor;

    private WsdlRequest request;
    /**
     * Raw editor text last seen; update uses the request's stored content only when this is null.
     */
    private String actualContent;

    RequestCoverageInspector(XmlEditor<XmlDocument> editor, WsdlRequest request) {
        super(request);

        this.editor = editor;
        this.request = request;

        // Copied once so the first update has text before any document event arrives.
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
        if (EditorDocument.DOCUMENT_PROPERTY.equals(e.getPropertyName())) {
            if (isActive()) {
                delayedUpdate();
                // The event's new document supplies the text that later updates measure.
                actualContent = ((EditorDocument) e.getNewValue()).getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
            } else {
                // Inactive inspectors show "?" instead of recomputing.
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
            // Built again on each update from the current config, so each result depends only on
            // the current text and attachments.
            WsdlOperationCoverage opCoverage = new WsdlOperationCoverage(operation, getConfig());
            if (actualContent == null) {
                // Null editor text falls back to the request's saved content, which then stays
                // cached.
                actualContent = request.getRequestContent();
            }

            RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
            // Unlike the mock variant, this path has no check for a result, because a request
            // always has its own content to measure.
            requestCoverage.accumulateMessage(actualContent, null, getConfig());
            requestCoverage.accumulateAttachments(request.getAttachments(), null);
            defaultMessage = requestCoverage.getDefaultMessage();
            coverage = requestCoverage;
        } catch (Exception e) {
            // After a failure, null values still reach the display and title below.
            log.error("Could not calculate coverage", e);
        }

        setTextAndCoverage(defaultMessage, coverage);

        String coverageText = new FormatCoverage(coverage).coverageFraction();
        setTitle("Coverage: " + coverageText);
    }
}
