/*
 * Copies the text of an edited Swing document into a test step's message content. The step is null
 * until setMultiConfigurationTestStep is called, so edits made before then are dropped.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;

import javax.swing.text.Document;

public class MetadataDocumentListener extends DocumentListenerAdapter {

    private ProMultiConfigurationTestStep testStep;

    public void update(Document document) {
        if (testStep != null) {
            testStep.setMessageContent(getText(document));
        }
    }

    public void setMultiConfigurationTestStep(ProMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }
}
