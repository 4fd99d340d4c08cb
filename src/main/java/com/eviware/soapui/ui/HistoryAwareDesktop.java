/*
 * Wraps another desktop and forwards every call to it unchanged, except the two showDesktopPanel
 * overloads, which also write to a DesktopHistory. Showing a panel object always records it before
 * the panel is shown. Showing a model item records the item only when the wrapped desktop returns
 * a panel. When it returns none, the item normally has a panel and history has a current entry,
 * the selection goes back to that entry.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.SinglePanelDesktop;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import javax.swing.JComponent;

public class HistoryAwareDesktop implements SoapUIDesktop {

    /**
     * All desktop behaviour comes from this instance.
     */
    private SoapUIDesktop delegate;
    /**
     * Written only by the showDesktopPanel overloads; release() does not touch it.
     */
    private DesktopHistory history;

    public HistoryAwareDesktop(SoapUIDesktop delegate, DesktopHistory history) {
        this.delegate = delegate;
        this.history = history;
    }

    @Override
    public void addDesktopListener(DesktopListener listener) {
        delegate.addDesktopListener(listener);
    }

    @Override
    public void addInspector(String title, String key) {
        delegate.addInspector(title, key);
    }

    @Override
    public boolean closeAll() {
        return delegate.closeAll();
    }

    @Override
    public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
        return delegate.closeDesktopPanel(desktopPanel);
    }

    @Override
    public boolean closeDesktopPanel(ModelItem modelItem) {
        return delegate.closeDesktopPanel(modelItem);
    }

    @Override
    public ActionList getActions() {
        return delegate.getActions();
    }

    @Override
    public JComponent getDesktopComponent() {
        return delegate.getDesktopComponent();
    }

    @Override
    public DesktopPanel getDesktopPanel(ModelItem modelItem) {
        return delegate.getDesktopPanel(modelItem);
    }

    @Override
    public DesktopPanel[] getDesktopPanels() {
        return delegate.getDesktopPanels();
    }

    @Override
    public boolean hasDesktopPanel(ModelItem modelItem) {
        return delegate.hasDesktopPanel(modelItem);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public void maximize(DesktopPanel dp) {
        delegate.maximize(dp);
    }

    @Override
    public void minimize(DesktopPanel desktopPanel) {
        delegate.minimize(desktopPanel);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void removeDesktopListener(DesktopListener listener) {
        delegate.removeDesktopListener(listener);
    }

    @Override
    public void removeInspector(String key) {
        delegate.removeInspector(key);
    }

    @Override
    public void hideInspectors() {
        delegate.hideInspectors();
    }

    @Override
    public void showInspectors() {
        delegate.showInspectors();
    }

    @Override
    public boolean areInspectorsVisible() {
        return delegate.areInspectorsVisible();
    }

    @Override
    public boolean hasInspectors() {
        return delegate.hasInspectors();
    }

    @Override
    public boolean shouldGivePanelsFocus() {
        return delegate.shouldGivePanelsFocus();
    }

    @Override
    public void setInspectorContent(String inspectorTitle, JComponent content) {
        delegate.setInspectorContent(inspectorTitle, content);
    }

    @Override
    public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        // The entry is added before the wrapped desktop shows the panel, whatever that call
        // returns.
        history.addEntry(desktopPanel);
        return delegate.showDesktopPanel(desktopPanel);
    }

    @Override
    public DesktopPanel showDesktopPanel(ModelItem modelItem) {
        // The wrapped desktop is called first, because its result decides whether the item is
        // recorded.
        DesktopPanel desktopPanel = delegate.showDesktopPanel(modelItem);
        PanelBuilder panelBuilder = null;
        // Panel builders are only looked up for a SinglePanelDesktop; for other desktops
        // panelBuilder stays null and no selection is restored.
        if(delegate instanceof SinglePanelDesktop) {
            panelBuilder = ((SinglePanelDesktop)delegate).getPanelBuilderRegistry().getPanelBuilder(modelItem);
        }
        // For example, if an item's builder reports a desktop panel but none was shown, the UI
        // goes back to the current history entry: it selects that entry's model item, or re-shows
        // the entry's panel when the entry is a starter page with no model item.
        if (desktopPanel != null) {
            history.addEntry(modelItem);
        } else if (panelBuilder != null && panelBuilder.hasDesktopPanel() && (history.getCurrentEntry() != null)) {
            ModelItem currentModelItem = history.getCurrentEntry().getModelItem();
            if (currentModelItem != null)
                UISupport.forceSelect(currentModelItem);
            else if (history.getCurrentEntry().getDesktopPanel() instanceof StarterPageDesktopPanel)
                UISupport.showDesktopPanel(history.getCurrentEntry().getDesktopPanel());
        }
        // May be null when the wrapped desktop showed nothing for this item.
        return desktopPanel;
    }

    @Override
    public void transferTo(SoapUIDesktop newDesktop) {
        delegate.transferTo(newDesktop);
    }

    @Override
    public void moduleUIPrefsChanged() {
        delegate.moduleUIPrefsChanged();
    }

    @Override
    public boolean isInspectorClosed() {
        return delegate.isInspectorClosed();
    }

    @Override
    public void setInspectorClosed(boolean isClosed) {
        delegate.setInspectorClosed(isClosed);
    }
}
