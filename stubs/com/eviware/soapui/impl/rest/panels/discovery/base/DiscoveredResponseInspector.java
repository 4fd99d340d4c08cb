package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a discovered response's body.
 */
public class DiscoveredResponseInspector extends JPanel {
    private final DiscoveredResponse response;
    private final ReadyApiEventBus eventBus;

    public DiscoveredResponseInspector(DiscoveredResponse response, ReadyApiEventBus eventBus) {
        super(new BorderLayout());
        this.response = response;
        this.eventBus = eventBus;
        JTextArea text = new JTextArea(response == null || response.getBody() == null ? "" : response.getBody());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public DiscoveredResponse getResponse() {
        return response;
    }

    public ReadyApiEventBus getEventBus() {
        return eventBus;
    }
}
