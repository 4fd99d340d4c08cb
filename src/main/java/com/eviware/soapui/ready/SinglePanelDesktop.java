/*
 * Shows one model-item panel at a time in the left side of a horizontal split, with an optional
 * inspector component on the right. Panels are built through the panel builder registry and kept
 * in a cache capped at ten entries, so reopening an item reuses its panel, and a panel pushed out
 * by size is closed. showDesktopPanel(ModelItem) finds or builds a panel and then hands it to
 * showDesktopPanel(DesktopPanel), which swaps the content and removes any inspector. The inspector
 * methods share lastDividerLocation and hiddenComponent so that the divider position and a hidden
 * inspector survive hide and show cycles.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.eviware.soapui.ui.desktop.AbstractSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.MatteBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinglePanelDesktop extends AbstractSoapUIDesktop {

    private static final Logger logger = LoggerFactory.getLogger(SinglePanelDesktop.class);
    /**
     * Upper bound on cached panels; past it the cache evicts an entry and the removal listener
     * closes that panel.
     */
    private static final int MAX_PANEL_CACHE_SIZE = 10;
    private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    /**
     * Panel now placed in contentPane, or null after it is closed or before anything is shown.
     */
    private DesktopPanel currentDesktopPanel;
    private JPanel wrapperPane;
    private JPanel contentPane;
    private JSplitPane contentSplit;
    private Cache<ModelItem, DesktopPanel> panelCache;
    /**
     * Inspector stashed by hideInspectors so that showInspectors can put it back; removeInspector
     * leaves it unchanged.
     */
    private JComponent hiddenComponent;
    /**
     * Divider position remembered across inspector removal; 0 means none is known yet, so
     * setInspectorContent works out a default.
     */
    private int lastDividerLocation = 0;

    public SinglePanelDesktop(Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry,
            ClassicModuleGui.DesktopType desktopType) {
        super(workspace);
        RemovalListener<ModelItem, DesktopPanel> removalListener = new RemovalListener<ModelItem, DesktopPanel>() {
            @Override
            public void onRemoval(RemovalNotification<ModelItem, DesktopPanel> removalNotification) {
                // Only size evictions close the panel here; invalidate() in closeDesktopPanel has
                // an explicit cause and is skipped, because that path has already called onClose.
                if (removalNotification.getCause() == RemovalCause.SIZE) {
                    removalNotification.getValue().onClose(false);
                }
            }
        };
        this.panelCache = CacheBuilder.newBuilder().maximumSize(MAX_PANEL_CACHE_SIZE).removalListener(removalListener)
                .build();
        this.panelBuilderRegistry = panelBuilderRegistry;
        wrapperPane = new JPanel(new BorderLayout());
        contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(
                new MatteBorder(0, 0, 0, 1, GlobalStyles.DesktopPanelStyles.BORDER_COLOR));
        contentSplit = UISupport.createHorizontalSplit();
        // Whether the content is wrapped in a scroll pane depends on the desktop type.
        contentSplit.setLeftComponent(
                desktopType.needsScrollPane() ? new CommonJScrollPane(contentPane) : contentPane);
        // The left content side takes 70% of any extra width when the split is resized.
        contentSplit.setResizeWeight(0.7f);
        wrapperPane.add(contentSplit, BorderLayout.CENTER);
    }

    @Override
    public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
        // Only the shown panel clears the visible content; other panels are just closed and
        // dropped from the cache.
        if (desktopPanel == currentDesktopPanel) {
            contentPane.removeAll();
            contentPane.repaint();
            currentDesktopPanel = null;
        }
        ModelItem cacheId = desktopPanel.getCacheId();
        try {
            desktopPanel.onClose(false);
        } catch (Exception ex) {
            logger.error("Error closing desktop panel " + desktopPanel, ex);
        } finally {
            if (cacheId != null) {
                panelCache.invalidate(cacheId);
            }
        }
        return true;
    }

    @Override
    public boolean hasDesktopPanel(ModelItem modelItem) {
        // Identity check against the navigator item of the shown panel only, so a cached but
        // hidden panel does not count.
        if (currentDesktopPanel != null && currentDesktopPanel.getNavigatorModelItem() == modelItem) {
            return true;
        }
        return false;
    }

    @Override
    public DesktopPanel showDesktopPanel(ModelItem modelItem) {
        // Already shown: the item is only selected in the navigator, and no created or selected
        // events fire.
        if (hasDesktopPanel(modelItem)) {
            UISupport.forceSelect(modelItem);
            return currentDesktopPanel;
        }
        DesktopPanel desktopPanel = createOrGetModelItemPanel(modelItem);
        if (desktopPanel != null) {
            // Fires even when the panel came from the cache rather than being newly built.
            fireDesktopPanelCreated(desktopPanel);
            showDesktopPanel(desktopPanel);
        }
        // The status bar is cleared even when no panel could be built, in which case null is
        // returned.
        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        EventBus.getEventBus().postAsync(new StatusBarMessage(-1));

        return desktopPanel;
    }

    private DesktopPanel createOrGetModelItemPanel(ModelItem modelItem) {
        try {
            UISupport.setHourglassCursor();
            UISupport.itemDisplayed(modelItem);
            DesktopPanel desktopPanel = panelCache.getIfPresent(modelItem);
            if (desktopPanel != null) {
                return desktopPanel;
            }
            @SuppressWarnings("unchecked")
            PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);
            // With no builder, or a builder that has no desktop panel, null is returned and
            // nothing is cached.
            if (panelBuilder != null && panelBuilder.hasDesktopPanel()) {
                desktopPanel = panelBuilder.buildDesktopPanel(modelItem);
            }
            if (desktopPanel != null) {
                // Adding an eleventh entry evicts another one, which the removal listener then
                // closes.
                panelCache.put(modelItem, desktopPanel);
            }
            return desktopPanel;
        } finally {
            // Runs in finally so the cursor is restored even when building throws.
            UISupport.resetCursor();
        }
    }

    @Override
    public boolean closeDesktopPanel(ModelItem modelItem) {
        // Only cached panels can be closed by model item; otherwise the status bar is cleared and
        // false is returned.
        DesktopPanel desktopPanel = panelCache.getIfPresent(modelItem);
        if (desktopPanel != null) {
            closeDesktopPanel(desktopPanel);
            return true;
        }
        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        return false;
    }

    @Override
    public DesktopPanel[] getDesktopPanels() {
        // Snapshot of the cache values, so a shown panel that has been evicted is not included.
        Collection<DesktopPanel> panels = panelCache.asMap().values();
        return panels.toArray(new DesktopPanel[panels.size()]);
    }

    @Override
    public DesktopPanel getDesktopPanel(ModelItem modelItem) {
        for (DesktopPanel desktopPanel : panelCache.asMap().values()) {
            // Matches on getModelItem, unlike hasDesktopPanel, which uses getNavigatorModelItem.
            if (desktopPanel != null && desktopPanel.getModelItem() == modelItem) {
                return desktopPanel;
            }
        }
        return null;
    }

    @Override
    public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        boolean isCurrentDesktopExist = currentDesktopPanel != null;
        JComponent rightComponent = isCurrentDesktopExist ? (JComponent) contentSplit.getRightComponent() : null;
        // The inspector is dropped only when a panel was already shown; removeInspector also saves
        // the divider position for the next inspector.
        if (rightComponent != null) {
            removeInspector(null);
        }
        currentDesktopPanel = desktopPanel;
        contentPane.removeAll();
        JComponent component = desktopPanel.getComponent();
        EntryRegistry.registerPanel(desktopPanel.getModelItem(), component);
        contentPane.add(component, BorderLayout.CENTER);
        // Revalidate before repaint so the layout covers the new child before it is drawn.
        contentPane.revalidate();
        contentPane.repaint();
        try {
            // The first panel that is not a ModelItemDesktopPanel throws ClassCastException, which
            // ends this block, so the later panels and the new panel keep their visibility flag
            // unchanged.
            for (DesktopPanel panel : getDesktopPanels()) {
                ((ModelItemDesktopPanel) panel).setDesktopPanelVisible(false);
            }
            ((ModelItemDesktopPanel) desktopPanel).setDesktopPanelVisible(true);
        } catch (Exception e) {
            // panels that are not ModelItemDesktopPanels are left as they are
        }

        fireDesktopPanelSelected(desktopPanel);

        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        EventBus.getEventBus().postAsync(new StatusBarMessage(-1));

        return desktopPanel;
    }

    @Override
    public JComponent getDesktopComponent() {
        return wrapperPane;
    }

    @Override
    public void transferTo(SoapUIDesktop newDesktop) {

        // Copied into a set because closeDesktopPanel invalidates cache entries during the loop;
        // the set also keeps the current panel from being handled twice.
        Set<DesktopPanel> panelsToTransfer = new HashSet<DesktopPanel>(panelCache.asMap().values());
        ModelItem currentModelItem = null;
        if (currentDesktopPanel != null) {
            panelsToTransfer.add(currentDesktopPanel);
            currentModelItem = currentDesktopPanel.getModelItem();
        }

        for (DesktopPanel desktopPanel : panelsToTransfer) {
            try {
                ModelItem modelItem = desktopPanel.getModelItem();
                // Each panel is closed here, and the new desktop builds or fetches its own panel
                // for the same item.
                closeDesktopPanel(desktopPanel);
                if (modelItem != null) {
                    newDesktop.showDesktopPanel(modelItem);
                }
            } catch (Throwable t) {
                // Throwable is caught per panel so that one failure does not stop the transfer of
                // the rest.
                Logging.logError(t);
            }
        }
        if (currentModelItem != null) {
            final ModelItem currentModelItemClosure = currentModelItem;

            // Selection is reapplied later on the event thread, after the new desktop has shown
            // the panels.
            UISupport.invokeLater(new Runnable() {
                @Override
                public void run() {
                    UISupport.select(currentModelItemClosure);
                }
            });
        }
    }

    @Override
    public boolean closeAll() {
        // Only the shown panel is closed; other cached panels stay in the cache.
        if (currentDesktopPanel != null) {
            closeDesktopPanel(currentDesktopPanel);
        }
        EventBus.getEventBus().post(new StatusBarMessage(StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR));
        return true;
    }

    @Override
    public void minimize(DesktopPanel desktopPanel) {
    }

    @Override
    public void maximize(DesktopPanel dp) {
    }

    @Override
    public ActionList getActions() {
        return new DefaultActionList();
    }

    @Override
    public void addInspector(String title, String description) {
    }

    @Override
    public void setInspectorContent(String title, JComponent component) {
        // A 5-pixel divider appears with the inspector; removeInspector and hideInspectors
        // collapse it to 0.
        contentSplit.setDividerSize(5);
        contentSplit.setRightComponent(component);

        if (lastDividerLocation > 0) {
            contentSplit.setDividerLocation(lastDividerLocation);
        } else {
            int contentSplitWidth = contentSplit.getWidth();
            // Default is 6/8 of the split width, e.g. width 800 gives (800/8)*6 = 600; a width
            // under 8 gives 0, so no location is set and the next call computes it again.
            lastDividerLocation = ((contentSplitWidth / 8) * 6);
            if (lastDividerLocation > 0) {
                contentSplit.setDividerLocation(lastDividerLocation);
            }
        }
    }

    @Override
    public void removeInspector(String title) {
        if (areInspectorsVisible()) {
            // Saved only while an inspector shows, so a collapsed split does not overwrite the
            // remembered position.
            lastDividerLocation = contentSplit.getDividerLocation();
        }

        contentSplit.setDividerSize(0);
        contentSplit.setRightComponent(null);
    }

    @Override
    public void hideInspectors() {
        if (areInspectorsVisible()) {
            lastDividerLocation = contentSplit.getDividerLocation();
        }
        // Stashes the current inspector, possibly null, replacing any earlier stash.
        hiddenComponent = (JComponent) contentSplit.getRightComponent();
        contentSplit.setDividerSize(0);
        contentSplit.setRightComponent(null);
    }

    @Override
    public void showInspectors() {
        if (hiddenComponent != null) {
            // Going through setInspectorContent restores the divider size and lastDividerLocation.
            setInspectorContent(null, hiddenComponent);
        }
    }

    @Override
    public boolean areInspectorsVisible() {
        if (contentSplit.getRightComponent() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasInspectors() {
        // True when an inspector is shown or one is stashed from hideInspectors.
        if (hiddenComponent == null && !areInspectorsVisible()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void moduleUIPrefsChanged() {

    }

    @Override
    public boolean shouldGivePanelsFocus() {
        return true;
    }

    public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
        return this.panelBuilderRegistry;
    }
}
