package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a discovered request's body.
 */
public class DiscoveredRequestInspector extends JPanel {
    private final DiscoveredRequest request;

    public DiscoveredRequestInspector(DiscoveredRequest request) {
        super(new BorderLayout());
        this.request = request;
        JTextArea text = new JTextArea(request == null || request.getBody() == null ? "" : request.getBody());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public DiscoveredRequest getRequest() {
        return request;
    }
}
