package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The Raw view of a JDBC request: the SQL it sends, read only.
 */
public class JdbcRawRequestEditor extends AbstractXmlEditorView<XmlDocument> {
    private final JdbcRequest request;
    private JTextArea textArea;
    private JScrollPane component;

    public JdbcRawRequestEditor(JdbcRequest request) {
        super("Raw", null, "Raw");
        this.request = request;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            textArea = new JTextArea();
            textArea.setEditable(false);
            component = new JScrollPane(textArea);
        }
        textArea.setText(request == null ? "" : request.getRequestContent());
        return component;
    }
}
