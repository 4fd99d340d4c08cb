package com.eviware.soapui.impl.wsdl.refactoring.panels.xpaths;

import com.eviware.soapui.impl.wsdl.refactoring.XPathModelItemData;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows the XPaths a refactoring rewrites; store() applies the selected new paths.
 */
public class RefactorXPathsPanel extends JPanel {
    private final JTextArea text = new JTextArea();
    private XPathModelItemData data;

    public RefactorXPathsPanel() {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void setData(XPathModelItemData data) {
        this.data = data;
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            append(sb, data, "");
        }
        text.setText(sb.toString());
    }

    private void append(StringBuilder sb, XPathModelItemData item, String indent) {
        sb.append(indent).append(item).append('\n');
        for (XPathModelItemData.XPathEntry entry : item.getXPaths()) {
            sb.append(indent).append("  ").append(entry.getOldPath()).append(" -> ").append(entry.getNewPath()).append('\n');
        }
        for (XPathModelItemData child : item.getChildren()) {
            append(sb, child, indent + "  ");
        }
    }

    public XPathModelItemData getData() {
        return data;
    }

    public void store() {
        if (data != null) {
            data.applySelected();
        }
    }
}
