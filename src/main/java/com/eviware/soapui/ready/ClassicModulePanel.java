/*
 * Builds one module's main Swing panel: a horizontal split with the navigator tree on the left and
 * a column on the right holding the main toolbar above a desktop. The navigator sits inside an
 * expandable container that can also show inspectors. Builder gathers the collaborators and fills
 * in defaults, then the private constructor wires the navigator, the desktop, drag and drop and
 * the stored divider position. Event bus handlers respond to license, module, selection, toolbar
 * and view-toggle messages, and most of them rebuild the toolbar on the Swing event thread.
 * Navigator selection fills the inspectors with an overview and a property table, and desktop
 * selection pushes the choice back into the tree. release() unregisters from the bus, and
 * saveNavigatorPosition() persists the layout.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilderProvider;
import com.eviware.soapui.support.components.ExpandableSplitPanel;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.InspectorAdapter;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.dnd.NavigatorDragAndDropable;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropable;
import com.eviware.soapui.support.dnd.handlers.RESTMethodToRESTResourceDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTRequestToRESTMethodDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTResourceToRESTResourceDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTResourceToRESTServiceDropHandler;
import com.eviware.soapui.ui.HistoryAwareDesktop;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorListener;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.StarterPage;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.eviware.soapui.ui.TabbedSoapUIDesktop;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.DesktopListenerAdapter;
import com.eviware.soapui.ui.support.SoapUIDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ModuleSelectedMessage;
import com.welvitro.ready.core.event.ToolbarVisibilityChangeMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ModuleLicenseType;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * Serves as a module panel and as a desktop holder, and answers view-component queries by the
 * names "Inspector", "Properties", "Test Properties" and "Navigator".
 */
public class ClassicModulePanel extends JPanel implements ModulePanel, SoapUIDesktopPanel {

    /**
     * Shared by every instance; the keys built from the module id keep each module's layout
     * separate.
     */
    private static final Settings SETTINGS = ApplicationEnvironment.getSettings();

    /**
     * Fraction of the panel width given to the navigator when no divider position is stored; the
     * navigator toggle action is given it too.
     */
    private static final float MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION = 0.2f;

    /**
     * For a module id "api", the divider key is "API_MAIN_SPLIT_DIVIDER_LOCATION", while the
     * navigator container state uses the id as given, "api_NAVIGATOR".
     */
    private static final String MAIN_SPLIT_DIVIDER_LOCATION_POSTFIX = "_MAIN_SPLIT_DIVIDER_LOCATION";
    private static final String NAVIGATOR_POSTFIX = "_NAVIGATOR";

    private final ExpandableSplitPanel navigatorContainer;
    /**
     * Inspectors currently shown beside the navigator; clearNavigatorInspectors empties this list
     * together with the container.
     */
    private final List<Inspector> navigatorInspectors = new ArrayList<>();

    private final Navigator navigator;
    private final ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    private final ReadyApiUi readyApiUi;
    private final JSplitPane mainSplit;
    private SoapUIDesktop desktop;
    private Workspace workspace;
    private Map<ModuleLicenseType, StarterPage> starterPages;
    private StarterPageDesktopPanel starterPagePanel;
    private ToggleSplitPaneComponentAction navigatorToggleHandler;
    private TogglePropertiesTask testPropertiesToggleHandler;
    /**
     * Becomes true on the first paint, which is when the stored divider location is applied a
     * second time.
     */
    private boolean mainSplitDividerLocationSet;
    private LicensedModule licensedModule;
    private String moduleId;
    private ModuleType moduleType;
    /**
     * Last item taken from a selection message, compared by identity to skip needless rebuilds;
     * license changes reset it to null so the next selection always rebuilds.
     */
    private ModelItem modelItemSelected;
    /**
     * -1 means no stored location, and the proportional default is used.
     */
    private int mainSplitDividerLocation;
    private JToolBar mainToolbar;
    /**
     * Kept apart from the toolbar because every rebuild fetches a new toolbar instance that must
     * get the same visibility.
     */
    private boolean isMainToolbarVisible;


    /**
     * Wires the panel in a fixed order: the navigator and its listeners first, then the desktop,
     * which buildContentPanel needs, then the toolbar column, the split and its stored divider,
     * desktop and tree listeners, drag and drop, desktop init, event bus registration, and finally
     * selecting the workspace so that the listeners added above see the restored selection.
     */
    private ClassicModulePanel(Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry,
                               Map<ModuleLicenseType, StarterPage> starterPages,
                               NavigatorModelItemFilter modelItemfilter, SoapUIDesktop moduleDesktop,
                               DesktopHistory desktopHistory, ReadyApiUi readyApiUi,
                               ActionListBuilderProvider actionListBuilderProvider, LicensedModule licensedModule,
                               String moduleId) {
        super(new BorderLayout());
        this.workspace = workspace;
        this.licensedModule = licensedModule;
        this.panelBuilderRegistry = panelBuilderRegistry;
        this.starterPages = starterPages;
        this.readyApiUi = readyApiUi;

        this.moduleId = moduleId;
        // Handlers compare this type against message and active-module types to decide whether a
        // message concerns this panel.
        moduleType = ModuleType.parse(moduleId);
        isMainToolbarVisible = true;


        navigator = new Navigator(workspace, modelItemfilter, actionListBuilderProvider);

        // Makes this navigator the one held by ApplicationEnvironment.
        ApplicationEnvironment.setNavigator(navigator);

        navigator.addNavigatorListener(new InternalNavigatorListener());

        if (desktopHistory != null) {
            navigator.setDesktopHistory(desktopHistory);
        }

        // Reports the navigator width now and again on every resize, each time as an asynchronous
        // status bar message.
        EventBus.getEventBus().postAsync(new StatusBarMessage(navigator.getWidth()));
        navigator.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
                EventBus.getEventBus().postAsync(new StatusBarMessage(componentEvent.getComponent().getWidth()));
                super.componentResized(componentEvent);
            }
        });

        // A 'custom' SoapUIDesktop could be passed to the editor
        desktop = new HistoryAwareDesktop(moduleDesktop, DesktopHistory.instance());

        // One column that fills the width with no insets, and two rows: the toolbar at its natural
        // height and the content taking the rest; hidemode 1 gives a hidden toolbar zero size so
        // the content moves up.
        JPanel panelWithToolBar = new JPanel(new MigLayout("wrap 1, hidemode 1", "0[grow, fill]0", "0[]0[grow, fill]0"));
        mainToolbar = readyApiUi.getMainToolbar();
        mainToolbar.setVisible(isMainToolbarVisible);
        // Added first so the toolbar sits at index 0; the rebuild runnable reinserts new toolbars
        // at that index.
        panelWithToolBar.add(mainToolbar);

        panelWithToolBar.add(buildContentPanel());

        navigatorContainer = new ExpandableSplitPanel(navigator);
        // The container state is restored before the container goes into the split.
        navigatorContainer.loadState(SETTINGS, moduleId + NAVIGATOR_POSTFIX);
        mainSplit = UISupport.createHorizontalSplit(navigatorContainer, panelWithToolBar);

        // The stored long is narrowed to int; a missing key yields -1.
        mainSplitDividerLocation = (int) SETTINGS.getLong(moduleId.toUpperCase() + MAIN_SPLIT_DIVIDER_LOCATION_POSTFIX, -1L);
        // A proportional location depends on the split's size, which is not known until the panel
        // is laid out, so paint() applies the location once more.
        setSplitDividerLocation(mainSplit, mainSplitDividerLocation);
        // The navigator side gets 10% of any extra width when the panel is resized.
        mainSplit.setResizeWeight(0.1);
        mainSplit.setBorder(ExpandableSplitPanel.EMPTY_BORDER);

        // Selecting a desktop panel selects its model item in the navigator tree.
        desktop.addDesktopListener(new DesktopPanelSelectionDetector());


        JTree mainTree = navigator.getMainTree();
        mainTree.addMouseListener(new StartPageDisplayer(mainTree));

        DragSource dragSource = DragSource.getDefaultDragSource();
        // A drag gesture on the main tree starts a copy or move through this handler, which wraps
        // the navigator as the drag source; the REST drop handlers are registered through static
        // calls.
        SoapUIDragAndDropHandler navigatorDragAndDropHandler = new SoapUIDragAndDropHandler((SoapUIDragAndDropable) new NavigatorDragAndDropable(navigator), 6);
        SoapUIDragAndDropHandler.addDropHandler(new RESTRequestToRESTMethodDropHandler());
        SoapUIDragAndDropHandler.addDropHandler(new RESTMethodToRESTResourceDropHandler());
        SoapUIDragAndDropHandler.addDropHandler(new RESTResourceToRESTResourceDropHandler());
        SoapUIDragAndDropHandler.addDropHandler(new RESTResourceToRESTServiceDropHandler());
        dragSource.createDefaultDragGestureRecognizer(mainTree, DnDConstants.ACTION_COPY_OR_MOVE, navigatorDragAndDropHandler);

        // Called after the selection detector is added, so it is in place before init runs.
        desktop.init();

        add(mainSplit, BorderLayout.CENTER);

        // Expands the rows of projects that have no children.
        removeExpanderIconsForEmptyProjects(navigator);
        registerListeners();

        //Restore projects states
        navigator.selectWorkspace(workspace);
    }

    static Builder withWorkspace(Workspace workspace) {
        return new Builder(workspace);
    }

    /**
     * Creates the navigator and test-properties toggle handlers, registers them and this panel on
     * the bus, and brings each view into line with the UI's recorded visibility;
     * unregisterListeners undoes these registrations.
     */
    private void registerListeners() {
        ReadyApiEventBus eventBus = EventBus.getEventBus();
        navigatorToggleHandler = new ToggleSplitPaneComponentAction("Navigator",
                navigatorContainer, mainSplit, MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION);
        eventBus.register(navigatorToggleHandler);
        // Toggles the navigator once when the UI records it as not visible, so that the panel
        // matches that state.
        if (!readyApiUi.isViewComponentVisible("Navigator")) {
            navigatorToggleHandler.toggle();
        }

        testPropertiesToggleHandler = new TogglePropertiesTask(navigator, workspace);
        eventBus.register(testPropertiesToggleHandler);
        // Test properties stay hidden without the license check passing, whatever the recorded
        // view state says.
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            navigator.setTestPropertiesVisible(false);
        } else {
            boolean isTestPropertiesVisible = readyApiUi.isViewComponentVisible("Test Properties");
            navigator.setTestPropertiesVisible(isTestPropertiesVisible);
        }

        boolean isPropertiesVisible = readyApiUi.isViewComponentVisible("Properties");
        navigatorContainer.setInspectorsVisible(isPropertiesVisible);

        // Registering this panel activates its @Handler methods.
        eventBus.register(this);
    }

    /**
     * Nulling each handler after unregistering makes a repeated call skip them; the panel itself
     * is unregistered every time.
     */
    private void unregisterListeners() {
        ReadyApiEventBus eventBus = EventBus.getEventBus();
        if (navigatorToggleHandler != null) {
            eventBus.unregister(navigatorToggleHandler);
            navigatorToggleHandler = null;
        }
        if (testPropertiesToggleHandler != null) {
            eventBus.unregister(testPropertiesToggleHandler);
            testPropertiesToggleHandler = null;
        }
        eventBus.unregister(this);
    }

    /**
     * Clearing the remembered selection makes the next selection message rebuild the toolbar even
     * for the same item.
     */
    @Handler
    void handleLicenseUpdate(LicenseUpdatedMessage message) {
        modelItemSelected = null;
        rebuildMainToolbar();
    }

    @Handler
    void handleLicenseExpired(LicenseLostMessage message) {
        modelItemSelected = null;
        rebuildMainToolbar();
    }

    /**
     * Only a message for this panel's module type rebuilds the toolbar.
     */
    @Handler
    public void handleModuleSelection(ModuleSelectedMessage message) {
        if (moduleType == message.getModuleType()) {
            rebuildMainToolbar();
        }
    }

    /**
     * Acts only when the active module has this panel's type and the selected item changed by
     * identity; the stored visibility is reapplied before the rebuild is queued.
     */
    @Handler(priority = 80)
    public void handleModelItemSelection(ModelItemSelectionMessage message) {
        ReadyApiModule activeModule = UISupport.getActiveModule();
        if (activeModule == null) {
            return;
        }
        if (moduleType == activeModule.getModuleType()) {
            ModelItem currentModelItemSelected = message.getItemSelected();
            if (modelItemSelected != currentModelItemSelected) {
                modelItemSelected = currentModelItemSelected;
                mainToolbar.setVisible(isMainToolbarVisible);
                rebuildMainToolbar();
            }
        }
    }

    /**
     * The flag is stored so that toolbars fetched by later rebuilds keep the same visibility.
     */
    @Handler
    public void handleToolbarVisibilityChange(ToolbarVisibilityChangeMessage message) {
        isMainToolbarVisible = message.isVisible();
        mainToolbar.setVisible(isMainToolbarVisible);
    }

    /**
     * The right side of the split is the toolbar column built in the constructor; the old toolbar
     * is swapped for a freshly fetched one at index 0 with empty constraints, so it lands in the
     * first row above the content, then the column and the split are revalidated.
     */
    private Runnable getRebuildToolBarRunnable() {
        return () -> {
            if (mainToolbar == null) {
                return;
            }
            JPanel panelWithToolBar = (JPanel) (mainSplit.getRightComponent());
            panelWithToolBar.remove(mainToolbar);
            mainToolbar = readyApiUi.getMainToolbar();
            mainToolbar.setVisible(isMainToolbarVisible);
            mainToolbar.revalidate();
            panelWithToolBar.add(mainToolbar, "", 0);
            panelWithToolBar.revalidate();
            mainSplit.revalidate();
        };
    }

    /**
     * Queued on the Swing event thread because components must be changed there, and bus messages
     * can be posted asynchronously.
     */
    private void rebuildMainToolbar() {
        SwingUtilities.invokeLater(getRebuildToolBarRunnable());
    }

    /**
     * A stored value is in pixels, so 300 places the divider 300 pixels from the left; -1 uses the
     * 0.2 fraction, for example 200 pixels on a 1000-pixel-wide split.
     */
    private void setSplitDividerLocation(JSplitPane splitPane, int splitDividerLocation) {
        if (splitDividerLocation != -1) {
            splitPane.setDividerLocation(splitDividerLocation);
        } else {
            splitPane.setDividerLocation((double) MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION);
        }
    }

    /**
     * On the first paint the panel has a real size, so the divider location is applied once more
     * and the flag keeps this from repeating.
     */
    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        if (!mainSplitDividerLocationSet) {
            mainSplitDividerLocationSet = true;
            setSplitDividerLocation(mainSplit, mainSplitDividerLocation);
        }
    }

    /**
     * The root's children are the projects, with the root at row 0 and child i taken as row i+1;
     * each project with no children of its own is expanded.
     */
    private void removeExpanderIconsForEmptyProjects(Navigator navigator) {
        JTree navigatorTree = navigator.getMainTree();
        TreeModel treeModel = navigatorTree.getModel();
        Object root = treeModel.getRoot();
        for (int i = 0; i < treeModel.getChildCount(root); i++) {
            if (treeModel.getChildCount(treeModel.getChild(root, i)) == 0) {
                navigatorTree.expandRow(i + 1);
            }
        }
    }

    /**
     * Only the BASE entry is used; a null map gives no starter page.
     */
    private StarterPage getStarterPage() {
        if (starterPages == null) {
            return null;
        }
        return starterPages.get(ModuleLicenseType.BASE);
    }

    /**
     * Returns null when there is no starter page; otherwise it reuses the existing starter panel
     * unless that panel was closed, and returns whatever the desktop returns for showing it.
     */
    DesktopPanel showStarterPage() {
        StarterPage starterPage = getStarterPage();
        if (starterPage == null) {
            return null;
        }

        // First check the instance variable; this is for when a user has closed the panel and reopened it from the
        // Navigator
        if (starterPagePanel == null || starterPagePanel.isClosed()) {
            starterPagePanel = new StarterPageDesktopPanel(starterPage);
        }

        return desktop.showDesktopPanel(starterPagePanel);
    }

    private JComponent buildContentPanel() {
        return desktop.getDesktopComponent();
    }

    /**
     * The container and the list are cleared together so that they stay in step.
     */
    private void clearNavigatorInspectors() {
        navigatorContainer.clearInspectors();
        navigatorInspectors.clear();
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public StarterPageDesktopPanel getStarterPagePanel() {
        return starterPagePanel;
    }

    /**
     * "Inspector" flips the desktop inspectors, first recording them as closed when they were
     * visible; "Properties" flips the inspectors in the navigator container; any other name is
     * ignored.
     */
    @Handler
    public void handleToggleViewItemMessage(ToggleViewItemMessage message) {
        String viewComponentName = message.getName();
        if (viewComponentName.equals("Inspector")) {
            boolean inspectorVisible = desktop.areInspectorsVisible();
            desktop.setInspectorClosed(inspectorVisible);
            if (inspectorVisible) {
                desktop.hideInspectors();
            } else {
                desktop.showInspectors();
            }
        } else if (viewComponentName.equals("Properties")) {
            boolean isInspectorsVisible = !navigatorContainer.isInspectorsVisible();
            navigatorContainer.setInspectorsVisible(isInspectorsVisible);
        }
    }

    /**
     * Writes the divider in pixels under the upper-cased key and the container state under the
     * plain module id, the same keys the constructor reads.
     */
    public void saveNavigatorPosition() {
        SETTINGS.setLong(moduleId.toUpperCase() + MAIN_SPLIT_DIVIDER_LOCATION_POSTFIX, mainSplit.getDividerLocation());
        navigatorContainer.saveState(SETTINGS, moduleId + NAVIGATOR_POSTFIX);
    }

    /**
     * Drops bus registrations and navigator inspectors; the layout is persisted only by
     * saveNavigatorPosition.
     */
    @Override
    public void release() {
        unregisterListeners();
        clearNavigatorInspectors();
    }

    /**
     * "Navigator" always exists, while "Inspector" and "Properties" depend on whether inspectors
     * are present; "Test Properties" and unknown names give false.
     */
    @Override
    public boolean hasComponent(String name) {
        switch (name) {
            case "Inspector":
                return getDesktop().hasInspectors();
            case "Properties":
                return this.navigatorContainer.hasInspectors();
            case "Navigator":
                return true;
        }
        return false;
    }

    /**
     * Unlike hasComponent, this also answers "Test Properties", through the navigator.
     */
    @Override
    public boolean isComponentVisible(String name) {
        switch (name) {
            case "Inspector":
                return desktop.areInspectorsVisible();
            case "Properties":
                return navigatorContainer.isInspectorsVisible();
            case "Test Properties":
                return navigator.areTestPropertiesVisible();
            case "Navigator":
                return navigatorContainer.isVisible();
        }
        return false;
    }

    @Override
    public SoapUIDesktop getDesktop() {
        return desktop;
    }

    /**
     * getDesktop returns a history-aware wrapper around the given desktop; the listener is added
     * to the given desktop and init is called on it.
     */
    public void setDesktop(SoapUIDesktop desktop) {
        this.desktop = new HistoryAwareDesktop(desktop, DesktopHistory.instance());
        desktop.addDesktopListener(new DesktopPanelSelectionDetector());
        desktop.init();
    }

    /**
     * The constructor always assigns the desktop, so this is empty only if a null wrapper were
     * set.
     */
    public Optional<SoapUIDesktop> getSoapUIDesktop() {
        return Optional.ofNullable(desktop);
    }

    /**
     * Only the workspace is required; build() supplies a default desktop and action list provider,
     * and every other unset field reaches the panel as null, for example no starter page or no
     * explicit desktop history.
     */
    public static class Builder {
        private final Workspace workspace;
        private SoapUIDesktop desktop;
        private Map<ModuleLicenseType, StarterPage> starterPages;
        private NavigatorModelItemFilter modelItemFilter;
        private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
        private DesktopHistory desktopHistory;
        private ReadyApiUi readyApiUi;
        private ActionListBuilderProvider actionListBuilderProvider;
        private LicensedModule licensedModule;

        public Builder(Workspace workspace) {
            this.workspace = workspace;
        }

        Builder withDesktop(SoapUIDesktop desktop) {
            this.desktop = desktop;
            return this;
        }

        Builder withStarterPages(Map<ModuleLicenseType, StarterPage> starterPages) {
            this.starterPages = starterPages;
            return this;
        }

        Builder withReadyApiUi(ReadyApiUi readyApiUi) {
            this.readyApiUi = readyApiUi;
            return this;
        }

        Builder withLicensedModule(LicensedModule licensedModule) {
            this.licensedModule = licensedModule;
            return this;
        }

        Builder withModelItemFilter(NavigatorModelItemFilter modelItemFilter) {
            this.modelItemFilter = modelItemFilter;
            return this;
        }

        Builder withPanelBuilderRegistry(ReadyApiPanelBuilderRegistry panelBuilderRegistry) {
            this.panelBuilderRegistry = panelBuilderRegistry;
            return this;
        }

        Builder withActionListBuilderProvider(ActionListBuilderProvider actionListBuilderProvider) {
            this.actionListBuilderProvider = actionListBuilderProvider;
            return this;
        }

        /**
         * The default desktop is created from the registry set so far and stored in the builder,
         * so later builds reuse it; the module id keys the stored layout and sets the module type.
         */
        public ClassicModulePanel build(String moduleId) {
            if (desktop == null) {
                desktop = new TabbedSoapUIDesktop(workspace, panelBuilderRegistry);
            }
            if (actionListBuilderProvider == null) {
                actionListBuilderProvider = new ActionListBuilderProvider(new ArrayList<>(),
                        new SoapUIActionListBuilder());
            }
            return new ClassicModulePanel(workspace, panelBuilderRegistry, starterPages, modelItemFilter, desktop,
                    desktopHistory, readyApiUi, actionListBuilderProvider, licensedModule, moduleId);

        }

        Builder withDesktopHistory(DesktopHistory desktopHistory) {
            this.desktopHistory = desktopHistory;
            return this;
        }
    }

    /**
     * A click on row 0, the workspace root, shows the starter page while the workspace has no
     * projects.
     */
    private class StartPageDisplayer extends MouseAdapter {

        private final JTree mainTree;

        StartPageDisplayer(JTree mainTree) {
            this.mainTree = mainTree;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (mainTree.getRowForLocation(e.getX(), e.getY()) == 0 && workspaceHasNoProjects()) {
                showStarterPage();
            }
        }

        /**
         * Projects are the root's children, so a child count of zero means an empty workspace.
         */
        private boolean workspaceHasNoProjects() {
            if (mainTree.getModel().getChildCount(mainTree.getModel().getRoot()) == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Null selections are ignored; a panel's navigator item is force-selected in the tree, and a
     * starter page with no item selects the workspace.
     */
    private final class DesktopPanelSelectionDetector extends DesktopListenerAdapter {
        public void desktopPanelSelected(DesktopPanel desktopPanel) {
            if (desktopPanel == null) {
                return;
            }

            ModelItem modelItem = desktopPanel.getNavigatorModelItem();
            if (modelItem != null) {
                UISupport.forceSelect(modelItem);
            } else if (desktopPanel instanceof StarterPageDesktopPanel) {
                UISupport.forceSelect(workspace);
            }
        }
    }

    /**
     * Rebuilds the navigator inspectors for each selected tree node from the panel builder
     * registry.
     */
    public class InternalNavigatorListener implements NavigatorListener {

        /**
         * At most one table is kept, and it is released when the next node is selected.
         */
        private PropertyHolderTable selectedPropertyHolderTable = null;

        @Override
        public void nodeSelected(SoapUITreeNode treeNode) {
            // Cleared before the null check so that a deselection also empties the inspectors.
            clearNavigatorInspectors();
            if (treeNode == null) {
                return;
            }

            ModelItem modelItem = treeNode.getModelItem();

            if (selectedPropertyHolderTable != null) {
                selectedPropertyHolderTable.release();
                selectedPropertyHolderTable = null;
            }

            // Any property holder gets a table, except projects, which need to be open.
            if ((modelItem instanceof TestPropertyHolder)
                    && (!(modelItem instanceof WsdlProject) || ((WsdlProject) modelItem).isOpen())) {
                selectedPropertyHolderTable = new PropertyHolderTable((TestPropertyHolder) modelItem, null, null,
                        GlobalStyles.NavigatorStyle.BACKGROUND_COLOR);
                if (modelItem instanceof WsdlProject) {
                    WsdlProject project = (WsdlProject) modelItem;
                    // A value change refreshes the whole table model; a move is passed through
                    // with both indexes.
                    EnvironmentListener environmentListener = new EnvironmentListener() {
                        public void propertyValueChanged(Property property) {
                            selectedPropertyHolderTable.getPropertiesModel().fireTableDataChanged();
                        }

                        public void propertyMoved(String propertyName, int oldIndex, int newIndex) {
                            selectedPropertyHolderTable.getPropertiesModel()
                                    .moveProperty(propertyName, oldIndex, newIndex);
                        }
                    };
                    project.addEnvironmentListener(environmentListener);
                    selectedPropertyHolderTable.setEnvironmentListener(environmentListener);
                    project.addProjectListener(selectedPropertyHolderTable.getProjectListener());
                }
            }

            // Inspectors are added only when the builder has an overview panel, so the property
            // table never appears without the overview.
            PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);

            if (panelBuilder != null && panelBuilder.hasOverviewPanel()) {
                Component overviewPanel = panelBuilder.buildOverviewPanel(modelItem);
                String overviewPanelTitle;
                // A properties table supplies its own title; any other overview is titled
                // "Overview".
                if (overviewPanel instanceof JPropertiesTable<?>) {
                    overviewPanelTitle = ((JPropertiesTable<?>) overviewPanel).getTitle();
                } else {
                    overviewPanelTitle = "Overview";
                }

                overviewPanel.setBackground(GlobalStyles.NavigatorStyle.BACKGROUND_COLOR);

                // The overview must be a JComponent, otherwise this cast throws.
                Inspector overviewInspector = new InspectorAdapter((JComponent) overviewPanel, overviewPanelTitle, "");
                navigatorInspectors.add(overviewInspector);
                navigatorContainer.addInspector(overviewInspector);

                if (selectedPropertyHolderTable != null) {
                    selectedPropertyHolderTable.setBackground(GlobalStyles.NavigatorStyle.BACKGROUND_COLOR);

                    if (modelItem instanceof TestPropertyHolder) {
                        Inspector customInspector = new InspectorAdapter(selectedPropertyHolderTable,
                                ((TestPropertyHolder) modelItem).getPropertiesLabel(), "");
                        // An unnamed table is given a name such as
                        // "PropertyHolderTable.WsdlProject", built from the two class names.
                        if (StringUtils.isNullOrEmpty(selectedPropertyHolderTable.getName())) {
                            selectedPropertyHolderTable
                                    .setName(selectedPropertyHolderTable.getClass().getSimpleName() + "."
                                            + modelItem.getClass().getSimpleName());
                        }

                        navigatorInspectors.add(customInspector);
                        navigatorContainer.addInspector(customInspector);
                    }

                    // A disabled overview disables the property table's components too.
                    if (!overviewPanel.isEnabled()) {
                        UISupport.disableComponents(selectedPropertyHolderTable.getComponents());
                    }
                }

                // Visibility is reapplied from the recorded view state after the inspectors are
                // added.
                navigatorContainer.setInspectorsVisible(readyApiUi.isViewComponentVisible("Properties"));

                // Deferred so that the tree has finished handling the selection before it scrolls
                // to the item.
                SwingUtilities.invokeLater(
                        () -> navigator.getMainTree().scrollPathToVisible(navigator.getTreePath(modelItem)));
            }

            // Selecting the workspace node also shows the starter page when one exists.
            if (treeNode instanceof WorkspaceTreeNode) {
                showStarterPage();
            }
        }
    }
}
