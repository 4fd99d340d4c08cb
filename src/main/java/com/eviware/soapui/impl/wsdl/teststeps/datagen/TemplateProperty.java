/*
 * Builds a value by expanding property references in a stored template text against the run
 * context, passing the configured entitize flag to the expander. The template is edited in an XML
 * syntax editor whose document listener copies every change into the field and saves the
 * configuration.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class TemplateProperty extends AbstractDataGeneratorProperty {
    public static final String TYPE = "Template";
    private String template;
    private RSyntaxTextArea xmlEditor;
    /**
     * Read from and saved as entitize, and passed as the third argument of expandProperties.
     */
    private boolean entitizeProperties;

    public TemplateProperty() {
        super(TYPE, "Creates a value from other properties", false);
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        template = reader.readString("template", null);
        entitizeProperties = reader.readBoolean("entitize", false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("template", template);
        builder.add("entitize", entitizeProperties);
    }

    @Override
    public String getValue(TestCaseRunContext context, TestCaseRunner testRunner) {
        // The template is expanded fresh on each call, so the result follows the current values of
        // the referenced properties.
        return PropertyExpander.expandProperties(context, template, entitizeProperties);
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String script) {
        this.template = script;

        // The editor is updated only when the panel exists; setting its text fires the document
        // listener, which stores the same text and saves again.
        saveConfig();

        if (xmlEditor != null) {
            xmlEditor.setText(template);
        }
    }

    @Override
    protected JComponent buildUI() {
        JPanel p = new JPanel(new BorderLayout());

        xmlEditor = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        RTextScrollPane scrollPane = new RTextScrollPane(xmlEditor);
        scrollPane.setLineNumbersEnabled(true);
        scrollPane.setFoldIndicatorEnabled(true);
        // The returned text area replaces the field, and the document listener below is attached
        // to that returned area.
        xmlEditor = SyntaxEditorUtil.addDefaultActions(xmlEditor, scrollPane, false);

        xmlEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                template = xmlEditor.getText();
                saveConfig();
            }
        });

        // The text is filled in after the listener is attached, so loading it also runs the
        // listener and saves.
        xmlEditor.setText(template);
        p.add(xmlEditor, BorderLayout.CENTER);

        return new CommonJScrollPane(p);
    }

    @Override
    public boolean isRequestPart() {
        return false;
    }

}
