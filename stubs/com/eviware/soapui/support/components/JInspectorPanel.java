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

    List<Inspector> getInspectors();

    Inspector getInspector(String inspectorId);

    Inspector getInspectorByTitle(String title);

    Inspector getCurrentInspector();

    void setCurrentInspector(String title);

    void activate(Inspector inspector);

    void deactivate();

    void setDefaultDividerLocation(float location);

    void setDividerLocation(int location);

    int getDividerLocation();

    void setResetDividerLocation();

    void setResizeWeight(double weight);

    void setInspectorsVisible(boolean visible);

    void setInspectorVisible(Inspector inspector, boolean visible);

    void release();
}
