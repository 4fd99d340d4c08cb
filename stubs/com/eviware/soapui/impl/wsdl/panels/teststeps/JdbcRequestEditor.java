package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request editor of the JDBC step panel; its views are the configuration and the raw SQL.
 */
public class JdbcRequestEditor extends XmlEditor<XmlDocument> {
    private final JdbcRequestTestStepDesktopPanel desktopPanel;

    public JdbcRequestEditor(JdbcRequestTestStepDesktopPanel desktopPanel) {
        super(new DefaultXmlDocument());
        this.desktopPanel = desktopPanel;
    }

    public JdbcRequestTestStepDesktopPanel getDesktopPanel() {
        return desktopPanel;
    }
}
