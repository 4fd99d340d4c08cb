/*
 * Lays out a main component above a nested vertical split that holds at most two collapsible
 * inspectors, one per half. The outer divider can be seen and dragged only while some inspector is
 * expanded and inspectors are visible; the inner divider only while both are expanded. Every
 * expand or collapse runs updateMainPanel and updateExpandablePanels to relayout, and the store
 * methods record divider positions and expansion flags in fields. saveState and loadState move
 * those fields to and from Settings, and flags loaded beforehand decide whether inspectors added
 * later start expanded.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.eviware.soapui.ui.InspectorEntry;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class ExpandableSplitPanel extends ReadyApiSplitPane implements PropertyChangeListener, JInspectorPanel {

    private static final float DEFAULT_INTERNAL_SPLITTER_LOCATION = 0.5f;
    public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();
    private static final Border INSPECTOR_FULL_BORDER = BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR, 1);
    private static final Border INSPECTOR_BORDER_TYPE_1 = BorderFactory.createMatteBorder(1, 1, 0, 1, GlobalStyles.Borders.DEFAULT_COLOR); // top, left, bottom, right
    private static final Border INSPECTOR_BORDER_TYPE_2 = BorderFactory.createMatteBorder(0, 1, 0, 1, GlobalStyles.Borders.DEFAULT_COLOR); // top, left, bottom, right
    /**
     * Marks a divider position that has not been recorded or loaded; it is also the default for
     * Settings lookups.
     */
    private static final int UNKNOWN_DIVIDER_LOCATION = -1;

    /**
     * Key templates: the first %s is the component id, the second a slot index that is always 0
     * here; keys are upper-cased, so id request gives REQUEST_TOP_PANEL_0_EXPANDED.
     */
    private static final String MAIN_SPLITTER_LOCATION_NAME = "%s_MAIN_SPLITTER_LOCATION";
    private static final String EXPANDABLE_SPLITTER_LOCATION_NAME = "%s_EXPANDABLE_SPLITTER_%s_LOCATION";
    private static final String TOP_PANEL_EXPANDED_NAME = "%s_TOP_PANEL_%s_EXPANDED";
    private static final String BOTTOM_PANEL_EXPANDED_NAME = "%s_BOTTOM_PANEL_%s_EXPANDED";

    private static final int MINIMUM_TOOLBAR_PANEL_HEIGHT = 28;
    private static final int MINIMUM_CONTENT_PANEL_HEIGHT = 28;
    // Minimum height kept for the bottom panel so that its header and content are not hidden
    private static final int MINIMUM_BOTTOM_PANEL_HEIGHT = 82;

    /**
     * Entries in add order; addInspector refuses a new one while both slots are filled, so at most
     * two.
     */
    private final List<InspectorEntry> inspectors = new ArrayList<>();
    private final JSplitPane expandableSplitPanel;
    private final BasicSplitPaneDivider expandableSplitter;
    private final JPanel topExpandablePanel;
    private final JPanel bottomExpandablePanel;
    private InspectorEntry topInspector = null;
    private InspectorEntry bottomInspector = null;

    private boolean isInspectorsVisible = true;
    /**
     * Outer divider pixel position, updated only while an inspector is expanded and visible, so
     * collapsing does not overwrite it.
     */
    private int mainSplitterLocation = UNKNOWN_DIVIDER_LOCATION;
    private int expandableSplitterLocation = UNKNOWN_DIVIDER_LOCATION;
    /**
     * Remembered expansion per slot; loaded from Settings and used by addInspector to re-expand an
     * inspector placed in that slot.
     */
    private boolean isTopPanelExpanded = false;
    private boolean isBottomPanelExpanded = false;
    private float defaultMainSplitterLocation = 0.6f;

    public ExpandableSplitPanel(JComponent mainComponent) {
        super(JSplitPane.VERTICAL_SPLIT);

        topExpandablePanel = new JPanel(new BorderLayout());
        topExpandablePanel.setBorder(EMPTY_BORDER);
        bottomExpandablePanel = new JPanel(new BorderLayout());
        bottomExpandablePanel.setBorder(EMPTY_BORDER);

        expandableSplitPanel = UISupport.createVerticalSplit();
        expandableSplitPanel.setResizeWeight(DEFAULT_INTERNAL_SPLITTER_LOCATION);
        expandableSplitPanel.setTopComponent(topExpandablePanel);
        expandableSplitPanel.setBottomComponent(bottomExpandablePanel);
        expandableSplitPanel.setBorder(EMPTY_BORDER);

        // Relies on the inner split's first child being a BasicSplitPaneDivider; otherwise the
        // cast throws ClassCastException.
        expandableSplitter = (BasicSplitPaneDivider) expandableSplitPanel.getComponent(0);
        expandableSplitter.setBorder(EMPTY_BORDER);

        setTopComponent(mainComponent);
        setBottomComponent(expandableSplitPanel);
        // Weight 1 gives all extra height from resizing to the main component.
        setResizeWeight(1);
        setBorder(EMPTY_BORDER);

        // Records moves of the outer divider; updateMainDividerLocation ignores moves made while
        // no inspector is shown, such as the reset after the last one collapses.
        addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, propertyChangeEvent -> {
            int newValue = (int) propertyChangeEvent.getNewValue();
            updateMainDividerLocation(newValue);
        });

        updateMainPanel();
        updateExpandablePanels();
    }

    private void updateMainDividerLocation(int newValue) {
        boolean topInspectorActive = topInspector != null && topInspector.isExpanded();
        boolean bottomInspectorActive = bottomInspector != null && bottomInspector.isExpanded();

        if ((topInspectorActive || bottomInspectorActive) && isInspectorsVisible) {
            mainSplitterLocation = newValue;
        }
    }

    private boolean hasExpandedPanel() {
        return inspectors.stream().anyMatch(InspectorEntry::isExpanded);
    }

    /**
     * Snapshots the outer divider only in the layout where it means something, so hiding or
     * collapsing keeps the last useful position.
     */
    private void storeMainPanelState() {
        if (hasExpandedPanel() && isInspectorsVisible) {
            mainSplitterLocation = getDividerLocation();
        }
    }

    private void updateMainPanel() {
        if (hasExpandedPanel() && isInspectorsVisible) {
            setEnabled(true);
            setDividerSize(5);

            // A float argument resolves to the double overload, a proportion such as 0.6 of the
            // height, while the stored int value is taken as pixels.
            if (mainSplitterLocation == UNKNOWN_DIVIDER_LOCATION) {
                setDividerLocation(defaultMainSplitterLocation);
            } else {
                setDividerLocation(mainSplitterLocation);
            }
        } else {
            // With nothing expanded, the main component takes its preferred share and a zero-size,
            // disabled divider cannot be dragged.
            resetToPreferredSizes();
            setEnabled(false);
            setDividerSize(0);
        }
    }

    private void storeExpandablePanelState() {
        if (topInspector != null) {
            isTopPanelExpanded = topInspector.isExpanded();
        }

        if (bottomInspector != null) {
            isBottomPanelExpanded = bottomInspector.isExpanded();
        }

        // The inner split is enabled only while both inspectors are expanded, so its position is
        // recorded only from that layout.
        if (expandableSplitPanel.isEnabled()) {
            expandableSplitterLocation = expandableSplitPanel.getDividerLocation();
        }
    }

    /**
     * Chooses borders so neighbouring panels share single lines: both expanded gives a full box on
     * top and an open-bottom box below; a lone top inspector is open at the bottom when expanded
     * and shows only sides when collapsed; with no inspectors both are empty; both present but
     * collapsed puts sides only on top; otherwise both are open at the bottom.
     */
    private void updateInspectorBorders(boolean topInspectorActive, boolean bottomInspectorActive) {
        if (topInspectorActive && bottomInspectorActive) {
            topExpandablePanel.setBorder(INSPECTOR_FULL_BORDER);
            bottomExpandablePanel.setBorder(INSPECTOR_BORDER_TYPE_1);
        } else if (bottomInspector == null && topInspector != null) {
            bottomExpandablePanel.setBorder(EMPTY_BORDER);
            topExpandablePanel.setBorder(topInspectorActive ? INSPECTOR_BORDER_TYPE_1 : INSPECTOR_BORDER_TYPE_2);
        } else if (bottomInspector == null && topInspector == null) {
            bottomExpandablePanel.setBorder(EMPTY_BORDER);
            topExpandablePanel.setBorder(EMPTY_BORDER);
        } else if (!topInspectorActive && !bottomInspectorActive) {
            topExpandablePanel.setBorder(INSPECTOR_BORDER_TYPE_2);
            bottomExpandablePanel.setBorder(INSPECTOR_BORDER_TYPE_1);
        } else {
            topExpandablePanel.setBorder(INSPECTOR_BORDER_TYPE_1);
            bottomExpandablePanel.setBorder(INSPECTOR_BORDER_TYPE_1);
        }
    }

    private void updateExpandablePanels() {
        boolean topInspectorActive = topInspector != null && topInspector.isExpanded();
        boolean bottomInspectorActive = bottomInspector != null && bottomInspector.isExpanded();
        boolean bothInspectorsActive = topInspectorActive && bottomInspectorActive;

        expandableSplitPanel.setEnabled(bothInspectorsActive);
        updateInspectorBorders(topInspectorActive, bottomInspectorActive);

        // Resize weight decides which panel takes extra height: split evenly when both are
        // expanded, all to the top when only it is expanded, otherwise all to the bottom.
        if (bothInspectorsActive) {
            expandableSplitPanel.setResizeWeight(DEFAULT_INTERNAL_SPLITTER_LOCATION);
        } else {
            if (topInspectorActive) {
                expandableSplitPanel.setResizeWeight(1);
            } else {
                expandableSplitPanel.setResizeWeight(0);
            }
        }

        if (bothInspectorsActive) {
            // The stored pixel position is reused only if it leaves at least 82 pixels for the
            // bottom panel: at height 400 a stored 300 is kept (300 <= 318), while 350 falls back
            // to the half-way proportion.
            boolean isBottomPanelHeightMoreThanMinimum = expandableSplitterLocation <= expandableSplitPanel.getHeight() - MINIMUM_BOTTOM_PANEL_HEIGHT;
            boolean isValidSplitterLocation = expandableSplitterLocation != UNKNOWN_DIVIDER_LOCATION && isBottomPanelHeightMoreThanMinimum;

            if (isValidSplitterLocation) {
                expandableSplitPanel.setDividerLocation(expandableSplitterLocation);
            } else {
                expandableSplitPanel.setDividerLocation(DEFAULT_INTERNAL_SPLITTER_LOCATION);
            }
        } else {
            // With at most one inspector expanded, the split returns to preferred sizes and is
            // locked, and the divider size is set to zero below.
            expandableSplitPanel.resetToPreferredSizes();
            expandableSplitPanel.setEnabled(false);
        }

        int dividerSize = bothInspectorsActive ? 5 : 0;
        expandableSplitPanel.setDividerSize(dividerSize);
    }

    public void loadState(Settings settings, String componentId) {
        // Only fills the fields without relayout; the expansion flags take effect when
        // addInspector later puts an inspector in that slot.
        String mainSplitterLocationName = String.format(MAIN_SPLITTER_LOCATION_NAME, componentId).toUpperCase();
        // Stored as a long and narrowed back to int; a missing key yields -1, the unknown marker.
        mainSplitterLocation = (int) settings.getLong(mainSplitterLocationName, UNKNOWN_DIVIDER_LOCATION);

        String expandableSplitterLocationName = String.format(EXPANDABLE_SPLITTER_LOCATION_NAME, componentId, 0).toUpperCase();
        expandableSplitterLocation = (int) settings.getLong(expandableSplitterLocationName, UNKNOWN_DIVIDER_LOCATION);

        String topPanelExpandedName = String.format(TOP_PANEL_EXPANDED_NAME, componentId, 0).toUpperCase();
        isTopPanelExpanded = settings.getBoolean(topPanelExpandedName, false);

        String bottomPanelExpandedName = String.format(BOTTOM_PANEL_EXPANDED_NAME, componentId, 0).toUpperCase();
        isBottomPanelExpanded = settings.getBoolean(bottomPanelExpandedName, false);
    }

    public void saveState(Settings settings, String componentId) {
        // Refreshes the fields from the live layout first, so the saved values match the current
        // dividers and expansion.
        storeMainPanelState();
        storeExpandablePanelState();

        String mainSplitterLocationName = String.format(MAIN_SPLITTER_LOCATION_NAME, componentId).toUpperCase();
        settings.setLong(mainSplitterLocationName, mainSplitterLocation);

        String expandableSplitterLocationName = String.format(EXPANDABLE_SPLITTER_LOCATION_NAME, componentId, 0).toUpperCase();
        settings.setLong(expandableSplitterLocationName, expandableSplitterLocation);

        String topPanelExpandedName = String.format(TOP_PANEL_EXPANDED_NAME, componentId, 0).toUpperCase();
        settings.setBoolean(topPanelExpandedName, isTopPanelExpanded);

        String bottomPanelExpandedName = String.format(BOTTOM_PANEL_EXPANDED_NAME, componentId, 0).toUpperCase();
        settings.setBoolean(bottomPanelExpandedName, isBottomPanelExpanded);
    }

    public void clearInspectors() {
        // State is captured before teardown, so inspectors added later can get back their
        // expansion and divider positions.
        storeMainPanelState();
        storeExpandablePanelState();
        // Leaves isInspectorsVisible false; inspectors added later stay hidden until
        // setInspectorsVisible(true) is called.
        setInspectorsVisible(false);

        for (InspectorEntry inspectorEntry : inspectors) {
            inspectorEntry.release();
        }
        inspectors.clear();

        if (topInspector != null) {
            topExpandablePanel.remove(topInspector);
            topInspector = null;
            topExpandablePanel.revalidate();
            topExpandablePanel.repaint();
        }

        if (bottomInspector != null) {
            bottomExpandablePanel.remove(bottomInspector);
            bottomInspector = null;
            bottomExpandablePanel.revalidate();
            bottomExpandablePanel.repaint();
        }

        updateMainPanel();
        updateExpandablePanels();
    }

    public boolean hasInspectors() {
        if (inspectors.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isInspectorsVisible() {
        return isInspectorsVisible;
    }

    public void setInspectorsVisible(boolean isInspectorsVisible) {
        // The outer position is recorded before hiding, while the layout it describes is still in
        // place.
        if (!isInspectorsVisible) {
            storeMainPanelState();
        }

        this.isInspectorsVisible = isInspectorsVisible;
        expandableSplitPanel.setVisible(isInspectorsVisible);
        updateMainPanel();
    }

    @Override
    public <T extends Inspector> T addInspector(T inspector) {
        // With both slots taken, the inspector is not added and null is returned.
        if (topInspector != null && bottomInspector != null) {
            return null;
        } else {
            // The entry routes its expand and collapse into this panel's layout. On activate the
            // layout is updated before storing, so the flags and inner position come from the new
            // layout; on deactivate storing comes first, while the inner split may still be
            // enabled, so its position is kept.
            InspectorEntry inspectorEntry = new InspectorEntry(inspector, EMPTY_BORDER, false, true, false) {
                @Override
                public void activate() {
                    super.activate();
                    updateMainPanel();
                    updateExpandablePanels();
                    storeExpandablePanelState();
                }

                @Override
                public void deactivate() {
                    super.deactivate();
                    storeExpandablePanelState();
                    updateMainPanel();
                    updateExpandablePanels();
                }
            };

            inspectorEntry.setCollapsedHeaderBackgroundColor(GlobalStyles.NavigatorStyle.BACKGROUND_COLOR);
            inspectorEntry.setHeaderBackgroundColor(GlobalStyles.NavigatorStyle.BACKGROUND_COLOR);
            inspectors.add(inspectorEntry);

            // Only the most recently added entry draws the last-component border; all earlier
            // entries have it turned off.
            int lastIdx = inspectors.size() - 1;
            InspectorEntry lastInspectorEntry = inspectors.get(lastIdx);
            lastInspectorEntry.setLastComponentBorder(true);
            for (int i = lastIdx - 1; i >= 0; i--) {
                InspectorEntry notLastEntry = inspectors.get(i);
                notLastEntry.setLastComponentBorder(false);
            }

            if (topInspector == null) {
                topInspector = inspectorEntry;
                topExpandablePanel.add(topInspector, BorderLayout.CENTER);
                // Re-expands the inspector if its slot was expanded when state was last stored or
                // loaded.
                if (isTopPanelExpanded) {
                    topInspector.activate();
                }
            } else if (bottomInspector == null) {
                bottomInspector = inspectorEntry;
                bottomExpandablePanel.add(bottomInspector, BorderLayout.CENTER);
                if (isBottomPanelExpanded) {
                    bottomInspector.activate();
                }
            }

            updateMainPanel();
            updateExpandablePanels();

            return inspector;
        }
    }

    @Override
    public <T extends Inspector> T addLazyInspector(T inspector) {
        // Nothing is deferred; the inspector is added at once, as addInspector does.
        return addInspector(inspector);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate(Inspector inspector) {
        // Expands the entry holding this exact instance and leaves the others as they are; an
        // inspector not found here collapses every expanded entry instead.
        for (InspectorEntry inspectorEntry : inspectors) {
            if (inspectorEntry.getInspector() == inspector) {
                if (!inspectorEntry.isExpanded()) {
                    inspectorEntry.activate();
                }
                return;
            }
        }

        deactivate();
    }

    public List<Inspector> getInspectors() {
        List<Inspector> result = new ArrayList<>();
        for (InspectorEntry inspectorEntry : inspectors) {
            result.add(inspectorEntry.getInspector());
        }
        return result;
    }

    @Override
    public Inspector getCurrentInspector() {
        // When both are expanded either may be returned; null when none is.
        Optional<InspectorEntry> inspectorEntry = inspectors.stream().filter(InspectorEntry::isExpanded).findAny();
        return inspectorEntry.isPresent() ? inspectorEntry.get().getInspector() : null;
    }

    @Override
    public void setCurrentInspector(String s) {

    }

    @Override
    public void deactivate() {
        // Each deactivate goes through the entry's override, so the layout is updated after every
        // collapse.
        inspectors.stream().filter(InspectorEntry::isExpanded).forEach(InspectorEntry::deactivate);
    }

    @Override
    public void removeInspector(Inspector inspector) {

    }

    @Override
    public void setContentComponent(JComponent component) {
        setTopComponent(component);
    }

    @Override
    public Inspector getInspector(String inspectorId) {
        // A null or empty id returns null; otherwise the first entry whose inspector id is equal
        // is returned.
        if (StringUtils.isNullOrEmpty(inspectorId)) {
            return null;
        }

        for (InspectorEntry inspectorEntry : inspectors) {
            Inspector inspector = inspectorEntry.getInspector();
            if (inspectorId.equals(inspector.getInspectorId())) {
                return inspector;
            }
        }
        return null;
    }

    public Inspector getInspectorByTitle(String title) {
        if (StringUtils.isNullOrEmpty(title)) {
            return null;
        }

        for (InspectorEntry inspectorEntry : inspectors) {
            Inspector inspector = inspectorEntry.getInspector();
            if (title.equals(inspector.getTitle())) {
                return inspector;
            }
        }
        return null;
    }

    public void setInspectorVisible(Inspector inspector, boolean visible) {
        for (InspectorEntry inspectorEntry : inspectors) {
            if (inspectorEntry.getInspector() == inspector) {
                // Collapsing first runs the entry's deactivate override, so the layout gives up
                // the space before the entry is hidden.
                if (!visible) {
                    inspectorEntry.deactivate();
                }
                inspectorEntry.setVisible(visible);
                return;
            }
        }
    }

    public void setResetDividerLocation() {
        // Moves the outer divider to the default proportion; if an inspector is expanded and
        // visible and the position changes, the divider event also replaces the stored pixel
        // position.
        setDividerLocation(defaultMainSplitterLocation);
    }

    @Override
    public void setDefaultDividerLocation(float v) {
        defaultMainSplitterLocation = v;
        setResetDividerLocation();
    }

    @Override
    public void release() {
        // Releases and forgets every entry, then removes all child components, including the main
        // component and the inspector split.
        inspectors.forEach(InspectorEntry::release);
        inspectors.clear();
        removeAll();
    }

    public Component getContentComponent() {
        return getTopComponent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

    }
}
