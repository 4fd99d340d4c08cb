package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.components.MockResponseMessageEditor;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.text.Document;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlMockResponseTestStep: its port, path, timeout, query and match (with
 * the query toolbar), the last request it received beside the response it answers with, and its
 * assertions.
 */
public class WsdlMockResponseStepDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponseTestStep> {
    private final JTextField queryField = new JTextField(20);
    private final JTextField matchField = new JTextField(10);
    private final DefaultXmlDocument requestDocument = new DefaultXmlDocument();
    private ModelItemXmlEditor<WsdlMockResponseTestStep, DefaultXmlDocument> requestEditor;
    private MockResponseMessageEditor<WsdlMockResponse> responseEditor;
    private AssertionsPanel assertionsPanel;

    public WsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep modelItem) {
        super(modelItem);
        buildUI();
    }

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        WsdlMockResponseTestStep step = getModelItem();
        JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addField(settings, "Port:", new JTextField(String.valueOf(step.getPort()), 5), text -> step.setPort(Integer.parseInt(text.trim())));
        addField(settings, "Path:", new JTextField(step.getPath(), 12), step::setPath);
        addField(settings, "Timeout (ms):", new JTextField(String.valueOf(step.getTimeout()), 6),
                text -> step.setTimeout(Long.parseLong(text.trim())));
        queryField.setText(step.getQuery());
        matchField.setText(step.getMatch());
        addField(settings, "Query:", queryField, step::setQuery);
        addField(settings, "Match:", matchField, step::setMatch);
        settings.add(buildQueryMatchToolbar());
        add(settings, BorderLayout.NORTH);

        requestDocument.setModelItem(step);
        showRequest();
        requestEditor = new ModelItemXmlEditor<>(requestDocument, step) {
            {
                addRegisteredViews(true);
            }
        };
        JSplitPane messages = UISupport.createHorizontalSplit();
        messages.setLeftComponent(requestEditor);
        if (step.getMockResponse() != null) {
            responseEditor = new MockResponseMessageEditor<>(step.getMockResponse(), WsdlMockResponse.RESPONSE_CONTENT_PROPERTY,
                    step.getMockResponse()::setResponseContent);
            messages.setRightComponent(responseEditor);
        }
        messages.setResizeWeight(0.5);
        assertionsPanel = new AssertionsPanel(step, true, null, null, null, null) {
            @Override
            protected void addToolbarButtons(JXToolBar toolbar) {
                toolbar.addFixed(UISupport.createToolbarButton(addAssertionAction));
                toolbar.addFixed(UISupport.createToolbarButton(configureAssertionAction));
                toolbar.addFixed(UISupport.createToolbarButton(removeAssertionAction));
            }
        };
        JSplitPane main = UISupport.createVerticalSplit(messages, assertionsPanel);
        main.setResizeWeight(0.8);
        add(main, BorderLayout.CENTER);
    }

    /** A labelled field whose valid edits go to the step. */
    private static void addField(JPanel panel, String label, JTextField field, Consumer<String> setter) {
        field.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                try {
                    setter.accept(field.getText());
                } catch (NumberFormatException e) {
                    // kept until the text is a number again
                }
            }
        });
        panel.add(new JLabel(label));
        panel.add(field);
    }

    private void showRequest() {
        String request = getModelItem().getPropertyValue(WsdlMockResponseTestStep.REQUEST_PROPERTY);
        requestDocument.setDocumentContent(new DocumentContent("text/xml", request == null ? "" : request));
    }

    protected JXToolBar buildQueryMatchToolbar() {
        return new JXToolBar();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (WsdlMockResponseTestStep.REQUEST_PROPERTY.equals(evt.getPropertyName())) {
            UISupport.invokeLater(this::showRequest);
        } else if ("query".equals(evt.getPropertyName()) && !Objects.equals(queryField.getText(), evt.getNewValue())) {
            queryField.setText((String) evt.getNewValue());
        } else if ("match".equals(evt.getPropertyName()) && !Objects.equals(matchField.getText(), evt.getNewValue())) {
            matchField.setText((String) evt.getNewValue());
        }
    }

    @Override
    protected boolean release() {
        requestEditor.release();
        if (responseEditor != null) {
            responseEditor.release();
        }
        assertionsPanel.release();
        return super.release();
    }
}
