/*
 * Base class for a module's GUI. It builds a ClassicModulePanel holding a navigator, a desktop and
 * starter pages, and the subclass supplies the URLs, module id, callbacks and action provider for
 * it. Accepted model items are sent to the desktop, and the workspace item is sent to the starter
 * page. On activation the module's desktop is installed application-wide and the navigator's
 * selection is re-announced. When the desktop type changes, the whole UI is rebuilt, and open
 * panels move to the new desktop through oldDesktop. A static set of starter page panels, shared
 * by all instances, lets one module reload the others' pages.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.support.MockServicesModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WorkspaceUISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilderProvider;
import com.eviware.soapui.ui.AStarterPage;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorListener;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.Reloadable;
import com.eviware.soapui.ui.StarterPage;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.RecentModelItemDesktopListener;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ProjectViewDisplayedMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.SecondActivationModuleMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.support.SimpleModuleGui;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ModuleLicenseType;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.messages.ShowStartPageMessage;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.SelectedModelItemProvider;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.OverridingMethodsMustInvokeSuper;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * The class implements NavigatorModelItemFilter so that buildUI can pass this instance to the
 * panel as its filter, and canDisplay relies on the same accepts check.
 */
@ReadyApiEventHandler
public abstract class ClassicModuleGui extends SimpleModuleGui implements NavigatorModelItemFilter {
    /**
     * getDescription returns this value, and it becomes each starter page's description unless a
     * subclass overrides getDescription.
     */
    public static final String STARTER_PAGE_TOOL_TIP = "Info";

    /**
     * Desktop types supported by ReadyAPI modules
     */
    public enum DesktopType {
        /**
         * MULTIPLE_PANELS sets neither flag, SINGLE_PANEL sets only the single-panel flag, and
         * SINGLE_PANEL_WITH_SCROLL sets both the single-panel and scroll-pane flags.
         */
        MULTIPLE_PANELS(false, false, false), SINGLE_PANEL(true, false, false),
        SINGLE_PANEL_WITH_SCROLL(true, true, false);

        /**
         * This flag decides which branch of buildUI runs.
         */
        private boolean singlePanel;
        private boolean scrollPane;

        DesktopType(boolean singlePanel, boolean scrollPane, boolean tabbedPreviewPane) {
            this.singlePanel = singlePanel;
            this.scrollPane = scrollPane;
        }

        public boolean isSinglePanel() {
            return singlePanel;
        }

        public boolean needsScrollPane() {
            return scrollPane;
        }
    }

    /**
     * Set on the first activate, so the starter page is forced only once per instance; later
     * activations keep whatever the desktop showed.
     */
    private boolean hasBeenActivated = false;
    private Workspace workspace;
    private LicensedModule licensedModule;
    private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    private DesktopHistory desktopHistory;
    /**
     * Captured in buildUI so that moduleUIPrefsChanged can tell when getDesktopType now returns
     * something else, which needs a full rebuild.
     */
    private DesktopType currentDesktopType;
    /**
     * Static, so one set is shared by every instance of every subclass; initializeUI adds to it
     * and reloadOtherStarterPages walks it.
     */
    private static Set<StarterPageDesktopPanel> starterPagePanels = new HashSet<>();
    /**
     * Not assigned in this class; revalidateRecentItemsReloadable does nothing while it is null.
     */
    protected RecentModelItemDesktopListener recentModelItemDesktopListener;
    /**
     * Kept so that moduleUIPrefsChanged can detach the single-panel navigator listener from the
     * old panel before a rebuild.
     */
    private NavigatorListener internalSinglePanelNavigatorListener;
    /**
     * Holds the replaced panel's desktop from moduleUIPrefsChanged until the next buildUI, which
     * transfers its contents to the new desktop and then clears the field.
     */
    private SoapUIDesktop oldDesktop = null;
    /**
     * The two injected fields stay null until injection runs; buildUI passes readyApiUi on, and
     * giveFocusToNavigator posts to eventBus.
     */
    @Inject
    private ReadyApiUi readyApiUi;
    @Inject
    private ReadyApiEventBus eventBus;

    /**
     * Creates a new GUI for this module with the specified description and licensed module.
     *
     * @param description the description to display
     * @param licensedModule  the licensed module of this module
     */

    public ClassicModuleGui(String description, LicensedModule licensedModule) {
        super(description);
        this.licensedModule = licensedModule;
        // The global workspace is read once here, and getWorkspace returns this captured reference
        // afterwards.
        workspace = ApplicationEnvironment.getWorkspace();
        // Refreshes the child components' UI when color-blind mode changes or the settings are
        // reloaded.
        ApplicationEnvironment.getSettings().addSettingsListener(new GuiSettingsListener());
    }

    public ClassicModuleGui(String description) {
        // The null licensed module is passed unchanged to the panel builder in buildUI.
        this(description, null);
    }


    /**
     * Returns the shared static set itself, so changes through it affect every module.
     */
    public static Set<StarterPageDesktopPanel> getStarterPagePanels() {
        return starterPagePanels;
    }

    /**
     * Builds one starter page for each license type key. A URL string that does not parse is
     * logged through the subclass hook and replaced by the backup URL. For example, a map with two
     * keys gives two pages that share the same description, module id and callbacks.
     */
    private Map<ModuleLicenseType, StarterPage> getStarterPages() {
        Map<ModuleLicenseType, StarterPage> licenseTypesToStarterPages = new HashMap<>();

        for (ModuleLicenseType licenseType : getStarterPageUrls().keySet()) {
            URL backupUrl = getBackupUrl();
            URL starterPageUrl;
            try {
                starterPageUrl = new URL(getStarterPageUrls().get(licenseType));
            } catch (MalformedURLException e) {
                logMalformedURLException(e);
                starterPageUrl = backupUrl;
            }

            // The standard JavaScript handlers are dropped, so the page gets only the callbacks
            // from getJavaScriptCallbacks.
            licenseTypesToStarterPages.put(licenseType, AStarterPage
                    .withUrl(starterPageUrl)
                    .withBackupUrl(backupUrl)
                    .withDescription(getDescription())
                    .withModuleId(getModuleId())
                    .withoutStandardJavaScriptHandlers()
                    .withJavaScriptHandlers(getJavaScriptCallbacks())
                    .build());

        }
        return licenseTypesToStarterPages;
    }


    /**
     * Empty event hook; the annotation asks overriding methods to call super.
     */
    @Handler
    @OverridingMethodsMustInvokeSuper
    public void handleModelItemSelected(ModelItemSelectionMessage message) {
    }


    @Handler
    @OverridingMethodsMustInvokeSuper
    public void handleModelItemDeleted(ModelItemDeletionMessage deletionMessage) {
    }

    /**
     * Shows the starter page, then points the recent-items listener at the current starter page
     * panel.
     */
    @Handler
    public void handleShowStartPageMessage(ShowStartPageMessage message) {
        getComponent().showStarterPage();
        revalidateRecentItemsReloadable();
    }

    @Handler
    void handleSecondActivationModuleMessage(SecondActivationModuleMessage message) {
        // Every module receives this message, but only the module whose id matches reacts; the
        // message's module id must not be null.
        if (message.getModuleId().equals(getModuleId())) {
            getComponent().showStarterPage();
            revalidateRecentItemsReloadable();
        }
    }

    protected String getDescription() {
        return STARTER_PAGE_TOOL_TIP;
    }

    protected abstract void logMalformedURLException(MalformedURLException e);

    protected abstract URL getBackupUrl();

    /**
     * The keys decide which license types get a starter page, and getStarterPages parses the
     * values as URLs.
     */
    protected abstract Map<ModuleLicenseType, String> getStarterPageUrls();

    protected abstract String getModuleId();

    protected abstract String getModuleLabel();

    protected abstract Map<String, Object> getJavaScriptCallbacks();

    protected abstract List<JMenu> buildMenus();

    public abstract String getModuleToolbarComponentGroupId();

    protected abstract ActionListBuilderProvider getActionListBuilderProvider();

    /**
     * Default answer read by buildUI and moduleUIPrefsChanged; a subclass may return
     * loadDesktopTypeFromSettings instead.
     */
    protected DesktopType getDesktopType() {
        return DesktopType.SINGLE_PANEL;
    }

    /**
     * The component must already be built. Once registered, changes to recent items reload this
     * module's starter page panel.
     */
    public void addRecentItemListener(RecentModelItemDesktopListener listener) {
        getComponent().getDesktop().addDesktopListener(listener);
        listener.setOnChangeReloadable(getComponent().getStarterPagePanel());
    }


    @Inject
    public void setDesktopHistory(DesktopHistory desktopHistory) {
        this.desktopHistory = desktopHistory;
    }

    protected Workspace getWorkspace() {
        return workspace;
    }


    /**
     * True only for a ModelItem that accepts admits; null and non-model objects fail the
     * instanceof test.
     */
    public boolean canDisplay(Object item) {
        if (item instanceof ModelItem && accepts((ModelItem) item)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for rejected items, the starter page panel for the workspace, and the desktop
     * panel for any other accepted item.
     */
    public Object display(Object item) {
        if (!canDisplay(item)) {
            return null;
        }

        ModelItem modelItem = (ModelItem) item;
        ClassicModulePanel ui = getComponent();

        if (item instanceof com.eviware.soapui.model.workspace.Workspace) {
            DesktopPanel starterPagePanel = ui.showStarterPage();
            revalidateRecentItemsReloadable();
            return starterPagePanel;
        } else {

            SoapUIDesktop desktop = ui.getDesktop();
            DesktopPanel desktopPanel = desktop.showDesktopPanel(modelItem);

            // When the desktop does not hand focus to panels, focus goes back to the navigator so
            // keyboard navigation continues.
            if (!desktop.shouldGivePanelsFocus()) {
                giveFocusToNavigator();
            }

            return desktopPanel;
        }
    }

    /**
     * The listener is re-targeted only when its reloadable is not the current starter page panel,
     * for example after a rebuild created a new one.
     */
    private void revalidateRecentItemsReloadable() {
        if (recentModelItemDesktopListener != null) {
            if (recentModelItemDesktopListener.getReloadable() != getComponent().getStarterPagePanel()) {
                recentModelItemDesktopListener.setOnChangeReloadable(getComponent().getStarterPagePanel());
            }
        }
    }

    private void giveFocusToNavigator() {
        Navigator navigator = getComponent().getNavigator();

        // request focus even before showing desktop panel in case
        // the desktop panel operation takes a long time to complete
        navigator.requestFocusInWindow();

        // request again after showing the desktop panel to ensure
        // that the navigator gets it - the problem here is that
        // showing a component will pass focus to it if inside the
        // same window, we have to do this using a delayed
        // invokeLater to ensure that the send/showing operation
        // has completed before re-requesting focus!

        ThreadPools.getThreadPool().submit(() -> {
            try {
                // The 50 ms wait runs on a pool thread, so the Swing thread is not blocked. An
                // interruption only cuts the wait short, and focus is still requested.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            SwingUtilities.invokeLater(() -> {
                navigator.requestFocusInWindow();
                // Clears the new-item flag. The display message is posted only while the sticky
                // flag is set, and the flag is cleared, so later calls post nothing until it is
                // set again.
                navigator.setNewItemSelected(false);
                if (navigator.isShouldShowSticky()) {
                    navigator.setShouldShowSticky(false);
                    eventBus.post(new ProjectViewDisplayedMessage());
                }
            });
        });
    }

    @Override
    public void activate() {
        // The order matters: the first-time starter page, then the global desktop, then the
        // navigator state, then the selection replay, and finally the focus.
        super.activate();
        ClassicModulePanel ui = getComponent();
        if (!hasBeenActivated) {
            getComponent().showStarterPage();
            hasBeenActivated = true;
        }
        ApplicationEnvironment.setDesktop(ui.getDesktop());

        Navigator navigator = ApplicationEnvironment.getNavigator();
        navigator.setCurrentlyDisplayed(true);
        ModelItem currentModelItem = navigator.getSelectedItem();

        if (currentModelItem != null) {
            UISupport.select(currentModelItem);
            // Re-announces the navigator's current selection to subscribers of the other event
            // bus, with the DO_NOT_PROPAGATE strategy.
            EventBus.getEventBus().post(new ModelItemSelectionMessage(currentModelItem,
                    this, ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE));
        }

        giveFocusToNavigator();
    }

    @Override
    public void deactivate() {
        // Undoes activate: the navigator position is saved and the global desktop is cleared
        // before the navigator is marked as not displayed.
        super.deactivate();
        ClassicModulePanel component = getComponent();
        component.saveNavigatorPosition();
        ApplicationEnvironment.setDesktop(null);
        Navigator componentNavigator = component.getNavigator();
        componentNavigator.setCurrentlyDisplayed(false);
    }


    @Override
    public ClassicModulePanel getComponent() {
        // Both branches of buildUI return a ClassicModulePanel, so this cast holds for components
        // built here.
        return (ClassicModulePanel) super.getComponent();
    }


    private ModulePanel getModulePanel() {
        Component component = getComponent();
        // Returns null when the component is not a ModulePanel.
        return component instanceof ModulePanel ? (ModulePanel) component : null;
    }


    @Inject
    public void setReadyApiPanelBuilderRegistry(ReadyApiPanelBuilderRegistry panelBuilderRegistry) {
        this.panelBuilderRegistry = panelBuilderRegistry;
    }

    protected void finalizeUI(JComponent component) {
        if (component instanceof Releasable) {
            ((Releasable) component).release();
        }
    }

    @Override
    protected ClassicModulePanel buildUI() {

        // Recorded so that later preference changes can be compared against the type this UI was
        // built with.
        currentDesktopType = getDesktopType();
        if (currentDesktopType.isSinglePanel()) {
            SinglePanelDesktop singlePanelDesktop = new SinglePanelDesktop
                    (getWorkspace(), panelBuilderRegistry, currentDesktopType);
            if (oldDesktop != null) {
                // In the single-panel branch, the old contents move into the new desktop before
                // the panel is built around it.
                oldDesktop.transferTo(singlePanelDesktop);
                oldDesktop = null;
            }

            final ClassicModulePanel classicModulePanel = ClassicModulePanel.withWorkspace(getWorkspace())
                    .withPanelBuilderRegistry(getPanelBuilderRegistry())
                    .withStarterPages(getStarterPages())
                    .withDesktop(singlePanelDesktop)
                    .withDesktopHistory(desktopHistory)
                    .withModelItemFilter(this)
                    .withReadyApiUi(readyApiUi)
                    .withLicensedModule(licensedModule)
                    .withActionListBuilderProvider(getActionListBuilderProvider())
                    .build(getModuleId());
            // Stored in a field so that moduleUIPrefsChanged can remove it; every selection of a
            // node with a model item opens that item on the desktop.
            classicModulePanel.getNavigator().addNavigatorListener(internalSinglePanelNavigatorListener = new NavigatorListener() {
                @Override
                public void nodeSelected(SoapUITreeNode treeNode) {
                    if (treeNode == null || treeNode.getModelItem() == null) {
                        return;
                    }
                    SoapUIDesktop desktop = classicModulePanel.getDesktop();
                    desktop.showDesktopPanel(treeNode.getModelItem());


                    // Focus goes back to the navigator only when the desktop does not give focus
                    // to panels; display uses the same condition.
                    if (!desktop.shouldGivePanelsFocus()) {
                        giveFocusToNavigator();
                    }
                }
            });
            return classicModulePanel;
        } else {
            final ClassicModulePanel classicModulePanel = ClassicModulePanel.withWorkspace(workspace)
                    .withPanelBuilderRegistry(panelBuilderRegistry)
                    .withStarterPages(getStarterPages())
                    .withModelItemFilter(this)
                    .withReadyApiUi(readyApiUi)
                    .withLicensedModule(licensedModule)
                    .withActionListBuilderProvider(getActionListBuilderProvider())
                    .build(getModuleId());

            // This listener opens nothing. It reacts only to three mock service classes listed
            // under a MockServicesModelItem. For example, selecting a JdbcMockService without a
            // valid license selects and shows the owning project instead.
            classicModulePanel.getNavigator().addNavigatorListener(treeNode -> {

                if (treeNode == null || treeNode.getModelItem() == null || treeNode.getParentTreeNode() == null) {
                    return;
                }
                ModelItem item = treeNode.getModelItem();
                ModelItem parentItem = treeNode.getParentTreeNode().getModelItem();
                if (parentItem instanceof MockServicesModelItem) {
                    // Matching is by simple class name, so a subclass with a different name is
                    // ignored.
                    String itemClassName = item.getClass().getSimpleName();
                    if (!"JmsMockService".equals(itemClassName)
                            && !"JdbcMockService".equals(itemClassName)
                            && !"TcpVirtMockService".equals(itemClassName)) {
                        return;
                    }

                    if (!validLicenseExists()) {
                        ModelItem projectItem = ((MockServicesModelItem) parentItem).getProject();
                        UISupport.selectAndShow(projectItem);
                    }
                }
            });


            // In the multiple-panel branch the panel creates its own desktop, so the old contents
            // are transferred after the build.
            if (oldDesktop != null) {
                oldDesktop.transferTo(classicModulePanel.getDesktop());
                oldDesktop = null;
            }
            return classicModulePanel;
        }

    }


    private boolean validLicenseExists() {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // Requires a license for the one module listed; both flags allow the check to show a
        // message and prompt the user.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true)
                .setPromptForValidLicense(true)
                .setValidModules(new LicensedModule[]{LicensedModule.ServiceV});
        return licenseChecker.canProceed(licenseSpec);
    }

    @Override
    protected void initializeUI(JComponent component) {
        super.initializeUI(component);
        // An item already selected elsewhere is shown right away in the freshly built UI.
        ModelItem selectedModelItem = SelectedModelItemProvider.getInstance().getSelectedModelItem();
        if (selectedModelItem != null) {
            display(selectedModelItem);
        }

        // The set is a HashSet, so adding the same panel again has no effect; each rebuild adds
        // its new starter page panel.
        starterPagePanels.add(getComponent().getStarterPagePanel());
    }

    public void reloadOtherStarterPages() {
        // Reloads every registered starter page panel except this module's current one, which is
        // excluded by identity comparison.
        starterPagePanels
                .stream()
                .filter(starterPageDesktopPanel ->
                        starterPageDesktopPanel != getComponent().getStarterPagePanel())
                .forEach(Reloadable::reload);
    }

    protected ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
        return panelBuilderRegistry;
    }

    public boolean hasComponent(String name) {
        ModulePanel modulePanel = getComponent();
        // Returns false when no component has been built yet.
        if (modulePanel != null) {
            return modulePanel.hasComponent(name);
        }
        return false;
    }

    public boolean isComponentVisible(String name) {
        ModulePanel modulePanel = getComponent();
        if (modulePanel != null) {
            return modulePanel.isComponentVisible(name);
        }
        return false;
    }

    @Override
    public void moduleUIPrefsChanged() {
        // check if desktop type is changed - needs whole module rebuild
        if (getDesktopType() != currentDesktopType) {
            // Detaches the old listener and keeps the old desktop so the next buildUI can transfer
            // its contents; otherwise only the desktop applies the new preferences.
            getComponent().getNavigator().removeNavigatorListener(internalSinglePanelNavigatorListener);
            oldDesktop = getComponent().getDesktop();
            super.moduleUIPrefsChanged();
        } else {
            getComponent().getDesktop().moduleUIPrefsChanged();
        }
    }

    /**
     * @return DesktopType loaded from settings
     */
    protected DesktopType loadDesktopTypeFromSettings() {
        // A missing setting defaults to SINGLE_PANEL, any other stored text gives MULTIPLE_PANELS,
        // and SINGLE_PANEL_WITH_SCROLL is never returned.
        String workspaceType = ApplicationEnvironment.getSettings()
                .getString(WorkspaceUISettings.WORKSPACE_TYPE, "Single panel");
        return workspaceType.equals("Single panel") ?
                DesktopType.SINGLE_PANEL : DesktopType.MULTIPLE_PANELS;
    }

    /**
     * An inner class, so it calls updateChildComponentsUI on the enclosing module.
     */
    private class GuiSettingsListener implements SettingsListener {
        @Override
        public void settingChanged(String name, String newValue, String oldValue) {
            if (name.equals(UISettings.COLOR_BLIND_MODE)) {
                updateChildComponentsUI();
            }
        }

        @Override
        public void settingsReloaded() {
            updateChildComponentsUI();
        }
    }

}
