package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIDesktop {
    boolean closeDesktopPanel(DesktopPanel desktopPanel);

    boolean closeDesktopPanel(ModelItem modelItem);

    boolean hasDesktopPanel(ModelItem modelItem);

    DesktopPanel getDesktopPanel(ModelItem modelItem);

    DesktopPanel showDesktopPanel(ModelItem modelItem);

    DesktopPanel showDesktopPanel(DesktopPanel desktopPanel);

    DesktopPanel[] getDesktopPanels();

    void addDesktopListener(DesktopListener listener);

    void removeDesktopListener(DesktopListener listener);

    ActionList getActions();

    JComponent getDesktopComponent();

    void transferTo(SoapUIDesktop newDesktop);

    boolean closeAll();

    void minimize(DesktopPanel desktopPanel);

    void maximize(DesktopPanel desktopPanel);

    void init();

    void release();

    void addInspector(String title, String key);

    void setInspectorContent(String inspectorTitle, JComponent content);

    void removeInspector(String key);

    void hideInspectors();

    void showInspectors();

    boolean areInspectorsVisible();

    boolean hasInspectors();

    boolean shouldGivePanelsFocus();

    void moduleUIPrefsChanged();

    boolean isInspectorClosed();

    void setInspectorClosed(boolean isClosed);
}
