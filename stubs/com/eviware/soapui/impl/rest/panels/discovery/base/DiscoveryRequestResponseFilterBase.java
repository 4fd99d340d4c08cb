package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The list of discovered requests, each with a check box that selects it.
 */
public class DiscoveryRequestResponseFilterBase extends JPanel {
    private final DiscoveryInspectorFactory inspectorFactory;
    private final Map<DiscoveredRequest, JCheckBox> selectableMap = new LinkedHashMap<>();
    private boolean defaultSelected = true;

    public DiscoveryRequestResponseFilterBase(String name, DiscoveryInspectorFactory inspectorFactory) {
        this.inspectorFactory = inspectorFactory;
        setName(name);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public DiscoveryInspectorFactory getInspectorFactory() {
        return inspectorFactory;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setRequests(List<DiscoveredRequest> requests) {
        Map<DiscoveredRequest, JCheckBox> old = new LinkedHashMap<>(selectableMap);
        selectableMap.clear();
        removeAll();
        for (DiscoveredRequest request : requests) {
            JCheckBox checkBox = old.containsKey(request) ? old.get(request) : new JCheckBox(request.toString(), defaultSelected);
            selectableMap.put(request, checkBox);
            add(checkBox);
        }
        revalidate();
        repaint();
    }

    public Map<DiscoveredRequest, JCheckBox> getSelectableMap() {
        return selectableMap;
    }
}
