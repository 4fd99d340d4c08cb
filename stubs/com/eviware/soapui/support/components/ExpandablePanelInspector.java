package com.eviware.soapui.support.components;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ExpandablePanelInspector extends JPanel implements JInspectorPanel {
    private final Map<Inspector, JCollapsiblePanel> sections = new LinkedHashMap<>();
    private Inspector currentInspector;
    private JComponent contentComponent;

    public ExpandablePanelInspector() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    @Override
    public <T extends Inspector> T addInspector(T inspector) {
        JCollapsiblePanel section = new JCollapsiblePanel(inspector.getComponent(), inspector.getTitle());
        section.setExpanded(false);
        sections.put(inspector, section);
        add(section);
        revalidate();
        return inspector;
    }

    @Override
    public <T extends Inspector> T addLazyInspector(T inspector) {
        return addInspector(inspector);
    }

    @Override
    public void removeInspector(Inspector inspector) {
        JCollapsiblePanel section = sections.remove(inspector);
        if (section != null) {
            remove(section);
            revalidate();
        }
        if (inspector == currentInspector) {
            currentInspector = null;
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Component getContentComponent() {
        return contentComponent;
    }

    @Override
    public void setContentComponent(JComponent content) {
        this.contentComponent = content;
    }

    @Override
    public List<Inspector> getInspectors() {
        return new ArrayList<>(sections.keySet());
    }

    @Override
    public Inspector getInspector(String inspectorId) {
        for (Inspector inspector : sections.keySet()) {
            if (inspectorId != null && inspectorId.equals(inspector.getInspectorId())) {
                return inspector;
            }
        }
        return null;
    }

    @Override
    public Inspector getCurrentInspector() {
        return currentInspector;
    }

    @Override
    public void setCurrentInspector(String title) {
        Inspector inspector = getInspectorByTitle(title);
        if (inspector != null) {
            activate(inspector);
        }
    }

    @Override
    public void activate(Inspector inspector) {
        JCollapsiblePanel section = sections.get(inspector);
        if (section != null) {
            section.setExpanded(true);
            currentInspector = inspector;
            inspector.activate();
        }
    }

    @Override
    public void deactivate() {
        if (currentInspector != null) {
            JCollapsiblePanel section = sections.get(currentInspector);
            if (section != null) {
                section.setExpanded(false);
            }
            currentInspector.deactivate();
            currentInspector = null;
        }
    }

    @Override
    public void setDefaultDividerLocation(float location) {
    }

    @Override
    public void release() {
        for (Inspector inspector : sections.keySet()) {
            inspector.release();
        }
    }
}
