/*
 * Places a content component above a tabbed pane of inspectors in a vertical split pane. When the
 * panel is collapsible, a header strip of inspector titles sits below the split. addInspector
 * fills the shared inspector-to-entry map and adds a tab and a header item at matching indices.
 * Activation, lookup, removal and release all work from that map. Header clicks and tab clicks
 * both arrive at onTabItemClick, which expands or collapses the inspector area, saving and
 * restoring the divider position. It also reports analytics for assertion and log tabs.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPaneEventsListener;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeader;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeaderItem;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeaderType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

public class RequestJInspectorPanelPro extends JPanel implements PropertyChangeListener, JInspectorPanel, TabbedPaneEventsListener {

    /**
     * Component name given to the header strip that stands in for the inspectors while they are
     * collapsed.
     */
    private static final String COLLAPSED_INSPECTOR_PANEL_NAME = "collapsed-inspector-panel";
    private static final String REQUEST_TYPE_NAME_MIX_PANEL = "RequestType";
    /**
     * Sentinel meaning no divider position has been saved yet; expandInspectorsPanel skips
     * restoring while the field holds it.
     */
    private static final int INCORRECT_DIVIDER_POSITION = -1;
    /**
     * Used as the split's resize weight despite the name: 0.7 gives 70% of any extra height to the
     * top content component.
     */
    private static final float DEFAULT_RESIZE_WIDTH = 0.7f;
    /**
     * Proportional position from 0 to 1, applied by setResetDividerLocation; 0.25 puts the divider
     * a quarter of the way down.
     */
    private float defaultDividerLocation = 0.25f;
    private final JSplitPane mainSplit;
    /**
     * Pixel divider position captured on each collapse and put back on the next expand.
     */
    private int dividerLocation = INCORRECT_DIVIDER_POSITION;
    private TabbedPane inspectorTabbedPane;
    private TabbedPanelHeader tabbedPanelHeader;
    /**
     * Each inspector's tab content is its entry, and the entry holds the active state that
     * activate, deactivate and getCurrentInspector read.
     */
    private final Map<Inspector, RequestInspectorEntry> inspectors = new HashMap<>();
    private String modelItemName;
    /**
     * When false, the header strip is never added and onTabItemClick ignores every click.
     */
    private final boolean collapsible;

    public RequestJInspectorPanelPro(JComponent contextComponent, String modelItemName, boolean collapsible) {
        super(new BorderLayout());
        setBorder(null);
        this.modelItemName = modelItemName;
        this.collapsible = collapsible;

        // Both widgets must exist before the split is built, because the split takes
        // inspectorTabbedPane as its bottom component.
        buildInspectorPanel();
        buildCollapsedInspectorPanel();

        mainSplit = UISupport.createVerticalSplit();
        mainSplit.setTopComponent(contextComponent);
        mainSplit.setBottomComponent(inspectorTabbedPane);
        mainSplit.setResizeWeight(DEFAULT_RESIZE_WIDTH);

        if (collapsible) {

            add(tabbedPanelHeader, BorderLayout.SOUTH);
        }
        add(mainSplit);

        if (collapsible) {
            // Starts collapsed; false suppresses the analytics event, since no user action caused
            // this collapse.
            collapseInspectorsPanel(false);
        }

    }

    /**
     * Defaults to a collapsible panel.
     */
    public RequestJInspectorPanelPro(JComponent contentComponent, String modelItemName) {
        this(contentComponent, modelItemName, true);
    }

    /**
     * Uses an empty model item name, which later becomes the label sent with analytics events.
     */
    public RequestJInspectorPanelPro(JComponent contentComponent, boolean collapsible) {
        this(contentComponent, "", collapsible);
    }

    @Deprecated
    public RequestJInspectorPanelPro(JComponent contentComponent) {
        this(contentComponent, "");
    }

    @Override
    public <T extends Inspector> T addInspector(T inspector) {
        // Tabs and header items are appended in the same order, so a tab index and a header item
        // index name the same inspector.
        RequestInspectorEntry inspectorEntry = new RequestInspectorEntry(inspector);
        inspectors.put(inspector, inspectorEntry);
        inspectorTabbedPane.add(inspector.getTitle(), inspectorEntry);
        UISupport.setFocusOnTab(inspectorTabbedPane);

        TabbedPanelHeaderItem tabbedPanelHeaderItem = tabbedPanelHeader.addItem(inspector.getTitle());

        Component component = inspector.getComponent();
        // For an assertions inspector, the header item is registered as the opener under the
        // owning model item id followed by "_AssertionsPanel".
        if (component instanceof AssertionsPanel) {
            AssertionsPanel assertionsPanel = (AssertionsPanel) component;
            String panelId = assertionsPanel.getAssertable().getModelItem().getId();
            EntryRegistry.registerOpener(panelId + "_AssertionsPanel", tabbedPanelHeaderItem.getComponent());
        }

        return inspector;
    }

    /**
     * No deferred loading: the inspector is added at once, exactly like addInspector.
     */
    @Override
    public <T extends Inspector> T addLazyInspector(T inspector) {
        return addInspector(inspector);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * An entry that is already active is left alone. An inspector not in the map deactivates every
     * active entry instead.
     */
    @Override
    public void activate(Inspector inspector) {
        RequestInspectorEntry inspectorEntry = inspectors.get(inspector);
        if (inspectorEntry != null) {
            if (inspectorEntry.isActive()) {
                return;
            }
            inspectorEntry.activate();
        } else {
            deactivate();
        }
    }

    @Override
    public void setCurrentInspector(String inspectorId) {

    }

    public void setDividerLocation(int location) {
        mainSplit.setDividerLocation(location);
    }

    public int getDividerLocation() {
        return mainSplit.getDividerLocation();
    }

    @Override
    public void setResizeWeight(double weight) {
        mainSplit.setResizeWeight(weight);
    }

    /**
     * Returns a new list, so callers can change it without touching the map; order follows HashMap
     * iteration, not insertion.
     */
    public List<Inspector> getInspectors() {
        return new ArrayList<>(inspectors.keySet());
    }

    @Override
    public Inspector getCurrentInspector() {
        // Returns whichever active entry the stream finds first, or null when none is active.
        Optional<RequestInspectorEntry> inspectorEntry = inspectors.values().stream().filter(RequestInspectorEntry::isActive).findAny();
        return inspectorEntry.isPresent() ? inspectorEntry.get().getInspector() : null;
    }

    @Override
    public void deactivate() {
        inspectors.values().stream()
                .filter(RequestInspectorEntry::isActive)
                .forEach(RequestInspectorEntry::deactivate);
    }

    @Override
    public void removeInspector(Inspector inspector) {
        RequestInspectorEntry deletedEntry = inspectors.remove(inspector);
        deletedEntry.deactivate();
        deletedEntry.release();
        // The header index is taken from the tab index before the tab is removed, because
        // afterwards indexOfComponent would no longer find the entry.
        tabbedPanelHeader.removeItem(inspectorTabbedPane.indexOfComponent(deletedEntry));
        inspectorTabbedPane.remove(deletedEntry);
        inspectorTabbedPane.revalidate();
        inspectorTabbedPane.repaint();
    }

    @Override
    public void setContentComponent(JComponent component) {
        mainSplit.setTopComponent(component);
    }

    @Override
    public Inspector getInspector(String inspectorId) {
        // Returns the first inspector in hash order whose id matches, or null when none does.
        Optional<Inspector> inspector = inspectors.keySet().stream().filter(el -> el.getInspectorId().equals(inspectorId)).findAny();
        return inspector.orElse(null);
    }

    public Inspector getInspectorByTitle(String title) {
        Optional<Inspector> inspector = inspectors.keySet().stream().filter(el -> el.getTitle().equals(title)).findAny();
        return inspector.orElse(null);
    }

    public void setInspectorVisible(Inspector inspector, boolean visible) {
        RequestInspectorEntry inspectorEntry = inspectors.get(inspector);
        if (inspectorEntry != null) {
            // Hiding an entry deactivates it first, so an invisible entry is not left reported as
            // current.
            if (!visible) {
                inspectorEntry.deactivate();
            }
            inspectorEntry.setVisible(visible);
        }
    }

    public void setResetDividerLocation() {
        // Uses the double overload, which is a proportion of the split's size: 0.25 on a 400-pixel
        // split puts the divider at 100.
        mainSplit.setDividerLocation(defaultDividerLocation);
    }

    @Override
    public void setDefaultDividerLocation(float location) {
        defaultDividerLocation = location;
        setResetDividerLocation();
    }

    @Override
    public void release() {
        // Releases every entry and empties the map and both containers. The two listener resets
        // stop the widgets from calling back into this panel.
        inspectors.values().forEach(RequestInspectorEntry::release);
        inspectors.clear();
        inspectorTabbedPane.removeAll();
        mainSplit.removeAll();

        inspectorTabbedPane.setTabbedPaneEventsListener(null);
        tabbedPanelHeader.setTabbedPaneEventsListener(null);
    }

    public void onTabItemClick(Object eventOwner, int itemIndex) {

        // Index -1 stands for no item and is ignored.
        if (!collapsible || itemIndex == -1) {
            return;
        }

        // Clicks from the collapsed header expand the panel at the clicked item. Clicks from the
        // tabbed pane collapse it only when the already selected tab is clicked again: with tab 2
        // selected, clicking 2 collapses and clicking 1 just switches tabs.
        if (eventOwner instanceof TabbedPanelHeader) {
            expandInspectorsPanel(itemIndex);
            return;
        }

        int selectedIndex = inspectorTabbedPane.getSelectedIndex();
        if (selectedIndex == itemIndex) {
            collapseInspectorsPanel(true);
        }
    }

    public Component getContentComponent() {
        return mainSplit.getTopComponent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Maps a tab title to an analytics action: an exact "Assertions" or any title containing
     * "Log", such as "Request Log". Every other title yields null, which sendAnalyticEvent drops.
     */
    private ReadyApiActions getMixPanelAction(boolean isExpandEvent, String itemName) {
        if (StringUtils.isNullOrEmpty(itemName)) {
            return null;
        }
        if ("Assertions".equals(itemName)) {
            return isExpandEvent ? ReadyApiActions.EXPAND_ASSERTIONS_INSPECTOR : ReadyApiActions.COLLAPSE_ASSERTIONS_INSPECTOR;
        } else if (itemName.contains("Log")) {
            return isExpandEvent ? ReadyApiActions.EXPAND_REQUEST_LOG_INSPECTOR : ReadyApiActions.COLLAPSE_REQUEST_LOG_INSPECTOR;
        }
        return null;

    }

    private void sendAnalyticEvent(ReadyApiActions readyApiActions) {
        if (readyApiActions == null) {
            return;
        }
        // Sends the action with a fixed request-type label and the model item name.
        Analytics.trackAction(readyApiActions, REQUEST_TYPE_NAME_MIX_PANEL, modelItemName);
    }

    private void expandInspectorsPanel(int activeItemIndex) {
        // Selects the tab before showing the pane, so the clicked inspector is the one displayed.
        inspectorTabbedPane.setSelectedIndex(activeItemIndex);

        tabbedPanelHeader.setVisible(false);
        inspectorTabbedPane.setVisible(true);
        mainSplit.setEnabled(true);
        // A 5-pixel divider makes the split draggable again after the collapse set the size to 0.
        mainSplit.setDividerSize(5);
        if (dividerLocation != INCORRECT_DIVIDER_POSITION) {
            mainSplit.setDividerLocation(dividerLocation);
        }
        // The title is read from the header item at the same index as the selected tab.
        sendAnalyticEvent(getMixPanelAction(true, tabbedPanelHeader.getItemTitle(activeItemIndex)));
    }

    private void collapseInspectorsPanel(boolean sentAnalytic) {
        // The position is saved before the pane is hidden, so expanding can put the divider back
        // where the user left it.
        dividerLocation = mainSplit.getDividerLocation();
        inspectorTabbedPane.setVisible(false);
        // A disabled split with a zero-size divider cannot be dragged while only the header strip
        // is shown.
        mainSplit.setEnabled(false);
        mainSplit.setDividerSize(0);
        tabbedPanelHeader.setVisible(true);
        if (sentAnalytic) {
            int selectedIndex = inspectorTabbedPane.getSelectedIndex();
            sendAnalyticEvent(getMixPanelAction(false, inspectorTabbedPane.getTitleAt(selectedIndex)));
        }
    }

    private void buildInspectorPanel() {

        inspectorTabbedPane = new TabbedPane();

        // Adds 5 pixels of padding above and below and 10 to the sides, inside a 1-pixel line on
        // the top and left edges.
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        Border lineBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border tabbedBorder = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);

        inspectorTabbedPane.setBorder(tabbedBorder);

        // Routes tab clicks to onTabItemClick, which tells them apart from header clicks by the
        // event owner.
        inspectorTabbedPane.setTabbedPaneEventsListener(this);
    }

    private void buildCollapsedInspectorPanel() {

        // No bottom padding, and only a left line, unlike the tabbed pane's border.
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 0, 10);
        Border lineBorder = BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border border = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);

        tabbedPanelHeader = new TabbedPanelHeader(TabbedPanelHeaderType.TOP);
        tabbedPanelHeader.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        tabbedPanelHeader.setFont(FontFactory.createSemibold());
        tabbedPanelHeader.setBorder(border);
        // Header clicks also reach onTabItemClick, where the event owner marks them as expand
        // requests.
        tabbedPanelHeader.setTabbedPaneEventsListener(this);
        tabbedPanelHeader.setName(COLLAPSED_INSPECTOR_PANEL_NAME);
    }
}
