package com.eviware.soapui.support.components;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A content component with inspectors (tabs) beside or below it.
 */
public interface JInspectorPanel {
    <T extends Inspector> T addInspector(T inspector);

    <T extends Inspector> T addLazyInspector(T inspector);

    void removeInspector(Inspector inspector);

    JComponent getComponent();

    Component getContentComponent();

    void setContentComponent(JComponent content);

    /**
     * Empty unless overridden, so the title lookup finds nothing; host panels return the
     * inspectors added to them.
     */
    default List<Inspector> getInspectors() {
        return new java.util.ArrayList<>();
    }

    Inspector getInspector(String inspectorId);

    default Inspector getInspectorByTitle(String title) {
        for (Inspector inspector : getInspectors()) {
            if (title != null && title.equals(inspector.getTitle())) {
                return inspector;
            }
        }
        return null;
    }

    Inspector getCurrentInspector();

    void setCurrentInspector(String title);

    void activate(Inspector inspector);

    void deactivate();

    void setDefaultDividerLocation(float location);

    default void setDividerLocation(int location) {
    }

    default int getDividerLocation() {
        return -1;
    }

    default void setResetDividerLocation() {
    }

    default void setResizeWeight(double weight) {
    }

    default void setInspectorsVisible(boolean visible) {
    }

    default void setInspectorVisible(Inspector inspector, boolean visible) {
    }

    void release();
}
