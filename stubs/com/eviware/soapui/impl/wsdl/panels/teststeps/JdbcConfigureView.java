package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The configuration view of the JDBC request editor; its component is built by buildView() the
 * first time it is asked for.
 */
public class JdbcConfigureView extends AbstractXmlEditorView<XmlDocument> {
    protected JPanel panel;
    protected JComponent component;

    public JdbcConfigureView() {
        super("Configuration", null, "Configuration");
    }

    protected void buildView() {
        component = new JPanel();
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            buildView();
        }
        return component;
    }
}
