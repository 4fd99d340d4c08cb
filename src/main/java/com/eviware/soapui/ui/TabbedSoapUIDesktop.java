/*
 * Implements a tabbed desktop on the InfoNode docking framework: each open DesktopPanel is wrapped
 * in a docking View added to one root window. Two maps record what is open, model item to panel
 * and panel to view, and every open and close path must update both together. Panels are opened
 * through the panel builder registry or refocused if already open, and they are closed through
 * removeDesktopPanel, which consults the panel's onClose, drops the map entries, detaches the
 * property listener and fires the closed event. A docking listener tracks the focused view in
 * currentView and vetoes tab closes that a panel refuses, while an inspector panel wrapped around
 * the root window holds titled inspector tabs. init registers an event-bus selection listener that
 * release unregisters, so the two calls belong in pairs.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.settings.WorkspaceUISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JInspectorPanelInternal;
import com.eviware.soapui.ui.desktop.AbstractSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;
import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabSizePolicy;
import net.infonode.util.Direction;

/**
 * SoapUIDesktop implementation based on infonode docking framework
 *
 */

public class TabbedSoapUIDesktop extends AbstractSoapUIDesktop {
    /**
     * Built around the root window in the constructor; its component is what getDesktopComponent
     * returns, so the docking area and the inspectors are shown together through it.
     */
    private JInspectorPanel inspector;
    private RootWindow rootWindow;
    /**
     * A panel counts as open exactly while it has an entry here; the size of this map drives the
     * enabled state of the close actions.
     */
    private Map<DesktopPanel, View> desktopPanelToViewMap = new HashMap<>();
    /**
     * Reverse lookup for model items; panels opened without a model item get no entry, so this map
     * can be smaller than desktopPanelToViewMap.
     */
    private Map<ModelItem, DesktopPanel> modelItemToDesktopPanelMap = new HashMap<>();
    private DesktopPanelPropertyChangeListener desktopPanelPropertyChangeListener = new DesktopPanelPropertyChangeListener();

    private DefaultActionList actions;
    /**
     * View last focused or opened, or null after that view is closed; written by the open paths,
     * the docking listener and the test case layout action.
     */
    public View currentView;

    /**
     * Set by showInspectors and hideInspectors and read back by areInspectorsVisible.
     */
    private boolean isInspectorPanelVisible = true;

    private CloseCurrentAction closeCurrentAction = new CloseCurrentAction();
    private CloseOtherAction closeOtherAction = new CloseOtherAction();
    private CloseAllAction closeAllAction = new CloseAllAction();
    private CreateTestCaseDesktop createTestCaseDesktop = new CreateTestCaseDesktop();
    /**
     * Registered on the event bus in init and unregistered in release; it keeps selectedItem and
     * the test case layout action up to date.
     */
    private InternalTreeSelectionListener treeSelectionListener = new InternalTreeSelectionListener();

    private final ReadyApiPanelBuilderRegistry panelBuilderRegistry;

    /**
     * Last item posted in a ModelItemSelectionMessage; CreateTestCaseDesktop builds its layout
     * from it.
     */
    private ModelItem selectedItem;

    /**
     * Inspectors keyed by title, so a title identifies at most one inspector.
     */
    private Map<String, JComponentInspector<?>> inspectorMap = new HashMap<>();
    /**
     * Title last filled by setInspectorContent, which showInspectors re-activates; cleared when
     * that inspector is removed.
     */
    private String currentInspectorTitle;

    public TabbedSoapUIDesktop(Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry) {
        super(workspace);

        this.panelBuilderRegistry = panelBuilderRegistry;

        // The view map stays empty; views are docked directly into the root window through
        // DockingUtil.addWindow.
        ViewMap viewMap = new ViewMap();

        this.rootWindow = DockingUtil.createRootWindow(viewMap, true);
        // Window bars on all four edges give minimized views somewhere to go; minimize uses the
        // bottom one.
        rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);
        rootWindow.getWindowBar(Direction.UP).setEnabled(true);
        rootWindow.getWindowBar(Direction.LEFT).setEnabled(true);
        rootWindow.getWindowBar(Direction.RIGHT).setEnabled(true);

        // Starts with a single empty tab window so the first views added become tabs in it.
        TabWindow tabWindow = new TabWindow();
        rootWindow.setWindow(tabWindow);

        // Attached before any view exists so every focus change and close request reaches the
        // listener.
        rootWindow.addListener(new InternalDockingWindowListener());
        this.inspector = JInspectorPanelFactory.build(rootWindow, 4);
        inspector.setDefaultDividerLocation(0.75F);

        RootWindowProperties properties = rootWindow.getRootWindowProperties();

        // Window Area traits
        ComponentProperties properties2 = properties.getWindowAreaProperties();
        properties2.setInsets(new Insets(0, 0, 0, 0));
        properties2.setBorder(null);

        // this properties nails the minimized dock width to 2
        properties.getWindowBarProperties().setMinimumWidth(2);

        // Split panel divider traits
        properties.getSplitWindowProperties().setDividerSize(3);

        // TabWindow traits
        TabWindowProperties tabWindowProperties = properties.getTabWindowProperties();

        tabWindowProperties.getTabbedPanelProperties().setShadowEnabled(false);

        // TitledTabProperties traits
        TitledTabProperties tabProperties = tabWindowProperties.getTabProperties().getTitledTabProperties();
        tabProperties.setHighlightedRaised(1);

        // Exposed through getActions; the separator divides the three close actions from the test
        // case layout action.
        actions = new DefaultActionList("Desktop");
        actions.addAction(closeCurrentAction);
        actions.addAction(closeOtherAction);
        actions.addAction(closeAllAction);
        actions.addSeparator();
        actions.addAction(createTestCaseDesktop);

        // With no panels open yet, this leaves all three close actions disabled.
        enableWindowActions();
    }

    public void init() {
        // The selection listener is registered here rather than in the constructor, so selection
        // events are only received between init and release.
        super.init();
        EventBus.getEventBus().register(treeSelectionListener);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getEventBus().unregister(treeSelectionListener);
    }

    /**
     * Example: with currentView set and one panel open, Close Current and Close All are enabled
     * but Close Others is not, since it needs at least two panels.
     */
    private void enableWindowActions() {
        closeCurrentAction.setEnabled(currentView != null && desktopPanelToViewMap.size() > 0);
        closeOtherAction.setEnabled(currentView != null && desktopPanelToViewMap.size() > 1);
        closeAllAction.setEnabled(desktopPanelToViewMap.size() > 0);
    }

    @Override
    public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
        View view = desktopPanelToViewMap.get(desktopPanel);
        if (view != null && removeDesktopPanel(desktopPanel, false)) {
            // Closing the view triggers the docking listener's windowClosing, but the panel is
            // already out of the map, so getDesktopPanelForView finds nothing there and the panel
            // is not removed twice.
            view.close();

            if (currentView == view) {
                currentView = null;
            }
        }

        enableWindowActions();
        return true;
    }

    @Override
    public boolean closeDesktopPanel(ModelItem modelItem) {
        if (!hasDesktopPanel(modelItem)) {
            return false;
        }

        DesktopPanel desktopPanel = modelItemToDesktopPanelMap.get(modelItem);
        return closeDesktopPanel(desktopPanel);
    }

    /**
     * Shared removal path for programmatic closes (canCancel false) and user tab closes (canCancel
     * true). When onClose refuses, nothing is changed and false lets the caller keep the view.
     */
    private boolean removeDesktopPanel(DesktopPanel desktopPanel, boolean canCancel) {
        ModelItem modelItem = desktopPanel.getModelItem();

        if (!desktopPanel.onClose(canCancel)) {
            return false;
        }

        if (modelItem != null) {
            modelItemToDesktopPanelMap.remove(modelItem);
        }

        desktopPanelToViewMap.remove(desktopPanel);
        desktopPanel.removePropertyChangeListener(desktopPanelPropertyChangeListener);
        fireDesktopPanelClosed(desktopPanel);

        // When the panel being removed belongs to the focused view, the status bar is cleared and
        // every inspector is dropped along with it.
        if (currentView != null && desktopPanel.equals(currentView.getComponent())) {
            EventBus.getEventBus().postAsync(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
            removeAllInspectorsInternal();
        }
        return true;
    }

    public DesktopPanel getDesktopPanel(ModelItem modelItem) {
        return modelItemToDesktopPanelMap.get(modelItem);
    }

    /**
     * Returns a snapshot array in hash order, so callers can close panels while looping over it.
     */
    public DesktopPanel[] getDesktopPanels() {
        Set<DesktopPanel> result = desktopPanelToViewMap.keySet();
        return result.toArray(new DesktopPanel[desktopPanelToViewMap.size()]);
    }

    public boolean hasDesktopPanel(ModelItem modelItem) {
        return modelItemToDesktopPanelMap.containsKey(modelItem);
    }

    @SuppressWarnings("unchecked")
    public DesktopPanel showDesktopPanel(ModelItem modelItem) {
        PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);
        if (panelBuilder == null) {
            return null;
        }

        DesktopPanel desktopPanel = modelItemToDesktopPanelMap.get(modelItem);
        // A panel is rebuilt when the item has no entry or its panel has no view, so reuse depends
        // on both maps agreeing.
        if (desktopPanel == null || desktopPanelToViewMap.get(desktopPanel) == null) {
            if (panelBuilder.hasDesktopPanel()) {
                desktopPanel = panelBuilder.buildDesktopPanel(modelItem);
                if (desktopPanel == null) {
                    return null;
                }

                // The view is docked during creation and becomes currentView before the maps are
                // filled and the created event fires.
                currentView = createViewForDesktopPanel(desktopPanel, true);
                modelItemToDesktopPanelMap.put(modelItem, desktopPanel);
                desktopPanelToViewMap.put(desktopPanel, currentView);
                desktopPanel.addPropertyChangeListener(desktopPanelPropertyChangeListener);

                fireDesktopPanelCreated(desktopPanel);
                currentView.restoreFocus();
                desktopPanel.getComponent().requestFocusInWindow();
            }
        } else {
            desktopPanelToViewMap.get(desktopPanel).restoreFocus();
            desktopPanel.getComponent().requestFocusInWindow();
        }

        if (desktopPanel != null)
            fireDesktopPanelSelected(desktopPanel);

        // The status bar clear is posted synchronously and the follow-up message asynchronously.
        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        EventBus.getEventBus().postAsync(new StatusBarMessage(-1));

        return modelItemToDesktopPanelMap.get(modelItem);
    }

    @Override
    public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        if (desktopPanel == null) {
            return null;
        }

        if (!desktopPanelToViewMap.containsKey(desktopPanel)) {
            currentView = createViewForDesktopPanel(desktopPanel, true);
            DockingUtil.addWindow(currentView, rootWindow);

            desktopPanel.addPropertyChangeListener(desktopPanelPropertyChangeListener);
            desktopPanelToViewMap.put(desktopPanel, currentView);

            if (desktopPanel.getModelItem() != null)
                modelItemToDesktopPanelMap.put(desktopPanel.getModelItem(), desktopPanel);

            fireDesktopPanelCreated(desktopPanel);
            currentView.restoreFocus();
            desktopPanel.getComponent().requestFocusInWindow();
        } else {
            desktopPanelToViewMap.get(desktopPanel).restoreFocus();
            desktopPanel.getComponent().requestFocusInWindow();
        }

        fireDesktopPanelSelected(desktopPanel);

        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        EventBus.getEventBus().postAsync(new StatusBarMessage(-1));

        return desktopPanel;
    }

    /**
     * Reads the settings on every call, so moduleUIPrefsChanged can reapply them to open views
     * after preferences change. TAB_SIZE_POLICY true gives all tabs equal width; false sizes each
     * tab to its own title.
     */
    private void setTabProps(View view) {
        if (view == null)
            return;

        if (ApplicationEnvironment.getSettings().getBoolean(WorkspaceUISettings.TAB_SIZE_POLICY)) {
            view.getWindowProperties().getTabProperties().getTitledTabProperties()
                    .setSizePolicy(TitledTabSizePolicy.EQUAL_SIZE);
        } else {
            view.getWindowProperties().getTabProperties().getTitledTabProperties()
                    .setSizePolicy(TitledTabSizePolicy.INDIVIDUAL_SIZE);
        }

        boolean minimizeButtonVisible = !ApplicationEnvironment.getSettings()
                .getBoolean(WorkspaceUISettings.HIDE_MINIMIZE_BUTTON);
        boolean undockButtonButtonVisible = !ApplicationEnvironment.getSettings()
                .getBoolean(WorkspaceUISettings.HIDE_UNDOCK_BUTTON);

        // Minimize and undock visibility is set for the normal, focused and highlighted tab states
        // alike, so a button does not appear or vanish as focus moves between tabs.
        view.getWindowProperties().getTabProperties().getNormalButtonProperties().getMinimizeButtonProperties()
                .setVisible(minimizeButtonVisible);
        view.getWindowProperties().getTabProperties().getFocusedButtonProperties().getMinimizeButtonProperties()
                .setVisible(minimizeButtonVisible);
        view.getWindowProperties().getTabProperties().getHighlightedButtonProperties().getMinimizeButtonProperties()
                .setVisible(minimizeButtonVisible);
        view.getWindowProperties().getTabProperties().getNormalButtonProperties().getUndockButtonProperties()
                .setVisible(undockButtonButtonVisible);
        view.getWindowProperties().getTabProperties().getFocusedButtonProperties().getUndockButtonProperties()
                .setVisible(undockButtonButtonVisible);
        view.getWindowProperties().getTabProperties().getHighlightedButtonProperties().getUndockButtonProperties()
                .setVisible(undockButtonButtonVisible);
        view.getWindowProperties().getTabProperties().getNormalButtonProperties().getCloseButtonProperties()
                .setVisible(true);
    }

    /**
     * Title, icon and tooltip are copied from the panel at creation; later changes arrive through
     * DesktopPanelPropertyChangeListener. With add true the view is docked into the root window
     * before it is returned.
     */
    private View createViewForDesktopPanel(DesktopPanel desktopPanel, boolean add) {
        View view = new View(desktopPanel.getTitle(), desktopPanel.getIcon(), desktopPanel.getComponent());
        view.getWindowProperties().getTabProperties().getTitledTabProperties().getNormalProperties()
                .setToolTipText(desktopPanel.getDescription());

        setTabProps(view);

        if (add)
            DockingUtil.addWindow(view, rootWindow);

        return view;
    }

    /**
     * Each inspector wraps an empty BorderLayout panel that setInspectorContent fills later. A
     * repeated title is ignored, keeping the first description.
     */
    public void addInspector(String title, String description) {
        if (!inspectorMap.containsKey(title)) {
            JPanel basePanel = new JPanel(new BorderLayout());

            JComponentInspector<?> componentInspector = new JComponentInspector<>(basePanel, title, description, true);
            inspectorMap.put(title, componentInspector);

            inspector.addInspector(componentInspector);
        }
    }

    /**
     * Creates the inspector on demand, using the title as its description. Existing content is
     * removed first, so each inspector shows one component at a time.
     */
    public void setInspectorContent(String title, JComponent component) {
        if (!inspectorMap.containsKey(title)) {
            addInspector(title, title);
        }

        currentInspectorTitle = title;

        JComponentInspector<?> componentInspector = inspectorMap.get(title);
        JPanel inspectorPanel = (JPanel) componentInspector.getComponent();
        inspectorPanel.removeAll();
        inspectorPanel.add(component, BorderLayout.CENTER);
        inspectorPanel.validate();

        // The minimum width is a quarter of the inspector component's current width: 800 pixels
        // wide gives 200. Before the component is laid out its size is zero, and so is the
        // minimum.
        Dimension minimumSize = new Dimension(inspector.getComponent().getSize().width / 4, inspector.getComponent()
                .getSize().height);
        inspectorPanel.setMinimumSize(minimumSize);

        // Content is set even when showInspectors returns early because the inspectors are closed.
        showInspectors();
    }

    /**
     * Detaches the inspector from the panel but leaves its map entry, so callers remove the key
     * themselves; removeAllInspectorsInternal needs this to remove through its iterator.
     */
    private boolean removeInspectorInternal(String title) {
        if (inspectorMap.containsKey(title)) {
            JComponentInspector<?> componentInspector = inspectorMap.get(title);
            componentInspector.getComponent().removeAll();

            inspector.removeInspector(componentInspector);
            if (title.equals(currentInspectorTitle)) {
                currentInspectorTitle = null;
            }

            return true;
        } else {
            return false;
        }
    }

    private void removeAllInspectorsInternal() {
        Set<String> titlesSet = inspectorMap.keySet();

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // live key set.
        for (Iterator<String> iterator = titlesSet.iterator(); iterator.hasNext(); ) {
            boolean removed = removeInspectorInternal(iterator.next());
            if (removed) {
                iterator.remove();
            }
        }

        inspectorMap.clear();
        currentInspectorTitle = null;
    }

    public void removeInspector(String title) {
        boolean removed = removeInspectorInternal(title);
        if (removed) {
            inspectorMap.remove(title);
        }
    }

    /**
     * Only deactivates the panel; the inspector map and currentInspectorTitle are kept, so
     * showInspectors can bring back the same inspector.
     */
    public void hideInspectors() {

        isInspectorPanelVisible = false;

        inspector.deactivate();
    }


    /**
     * Does nothing, leaving the flag unchanged, when isInspectorClosed reports closed. Otherwise
     * the flag becomes true even when there is no current inspector to activate.
     */
    public void showInspectors() {

        if (isInspectorClosed()) {
            return;
        }
        isInspectorPanelVisible = true;

        if (currentInspectorTitle == null) {
            return;
        }

        if (!inspectorMap.containsKey(currentInspectorTitle)) {
            return;
        }

        JComponentInspector<?> componentInspector = inspectorMap.get(currentInspectorTitle);
        inspector.activate(componentInspector);
    }

    @Override
    public JComponent getDesktopComponent() {
        return inspector.getComponent();
    }

    private final class InternalTreeSelectionListener {
        /**
         * Dispatched by the MBassador bus. A null or non-TestCase selection disables the layout
         * action.
         */
        @Handler
        public void valueChanged(ModelItemSelectionMessage e) {
            selectedItem = e.getItemSelected();
            createTestCaseDesktop.setEnabled(selectedItem instanceof TestCase);
        }
    }

    public class InternalDockingWindowListener extends DockingWindowAdapter {
        @Override
        public void viewFocusChanged(View oldView, View newView) {
            if (newView == null && desktopPanelToViewMap.size() > 0)
                return;

            for (DesktopPanel desktopPanel : getDesktopPanels()) {
                try {
                    ((ModelItemDesktopPanel) desktopPanel).setDesktopPanelVisible(false);
                } catch (Exception e) {
                }
            }

            // The status bar is cleared only when focus moves away from a different, existing
            // view.
            if (currentView != null && !currentView.equals(newView))
                EventBus.getEventBus().postAsync(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));

            currentView = newView;

            try {
                ((ModelItemDesktopPanel) currentView.getComponent()).setDesktopPanelVisible(true);
            } catch (Exception e) {
            }

            DesktopPanel desktopPanel = getDesktopPanelForView(newView);
            if (desktopPanel != null)
                fireDesktopPanelSelected(desktopPanel);

            enableWindowActions();
        }

        @Override
        public void windowClosing(DockingWindow window) throws OperationAbortedException {
            if (!(window instanceof View)) {
                for (int c = 0; c < window.getChildWindowCount(); c++) {
                    windowClosing(window.getChildWindow(c));
                }

                return;
            }

            DesktopPanel desktopPanel = getDesktopPanelForView((View) window);
            if (desktopPanel != null) {
                if (!removeDesktopPanel(desktopPanel, true)) {
                    throw new OperationAbortedException("Operation aborted");
                }

                if (currentView == window) {
                    currentView = null;
                }
            }
        }
    }

    /**
     * Keeps each tab's title, tooltip and icon in step with its panel. In the icon branch a
     * NullPointerException, for example from a panel with no view, is swallowed.
     */
    private class DesktopPanelPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            DesktopPanel desktopPanel = (DesktopPanel) evt.getSource();
            if (evt.getPropertyName().equals(DesktopPanel.TITLE_PROPERTY)) {
                View view = desktopPanelToViewMap.get(desktopPanel);
                view.getViewProperties().setTitle(desktopPanel.getTitle());
                view.getWindowProperties().getTabProperties().getTitledTabProperties().getNormalProperties()
                        .setToolTipText(desktopPanel.getDescription());
            } else if (evt.getPropertyName().equals(DesktopPanel.ICON_PROPERTY)) {
                View view = desktopPanelToViewMap.get(desktopPanel);
                try {
                    view.getViewProperties().setIcon(desktopPanel.getIcon());
                } catch (NullPointerException e) {
                }
            }
        }
    }

    /**
     * Linear search comparing views by identity; returns null for a view that is not in the map,
     * including null.
     */
    public DesktopPanel getDesktopPanelForView(View view) {
        for (DesktopPanel desktopPanel : desktopPanelToViewMap.keySet()) {
            if (desktopPanelToViewMap.get(desktopPanel) == view) {
                return desktopPanel;
            }
        }

        return null;
    }

    /**
     * Remembers the current panel's model item, closes every open panel, then reopens that item on
     * the new desktop and schedules its tree selection for later on the UI thread. The key set is
     * copied first because each close removes entries from the map.
     */
    public void transferTo(SoapUIDesktop newDesktop) {
        DesktopPanel currentDesktopPanel = getDesktopPanelForView(currentView);
        final ModelItem currentModelItem = currentDesktopPanel != null ? currentDesktopPanel.getModelItem() : null;
        List<DesktopPanel> panels = new ArrayList<>(desktopPanelToViewMap.keySet());
        for (DesktopPanel desktopPanel : panels) {
            closeDesktopPanel(desktopPanel);
        }

        if (currentModelItem != null) {
            newDesktop.showDesktopPanel(currentModelItem);

            UISupport.invokeLater(() -> UISupport.select(currentModelItem));
        }
    }

    public ActionList getActions() {
        return actions;
    }

    /**
     * Always takes the first remaining key instead of iterating, because each close removes that
     * panel's entry from the map. Returns true.
     */
    public boolean closeAll() {
        while (desktopPanelToViewMap.size() > 0) {
            closeDesktopPanel(desktopPanelToViewMap.keySet().iterator().next());
        }

        return true;
    }

    public class CloseCurrentAction extends AbstractAction {
        public CloseCurrentAction() {
            super("Close Current");
            putValue(SHORT_DESCRIPTION, "Closes the current tab");
            putValue(ACCELERATOR_KEY, UISupport.getKeyStroke("menu F4"));
        }

        /**
         * If currentView has no panel entry, getDesktopPanelForView gives null, the map lookup in
         * closeDesktopPanel finds no view, and nothing is closed.
         */
        public void actionPerformed(ActionEvent e) {
            if (currentView != null) {
                closeDesktopPanel(getDesktopPanelForView(currentView));
            }
        }
    }

    public class CloseOtherAction extends AbstractAction {
        public CloseOtherAction() {
            super("Close Others");
            putValue(SHORT_DESCRIPTION, "Closes all tabs except the current one");
            putValue(ACCELERATOR_KEY, UISupport.getKeyStroke("menu alt O"));
        }

        public void actionPerformed(ActionEvent e) {
            if (currentView == null)
                return;

            // Snapshot of the keys, because closing mutates the map; views are compared by
            // identity so only the current one is kept.
            DesktopPanel[] panels = desktopPanelToViewMap.keySet().toArray(
                    new DesktopPanel[desktopPanelToViewMap.size()]);
            for (DesktopPanel desktopPanel : panels) {
                if (desktopPanelToViewMap.get(desktopPanel) != currentView) {
                    closeDesktopPanel(desktopPanel);
                }
            }
        }
    }

    public class CreateTestCaseDesktop extends AbstractAction {
        public CreateTestCaseDesktop() {
            super("Open TestCase Layout");
            setEnabled(false);
        }

        /**
         * Closes everything, builds a panel for the selected test case and one for each test step
         * whose builder has a desktop panel, then replaces the root's window with a split of the
         * two groups. Steps whose build returns null are skipped. The hourglass cursor is reset in
         * the finally block, even on early returns.
         */
        public void actionPerformed(ActionEvent e) {
            ModelItem modelItem = selectedItem;


            if (modelItem instanceof TestCase) {
                UISupport.setHourglassCursor();
                try {
                    closeAll();

                    PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);
                    if (panelBuilder == null || !panelBuilder.hasDesktopPanel()) {
                        return;
                    }

                    DesktopPanel desktopPanel = panelBuilder.buildDesktopPanel(modelItem);
                    if (desktopPanel == null) {
                        return;
                    }

                    // Views are first docked into the existing root window and then re-parented
                    // into the new TabWindows when the split replaces it.
                    View testCaseView = createViewForDesktopPanel(desktopPanel, true);
                    modelItemToDesktopPanelMap.put(modelItem, desktopPanel);
                    desktopPanelToViewMap.put(desktopPanel, testCaseView);
                    desktopPanel.addPropertyChangeListener(desktopPanelPropertyChangeListener);

                    fireDesktopPanelCreated(desktopPanel);

                    List<DockingWindow> tabs = new ArrayList<>();
                    List<? extends ModelItem> tsl = ((TestCase) modelItem).getTestStepList();
                    for (ModelItem item : tsl) {
                        panelBuilder = panelBuilderRegistry.getPanelBuilder(item);
                        if (panelBuilder != null && panelBuilder.hasDesktopPanel()) {
                            desktopPanel = panelBuilder.buildDesktopPanel(item);
                            if (desktopPanel == null) {
                                continue;
                            }

                            View view = createViewForDesktopPanel(desktopPanel, true);
                            tabs.add(view);

                            modelItemToDesktopPanelMap.put(item, desktopPanel);
                            desktopPanelToViewMap.put(desktopPanel, view);
                            desktopPanel.addPropertyChangeListener(desktopPanelPropertyChangeListener);

                            fireDesktopPanelCreated(desktopPanel);
                        }
                    }

                    // A horizontal split: the test case view on the left at a divider location of
                    // 0.3, and the step views as tabs on the right.
                    SplitWindow splitWindow = new SplitWindow(true, 0.3f, new TabWindow(testCaseView), new TabWindow(tabs.toArray(new DockingWindow[tabs.size()])));
                    rootWindow.setWindow(splitWindow);
                    // The first step tab is focused so it is the selected tab in its group; focus
                    // then returns to the test case view, which becomes currentView.
                    if (tabs.size() > 0) {
                        tabs.get(0).restoreFocus();
                    }
                    currentView = testCaseView;
                    currentView.restoreFocus();
                    // desktopPanel here is the last step panel built, or the test case panel if no
                    // step had a builder; the guard covers a last step whose build returned null.
                    if (desktopPanel != null)
                        desktopPanel.getComponent().requestFocusInWindow();

                    enableWindowActions();
                } finally {
                    UISupport.resetCursor();
                }
            }
        }
    }

    public class CloseAllAction extends AbstractAction {
        public CloseAllAction() {
            super("Close All");
            putValue(SHORT_DESCRIPTION, "Closes all windows");
            putValue(ACCELERATOR_KEY, UISupport.getKeyStroke("menu alt L"));
        }

        public void actionPerformed(ActionEvent e) {
            closeAll();
        }
    }

    @Override
    public void minimize(DesktopPanel desktopPanel) {
        // Sends the panel's view to the bottom window bar enabled in the constructor.
        desktopPanelToViewMap.get(desktopPanel).minimize(Direction.DOWN);
    }

    @Override
    public void maximize(DesktopPanel desktopPanel) {
    }

    public JInspectorPanel getInspector() {
        return inspector;
    }


    public boolean areInspectorsVisible() {
        return isInspectorPanelVisible;
    }


    public boolean hasInspectors() {
        return !inspectorMap.isEmpty();
    }

    /**
     * Reapplies the tab size policy and button visibility from the current settings to every open
     * view.
     */
    public void moduleUIPrefsChanged() {
        for (View view : desktopPanelToViewMap.values()) {
            setTabProps(view);
        }
    }

    @Override
    public boolean shouldGivePanelsFocus() {
        return true;
    }

    @Override
    public void setInspectorClosed(boolean isClosed) {

        if (inspector instanceof JInspectorPanelInternal) {
            JInspectorPanelInternal inspectorPanelInternal = (JInspectorPanelInternal) inspector;
            inspectorPanelInternal.setToolbarVisible(!isClosed);


        }

        super.setInspectorClosed(isClosed);
    }
}
