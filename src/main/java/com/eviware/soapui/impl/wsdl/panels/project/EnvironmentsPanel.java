/*
 * Builds the Swing editor for a project's environments: a toolbar, a list of environments and a
 * card panel of tabs showing the services, JDBC connections, JMS servers and custom properties of
 * the one selected environment. List row 0 always holds the project's default environment ("No
 * Environment"), so a project environment index is its list row minus one. Selecting a row
 * rebuilds every tab from `selectedEnvironment`, and toolbar and popup actions are enabled from
 * the selection. A right-click pins the clicked row in `selectedEnvEnvIndex`, which
 * `getSelectedIndex` and the selection-provider methods read. A project listener keeps the list in
 * step with additions, removals and switches until `release` unregisters it.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.AddNewEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.CloneEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.CopyEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.EnvironmentsListModel;
import com.eviware.soapui.impl.wsdl.actions.environment.ImportEnvironmentFactory;
import com.eviware.soapui.impl.wsdl.actions.environment.MoveEnvironmentDownAction;
import com.eviware.soapui.impl.wsdl.actions.environment.MoveEnvironmentUpAction;
import com.eviware.soapui.impl.wsdl.actions.environment.RemoveEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.RenameEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.SortEnvironmentsAction;
import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.HighlighterPipeline;
import com.eviware.soapui.impl.wsdl.panels.DataConnectionTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.CustomPropertiesTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointsTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvCustomPropertyTableHeaderRenderer;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentJdbcConnectionPanel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentJmsServerPanel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentPropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.environment.ServicesTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTableWithEmptyState;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.model.environment.ConfigurableEnvironment;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.ProjectDefaultEnvironment;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalDesktopPanelStyles;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.RolloverHighlighter;

public class EnvironmentsPanel extends JPanel implements EnvironmentsPanelSelectionProvider {
    /**
     * Keys of the two cards in `environmentElementsPanel`. `showEnvironmentElementsCard` shows
     * `CARD_EMPTY` unless exactly one list row is selected.
     */
    private static final String CARD_NOT_EMPTY = "NOT_EMPTY";
    private static final String CARD_EMPTY = "EMPTY";

    /**
     * `getServiceTable` compares these strings with `ServiceConfig.Type.Enum.toString()`.
     * `addServiceTab` shows the message-driven type under the Kafka title instead of its own name.
     */
    private static final String KAFKA_TAB_NAME = "Kafka";
    private static final String REST = "REST";
    private static final String GRAPH_QL = "GraphQL";
    private static final String MESSAGE_DRIVEN = "Message-Driven";
    private static final String SOAP = "SOAP";
    private static final String G_RPC = "gRPC";
    /**
     * The %s is filled with the service type string, so the tooltip keeps "Message-Driven" even on
     * the tab titled Kafka.
     */
    private static final String SERVICE_TAB_TIP = "Show %s Services for the Selected Environment";
    private static final String JDBC_CONNECTIONS_TAB = "JDBC";
    private static final String JDBC_CONNECTIONS_TAB_DESCRIPTION = "Show Selected Environment JDBC Connections";
    private static final String JMS_SERVERS_TAB = "JMS";
    private static final String JMS_SERVERS_TAB_DESCRIPTION = "Show Selected Environment JMS Servers";
    private static final String CUSTOM_PROPERTIES_TAB = "Custom Project Properties";
    private static final String CUSTOM_PROPERTIES_TAB_DESCRIPTION = "Show Selected Environment Custom Properties";
    /**
     * List row of the default environment. Project environment N is shown at list row N + 1.
     */
    private static final int DEFAULT_ENVIRONMENT_INDEX = 0;
    private final WsdlProjectPro project;
    private EnvironmentsListModel environmentsListModel;
    private CustomPropertiesTableModel customPropertiesTableModel;
    private JXList environmentsList;
    private PropertyHolderTableWithEmptyState customPropertyTable;
    private RemoveEnvironmentAction removeEnvironmentAction;
    private CloneEnvironmentAction cloneEnvironmentAction;
    private SortEnvironmentsAction sortEnvironmentAction;
    private MoveEnvironmentDownAction moveEnvironmentDownAction;
    private MoveEnvironmentUpAction moveEnvironmentUpAction;
    private CopyEnvironmentAction copyEnvironmentAction;
    /**
     * Set by `updateSelectedEnvironment` from the list's selected value. It is null when no single
     * row is selected. The tab builders read it to bind their tables.
     */
    @CheckForNull
    private ConfigurableEnvironment selectedEnvironment;
    private TabbedPane environmentTabbedPanel;
    private DataConnectionTableModel dataConnectionTableModel;
    private EnvironmentJdbcConnectionPanel jdbcConnectionPanel;
    private EnvironmentJmsServerPanel jmsServerPanel;
    private DefaultDatabaseConnectionContainer dataConnectionContainer;
    private DefaultJmsServerContainer jmsServerContainer;
    /**
     * Suffix a list entry can carry. `removeEnvironmentSuffix` strips it so the name can be looked
     * up in the project.
     */
    public static final String ACTIVE_ENVIRONMENT_POSTFIX = " (active)";
    /**
     * Each services table is paired with the listener registered on it. The listener can then be
     * removed before the table is released and replaced.
     */
    private SoapServicesEnvironmentTable soapServicesTable;
    private InternalTableSelectionListener soapServiceTableSelectionListener;
    private RestServicesEnvironmentTable restServicesTable;
    private InternalTableSelectionListener restServiceTableSelectionListener;
    private GraphQLServicesEnvironmentTable graphQLServicesTable;
    private InternalTableSelectionListener graphQLServiceTableSelectionListener;
    private MessageDrivenServiceEnvironmentTable messageDrivenServiceTable;
    private InternalTableSelectionListener messageDrivenServiceTableSelectionListener;
    private GrpcServicesEnvironmentTable grpcServicesTable;
    private InternalTableSelectionListener grpcServiceTableSelectionListener;
    private RenameEnvironmentAction renameEnvironmentAction;
    private InternalProjectListener projectListener;
    private AddNewEnvironmentAction addNewEnvironmentAction;
    private JSplitPane splitPane;
    private CardLayout environmentElementsCardLayout;
    private JPanel environmentElementsPanel;
    private JPopupMenu environmentListPopup;
    /**
     * Built once in the constructor, before the toolbar that turns each importer into a button.
     */
    private List<EnvironmentImporter> environmentImporters;
    private ActionList environmentListPopupActions;
    /**
     * Sentinel for `selectedEnvIndex`. It equals the -1 that `getSelectedEnvironmentIndex` returns
     * for zero or several selected rows.
     */
    private static final int NO_FOCUSED_ENV = -1;
    private static final int NO_HOVERING_INDEX = -1;
    /**
     * Row pinned by a right-click so popup actions act on the clicked row. It is reset to
     * `NO_FOCUSED_ENV` on every selection change and when the popup is cancelled.
     * `getSelectedIndex` fills it lazily from the single selection.
     */
    private int selectedEnvIndex = NO_FOCUSED_ENV;
    /**
     * Row under the mouse pointer. Updating it only when the row changes avoids repainting on
     * every mouse move inside one row.
     */
    private int hoveredEnvIndex = NO_HOVERING_INDEX;
    /**
     * Source of the localized names and descriptions for the popup actions, keyed by
     * "EnvironmentsPanel.*" entries.
     */
    private static final MessageSupport MESSAGE_SUPPORT = MessageSupport.getMessages(ProWsdlProjectTestSuitesTabPanel.class);

    /**
     * Builds the panel for one project. The order matters: the add action and the importers must
     * exist before `addComponents` puts them on the toolbar. The project listener is registered
     * only after the list and tabs exist, because its callbacks use them. The card is chosen last,
     * and shows the empty message because nothing is selected yet.
     */
    public EnvironmentsPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        this.addNewEnvironmentAction = new AddNewEnvironmentAction(project);
        initEnvironmentImporters();
        addComponents();
        projectListener = new InternalProjectListener();
        this.project.addProjectListener(projectListener);
        showEnvironmentElementsCard();
    }

    /**
     * Asks every registered `ImportEnvironmentFactory` for an import method and wraps each one as
     * an `EnvironmentImporter`. Each call to its `getAction` builds a new `AbstractAction` with
     * the importer's label, tooltip and SVG state icons. The result from `toList()` is
     * unmodifiable and is kept in factory-registry order, which is also the order of the toolbar
     * buttons.
     */
    private void initEnvironmentImporters() {
        environmentImporters = ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(ImportEnvironmentFactory.class).stream()
                .map(ImportEnvironmentFactory::createNewEnvironmentImportMethod)
                .<EnvironmentImporter>map(envImporter -> () -> {
                    AbstractAction action = new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The project-bound import action is fetched on every click and run
                            // with a null event, so it must not rely on the event.
                            envImporter.getImportEnvironmentAction(project).actionPerformed(null);
                        }
                    };
                    action.putValue(Action.NAME, envImporter.getLabel());
                    action.putValue(Action.SHORT_DESCRIPTION, envImporter.getShortDescription());
                    SVGIconUtils.setStateImagesToAction(action, envImporter.getButtonIconPath());
                    return action;
                })
                .toList();
    }

    /**
     * The split pane, and with it the list, is built before the toolbar. The toolbar actions that
     * `enableActions` uses exist only once this method returns, so no list selection event may
     * fire earlier.
     */
    private void addComponents() {
        createSplitPane();
        add(buildToolbar(), BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The right side is built first so `environmentTabbedPanel` and the card layout exist before
     * the list's selection listener can use them. The divider starts 200 pixels from the edge.
     */
    private void createSplitPane() {
        splitPane = UISupport.createVerticalSplit();
        splitPane.setBorder(null);
        splitPane.setRightComponent(buildTabbedEnvironmentElementsPanel());
        splitPane.setLeftComponent(buildEnvironmentsListPanel());
        splitPane.setDividerLocation(200);
    }

    /**
     * Shows the empty-message card for no selection and for a multi-selection, since both give -1.
     */
    private void showEnvironmentElementsCard() {
        environmentElementsCardLayout.show(environmentElementsPanel, (getSelectedEnvironmentIndex() == NO_FOCUSED_ENV) ? CARD_EMPTY : CARD_NOT_EMPTY);
    }

    /**
     * Creates popup-only instances of the environment actions, separate from the toolbar fields.
     * The local up and down actions shadow those fields and leave them untouched. The add action
     * goes straight into the popup and not into `environmentListPopupActions`, so
     * `enableActionsPopUpMenu` never changes it and its icon is kept. "Set active" starts disabled
     * and is enabled by `enableActionsPopUpMenu` just before the popup is shown.
     */
    private void fillEnvironmentListPopup() {
        environmentListPopupActions = new DefaultActionList();
        Action addPopUpEnvironmentAction = new AddNewEnvironmentAction(project);
        addPopUpEnvironmentAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.AddAction.Name"));
        environmentListPopup.add(addPopUpEnvironmentAction);
        environmentListPopup.addSeparator();
        Action activateAction = new SetActiveEnvironmentPopUpMenuAction();
        activateAction.putValue(Action.SHORT_DESCRIPTION, MESSAGE_SUPPORT.get("EnvironmentsPanel.SetActive.Description"));
        activateAction.setEnabled(false);
        Action clonePopUpEnvironmentAction = new CloneEnvironmentAction(project, this);
        clonePopUpEnvironmentAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.CloneAction.Name"));
        Action renamePopUpEnvironmentAction = new RenameEnvironmentAction(project, this);
        renamePopUpEnvironmentAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.RenameAction.Name"));
        Action removePopUpEnvironmentAction = new RemoveEnvironmentAction(project, this);
        removePopUpEnvironmentAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.RemoveAction.Name"));
        Action sortPopUpEnvironmentAction = new SortEnvironmentsAction(project, this);
        sortPopUpEnvironmentAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.SortAction.Name"));
        Action moveEnvironmentUpAction = new MoveEnvironmentUpAction(project, this);
        moveEnvironmentUpAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.MoveUp.Name"));
        Action moveEnvironmentDownAction = new MoveEnvironmentDownAction(project, this);
        moveEnvironmentDownAction.putValue(Action.NAME, MESSAGE_SUPPORT.get("EnvironmentsPanel.MoveDown.Name"));
        environmentListPopupActions.addAction(activateAction);
        environmentListPopupActions.addAction(sortPopUpEnvironmentAction);
        environmentListPopupActions.addSeparator();
        environmentListPopupActions.addAction(clonePopUpEnvironmentAction);
        environmentListPopupActions.addAction(renamePopUpEnvironmentAction);
        environmentListPopupActions.addAction(removePopUpEnvironmentAction);
        environmentListPopupActions.addSeparator();
        environmentListPopupActions.addAction(moveEnvironmentUpAction);
        environmentListPopupActions.addAction(moveEnvironmentDownAction);
        // Icons must be cleared before `ActionSupport.addActions` builds the menu items from these
        // actions.
        deleteIconsFromListPopUpMenu();
        ActionSupport.addActions(environmentListPopupActions, environmentListPopup);
    }

    /**
     * Clears the small icon of each action in the popup list. Because these are the popup's own
     * instances, the toolbar buttons keep their icons.
     */
    private void deleteIconsFromListPopUpMenu() {
        for (Action a : environmentListPopupActions) {
            a.putValue(Action.SMALL_ICON, null);
        }
    }

    /**
     * Handles a double-click. It reads the first selected row, refreshes `selectedEnvironment`
     * from it, and makes it the project's active environment. The default row activates the shared
     * `DefaultEnvironment` instance, not the project's own default environment object.
     */
    private void setActiveEnvironment() {
        int row = -1;
        if (environmentsList != null) {
            row = environmentsList.getSelectedIndex();
        }
        if (row != -1) {
            updateSelectedEnvironment(row);
            if (selectedEnvironment != null) {
                if (selectedEnvironment.isDefault()) {
                    project.setActiveEnvironment(DefaultEnvironment.getInstance());
                } else {
                    project.setActiveEnvironment(selectedEnvironment);
                }
            }
        }
    }

    /**
     * Handles the popup's "set active" item through `getSelectedIndex`, so it acts on the
     * right-clicked row. Row 0 activates `DefaultEnvironment`. Any other row is looked up by its
     * display name with the suffix stripped, so "Staging (active)" resolves "Staging". If no
     * environment has that name, nothing changes.
     */
    private void setActiveEnvironmentPopUpMenu() {
        int row = -1;
        if (environmentsList != null) {
            row = getSelectedIndex();
        }
        if (row != -1 && project != null) {
            if (row == DEFAULT_ENVIRONMENT_INDEX) {
                project.setActiveEnvironment(DefaultEnvironment.getInstance());
            } else {
                Environment clickedEnvironment = project.getEnvironmentByName(removeEnvironmentSuffix(environmentsList.getElementAt(row).toString()));
                if (clickedEnvironment != null) {
                    project.setActiveEnvironment(clickedEnvironment);
                }
            }
        }
    }

    /**
     * Builds the environment list and connects its behavior. Dragging reorders environments. The
     * selection listener rebuilds the tabs, and the mouse handlers show the popup, activate on
     * double-click and track hover. The list model comes from the project and provides row 0 for
     * the default environment.
     */
    private Component buildEnvironmentsListPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        environmentsListModel = new EnvironmentsListModel(project);
        environmentsList = new JXList(environmentsListModel);
        // Rollover must be on for `RolloverHighlighter` to paint the hovered row with its own
        // background.
        environmentsList.setRolloverEnabled(true);
        HighlighterPipeline highlighterPipeline = new HighlighterPipeline();
        highlighterPipeline.addHighlighter(new RolloverHighlighter(GlobalStyles.EnvironmentList.HOVERED_ROW_BACKGROUND_COLOR, GlobalStyles.Common.ENABLED_TEXT_COLOR));
        environmentsList.setHighlighters(highlighterPipeline.getHighlighters());
        environmentsList.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        // Multi-selection is allowed. Most actions are disabled while more than one row is
        // selected, and the copy action and the plural getters work on all selected rows.
        environmentsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        environmentsList.setCellRenderer(getRenderer());
        // A fixed 25-pixel row height lets the list skip measuring every cell.
        environmentsList.setFixedCellHeight(25);

        environmentsList.setDragEnabled(true);
        environmentsList.setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent comp) {
                // Only MOVE is offered, because a drop reorders the project's environments and
                // never copies them.
                return TransferHandler.MOVE;
            }

            @Override
            public Transferable createTransferable(JComponent comp) {
                // The payload is the selected list row as text. With a multi-selection
                // `getSelectedIndex` returns the lowest selected row, so only that environment
                // moves.
                return new StringSelection(String.valueOf(environmentsList.getSelectedIndex()));
            }

            @Override
            public boolean canImport(TransferSupport support) {
                // Rejects dragging the default row and dropping onto row 0, so the default
                // environment stays at the top.
                return support.isDataFlavorSupported(DataFlavor.stringFlavor)
                        && environmentsList.getSelectedIndex() != 0
                        && ((JList.DropLocation) support.getDropLocation()).getIndex() != 0;
            }

            @Override
            public boolean importData(TransferSupport support) {
                try {
                    // Turns the transferred row back into an int. The payload came from
                    // `createTransferable`, so it is always a decimal row number.
                    int sourceEnvironmentId = Integer.parseInt(
                            (String) support.getTransferable()
                                    .getTransferData(DataFlavor.stringFlavor));

                    JList.DropLocation dl =
                            (JList.DropLocation) support.getDropLocation();

                    // list row 0 holds the default environment, so project indices are shifted by one
                    Environment environment = project.getEnvironmentAt(sourceEnvironmentId - 1);
                    // The project has no environment at that position, so the drop is refused.
                    if (environment == null) {
                        return false;
                    }
                    int newIndex = dl.getIndex();
                    // A drop location index of -1 means no target row, so the drop is refused.
                    if (newIndex == -1) {
                        return false;
                    }
                    // Converts the target list row to a project index. For example, dragging row 1
                    // (project 0) onto row 3 gives `newIndex` 2. Analytics then records 2 − 1 > 0
                    // as "down".
                    newIndex--;
                    // If the project does not accept the move, the drop is still reported as
                    // handled, but the list is neither refreshed nor tracked.
                    if (!project.setEnvironmentIndex(environment, newIndex)) {
                        return true;
                    }
                    // `updateList` takes a project index and adds one back to select the moved
                    // row.
                    updateList(newIndex);
                    Analytics.trackAction(ReadyApiActions.REORDER_ENVIRONMENTS,
                            new String[]{"usedDragAndDrop", Boolean.TRUE.toString(), "moveEnvironment",
                                    newIndex - sourceEnvironmentId > 0 ? "down" : "up"});
                    return true;
                } catch (UnsupportedFlavorException | IOException e) {
                    return false;
                }
            }
        });

        environmentListPopup = new JPopupMenu();
        // Repaints when the popup opens or closes so cell rendering can follow the popup.
        // Cancelling also drops the pinned right-click row.
        environmentListPopup.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                environmentsList.repaint();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                environmentsList.repaint();
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
                selectedEnvIndex = NO_FOCUSED_ENV;
                environmentsList.repaint();
            }
        });

        // Runs on every selection change. The pinned row is cleared so `getSelectedIndex`
        // recomputes it. The card, `selectedEnvironment` and the toolbar actions are then
        // refreshed, and every tab is rebuilt for the new environment.
        environmentsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent arg0) {
                selectedEnvIndex = NO_FOCUSED_ENV;
                int row = getSelectedEnvironmentIndex();
                showEnvironmentElementsCard();
                updateSelectedEnvironment(row);
                enableActions(row, selectedEnvironment == null ? false : selectedEnvironment.isDefault(),
                        environmentsList.getSelectedValuesList().size() > 1);
                // Only a tab after the first is remembered. When the first tab was selected the
                // title is null, and the rebuilt pane keeps its own selection.
                int selectedTabIndex = environmentTabbedPanel.getSelectedIndex();
                String selectedTab = (selectedTabIndex > 0) ? environmentTabbedPanel.getTitleAt(selectedTabIndex) : null;
                // Tabs are rebuilt from scratch. Each service type gets a tab only if the
                // environment has services of that type, in `EnvironmentUtils.getServiceTypes`
                // order. JDBC and JMS tabs appear only if their containers hold at least one
                // resource. The custom properties tab is always added, last.
                environmentTabbedPanel.removeAll();
                for (ServiceConfig.Type.Enum serviceType : EnvironmentUtils.getServiceTypes()) {
                    if (isServicePresent(selectedEnvironment, serviceType)) {
                        addServiceTab(serviceType);
                    }
                }
                if (isJDBCConnectionPresent(selectedEnvironment)) {
                    addJDBCTab();
                }
                if (isJMSPresent(selectedEnvironment)) {
                    addJMSTab();
                }

                addCustomPropertyTab();

                selectTabWithTitle(selectedTab);
                // The tab pane is enabled here even when nothing is selected. In that case the
                // empty card is showing instead.
                environmentTabbedPanel.setEnabled(true);

            }

        });

        // On a right-click over a row: if the row belongs to the current multi-selection, that
        // selection is kept. Otherwise the row is pinned and becomes the only selection. Selecting
        // it fires the selection listener, which clears the pin again. `getSelectedIndex` then
        // recomputes it from the single selection, which is the clicked row.
        environmentsList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (e.getButton() == MouseEvent.BUTTON3) {
                    int clickedEnvironmentIndex = getClickedEnvironmentIndex(e.getPoint());
                    // -1 means the click fell outside every row, for example in the empty space
                    // below the last one, so no popup appears.
                    if (clickedEnvironmentIndex != -1) {
                        boolean multiselect =
                                environmentsList.getSelectedIndices().length > 1
                                        && environmentsList.isSelectedIndex(clickedEnvironmentIndex);

                        if (!multiselect) {
                            selectedEnvIndex = clickedEnvironmentIndex;
                            environmentsList.setSelectedIndex(clickedEnvironmentIndex);
                        }
                        enableActionsPopUpMenu(multiselect);
                        environmentListPopup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    // A right-click never reaches the double-click handling below, so it cannot
                    // activate an environment.
                    return;
                }
                // Single clicks only change the selection, which the list handles itself. Only the
                // second click of any other button activates.
                if (e.getClickCount() < 2) {
                    return;
                }
                setActiveEnvironment();
            }

            // Clearing the hover row when the pointer leaves means no row stays painted as
            // hovered.
            public void mouseExited(MouseEvent e) {
                hoveredEnvIndex = NO_HOVERING_INDEX;
                environmentsList.repaint();
            }

        });

        environmentsList.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point hoveredPoint = e.getPoint();
                int index = environmentsList.locationToIndex(hoveredPoint);
                if (index != hoveredEnvIndex) {
                    hoveredEnvIndex = index;
                    environmentsList.repaint();
                }
            }
        });

        // The scroll pane gets a one-pixel bottom border. The popup is filled last, once
        // `environmentListPopup` exists.
        CommonJScrollPane commonJScrollPane = new CommonJScrollPane(environmentsList);
        commonJScrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR));
        panel.add(commonJScrollPane);
        fillEnvironmentListPopup();
        return panel;
    }

    /**
     * Selects the first tab whose title equals the given one. A null or empty title, or one that
     * no longer exists, leaves the selection unchanged.
     */
    private void selectTabWithTitle(String title) {
        if (StringUtils.hasContent(title)) {
            for (int i = 0; i < this.environmentTabbedPanel.getTabCount(); i++) {
                if (title.equals(this.environmentTabbedPanel.getTitleAt(i))) {
                    this.environmentTabbedPanel.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    /**
     * The index is only tested against -1. The environment itself is found from the first selected
     * value's display name with the suffix stripped. "No Environment" maps to the project's
     * default environment. Any other name is looked up in the project and cast to
     * `ConfigurableEnvironment`. With a null project the previous value is kept.
     */
    private void updateSelectedEnvironment(int environmentIndex) {
        if (environmentIndex != -1) {
            if (project != null) {
                String selectedName = removeEnvironmentSuffix(environmentsList.getSelectedValue().toString());
                if ("No Environment".equals(selectedName)) {
                    selectedEnvironment = project.getDefaultEnvironment();
                } else {
                    selectedEnvironment = (ConfigurableEnvironment) project.getEnvironmentByName(selectedName);
                }
            }
        } else {
            selectedEnvironment = null;
        }
    }

    /**
     * A null environment or service type counts as "no services", so no tab is added.
     */
    private boolean isServicePresent(ConfigurableEnvironment environment, ServiceConfig.Type.Enum serviceType) {
        if (environment != null && serviceType != null) {
            return environment.isServiceTypePresent(serviceType);
        } else {
            return false;
        }
    }

    /**
     * True only for a non-null container with at least one resource, so an environment without
     * JDBC connections gets no JDBC tab.
     */
    private boolean isJDBCConnectionPresent(ConfigurableEnvironment environment) {
        if (environment != null && environment.getDatabaseConnectionContainer() != null) {
            if (environment.getDatabaseConnectionContainer().getResourceCount() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same rule as the JDBC check, applied to the JMS server container.
     */
    private boolean isJMSPresent(ConfigurableEnvironment environment) {
        if (environment != null && environment.getJmsServerContainer() != null) {
            if (environment.getJmsServerContainer().getResourceCount() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Adds one service tab. It is called only after `isServicePresent` returned true, so
     * `selectedEnvironment` is non-null when `getServiceTable` dereferences it. The table's
     * component is cast to `JScrollPane` to remove its border. A type without a table builder adds
     * no tab.
     */
    private void addServiceTab(ServiceConfig.Type.Enum serviceType) {
        String tabTitle = serviceType.toString();
        if (tabTitle.equals(MESSAGE_DRIVEN)) {
            tabTitle = KAFKA_TAB_NAME;
        }
        AbstractServicesEnvironmentTable servicesTable = getServiceTable(serviceType);
        if (selectedEnvironment != null && servicesTable != null) {
            JScrollPane component = (JScrollPane) servicesTable.getComponent();
            component.setBorder(BorderFactory.createEmptyBorder());
            environmentTabbedPanel.addTab(tabTitle, null, component, String.format(SERVICE_TAB_TIP, serviceType));
        }
    }

    /**
     * Picks the table model by environment kind. The project default environment gets an
     * `EndpointsTableModel`. Every other environment is cast to `EnvironmentImpl` for a
     * `ServicesTableModel`. The model is created before the type is checked, and a type string not
     * matched below returns null.
     */
    private AbstractServicesEnvironmentTable getServiceTable(ServiceConfig.Type.Enum serviceType) {
        EndpointDataTableModel tableModel = selectedEnvironment instanceof ProjectDefaultEnvironment ?
                new EndpointsTableModel(serviceType, (ProjectDefaultEnvironment) selectedEnvironment) :
                new ServicesTableModel(serviceType, (EnvironmentImpl) selectedEnvironment);
        switch (serviceType.toString()) {
            case REST:
                return buildRestServicesTable(tableModel);
            case GRAPH_QL:
                return buildGraphQLServicesTable(tableModel);
            case MESSAGE_DRIVEN:
                return buildMessageDrivenServiceTable(tableModel);
            case SOAP:
                return buildSoapServicesTable(tableModel);
            case G_RPC:
                return buildGrpcServicesTable(tableModel);
        }
        return null;
    }

    /**
     * Ends any cell edit in the JDBC table being replaced, then builds a new panel for the
     * selected environment. Afterwards the container is set on the model again and a data-changed
     * event is fired, so the model's listeners see the rows of the new environment.
     */
    private void addJDBCTab() {
        if (this.jdbcConnectionPanel != null) {
            UISupport.stopCellEditing(this.jdbcConnectionPanel.getResourceTable());
        }
        environmentTabbedPanel.addTab(JDBC_CONNECTIONS_TAB, null, buildJdbcConnectionsTab(),
                JDBC_CONNECTIONS_TAB_DESCRIPTION);
        UISupport.setFocusOnTab(environmentTabbedPanel);
        if (selectedEnvironment != null && dataConnectionTableModel != null) {
            dataConnectionContainer = selectedEnvironment.getDatabaseConnectionContainer();
            dataConnectionTableModel.setResourceContainer(dataConnectionContainer);
            dataConnectionTableModel.fireTableDataChanged();
        }
    }

    /**
     * Ends any cell edit in the old JMS table before a new panel replaces it.
     */
    private void addJMSTab() {
        if (this.jmsServerPanel != null) {
            UISupport.stopCellEditing(this.jmsServerPanel.getResourceTable());
        }
        environmentTabbedPanel.addTab(JMS_SERVERS_TAB, null, buildJmsServersTab(),
                JMS_SERVERS_TAB_DESCRIPTION);
    }

    /**
     * Ends any cell edit in the old properties table, then builds a new one. The new table is
     * bound to the selected environment, its model refreshed and its empty-state view updated.
     * Without an environment the table stays unbound.
     */
    private void addCustomPropertyTab() {
        if (this.customPropertyTable != null) {
            UISupport.stopCellEditing(this.customPropertyTable.getPropertiesTable());
        }
        environmentTabbedPanel.addTab(CUSTOM_PROPERTIES_TAB, null, buildCustomPropertiesTab(),
                CUSTOM_PROPERTIES_TAB_DESCRIPTION);
        if (selectedEnvironment != null && customPropertiesTableModel != null) {
            customPropertyTable.setSelectedEnvironment(selectedEnvironment);
            customPropertiesTableModel.setEnvironment(selectedEnvironment);
            customPropertiesTableModel.fireTableDataChanged();
            customPropertyTable.switchEmptyState();
        }
    }


    /**
     * Uses the default label renderer, adds the list border, and overrides the colors only for
     * selected rows. Unselected rows keep the list and highlighter colors.
     */
    private ListCellRenderer<? super String> getRenderer() {
        return new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                listCellRendererComponent.setBorder(EnvironmentsEditorStyle.ENVIRONMENT_LIST_BORDER);
                if (isSelected) {
                    listCellRendererComponent.setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
                    listCellRendererComponent.setForeground(GlobalStyles.Fonts.REGULAR_COLOR);
                }
                return listCellRendererComponent;
            }
        };
    }

    /**
     * `locationToIndex` returns the nearest row even for a point below the last row. So the point
     * must also lie inside the bounds of rows 0 through index. For example, a click under the last
     * of three rows maps to row 2, fails this test and returns -1.
     */
    private int getClickedEnvironmentIndex(Point point) {
        int index = environmentsList.locationToIndex(point);
        if (index > -1 && !environmentsList.getCellBounds(0, index).contains(point)) {
            return -1;
        }
        return index;
    }

    /**
     * Returns the row only when exactly one is selected. It returns -1 for no selection and for a
     * multi-selection.
     */
    private int getSelectedEnvironmentIndex() {
        return environmentsList != null && environmentsList.getSelectedIndices().length == 1 ? environmentsList.getSelectedIndex() : -1;
    }

    /**
     * Sets the popup state before showing it. Remove, rename, clone and move need a single,
     * non-default environment, read through the pinned row. "Set active" needs a single row. Sort
     * is always enabled. The add action is not in this list and is untouched.
     */
    private void enableActionsPopUpMenu(boolean multiselect) {
        for (Action action : environmentListPopupActions) {
            if (action instanceof RemoveEnvironmentAction || action instanceof RenameEnvironmentAction || action instanceof CloneEnvironmentAction || action instanceof MoveEnvironmentUpAction || action instanceof MoveEnvironmentDownAction) {
                action.setEnabled(!multiselect && !"No Environment".equals(getSelectedEnvironmentRealName()));
            } else {
                if (action instanceof SetActiveEnvironmentPopUpMenuAction) {
                    action.setEnabled(!multiselect);
                    continue;
                }
                action.setEnabled(true);
            }
        }
    }

    /**
     * Sets the toolbar state from the selection. Move down needs a row below: with 4 rows and row
     * 2 selected, 4 > 3 enables it; with row 3 selected, 4 > 4 disables it. Move up needs a row
     * above 1, since row 1 is the first project environment and row 0 is fixed.
     */
    private void enableActions(int selectedItem, boolean isDefaultSelected, boolean multiSelect) {
        boolean hasSelectedItem = selectedItem != NO_FOCUSED_ENV;
        removeEnvironmentAction.setEnabled(hasSelectedItem && !isDefaultSelected && !multiSelect);
        cloneEnvironmentAction.setEnabled(hasSelectedItem && !isDefaultSelected && !multiSelect);
        environmentTabbedPanel.setEnabled(hasSelectedItem);
        renameEnvironmentAction.setEnabled(hasSelectedItem && !isDefaultSelected && !multiSelect);
        sortEnvironmentAction.setEnabled(hasSelectedItem && !multiSelect);
        moveEnvironmentDownAction.setEnabled(environmentsList != null && environmentsList.getElementCount() > selectedItem + 1 && !isDefaultSelected && !multiSelect);
        moveEnvironmentUpAction.setEnabled(selectedItem > 1 && !isDefaultSelected && !multiSelect);
        copyEnvironmentAction.setEnabled(isCopyActionPossible(hasSelectedItem || multiSelect));
    }

    /**
     * Any selection, single or multiple, qualifies. The target must be another open project,
     * compared by identity with this one.
     */
    private boolean isCopyActionPossible(boolean hasSelectedItems) {
        //copy action enabled only when another project is open
        if (!hasSelectedItems) {
            return false;
        }
        return ApplicationEnvironment.getWorkspace().getProjectList()
                .stream()
                .anyMatch(targetProject -> targetProject.isOpen() && targetProject != project);
    }

    /**
     * Adds the toolbar buttons in this order: add, one per importer, remove, rename, clone, sort,
     * move up, move down, copy. The action fields set here are the ones `enableActions` updates.
     * Only sort is enabled explicitly at creation.
     */
    private Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        JButton addNewEnvironmentButton = UISupport.createToolbarButton(addNewEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(addNewEnvironmentButton);
        toolbar.addFixed(addNewEnvironmentButton);
        for (EnvironmentImporter importer : environmentImporters) {
            toolbar.addFixed(UISupport.createToolbarButton(importer.getAction()));
        }
        removeEnvironmentAction = new RemoveEnvironmentAction(project, this);
        JButton removeEnvironmentActionButton = UISupport.createToolbarButton(removeEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(removeEnvironmentActionButton);
        toolbar.addFixed(removeEnvironmentActionButton);
        renameEnvironmentAction = new RenameEnvironmentAction(project, this);
        JButton renameEnvironmentActionJButton = UISupport.createToolbarButton(renameEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(renameEnvironmentActionJButton);
        toolbar.addFixed(renameEnvironmentActionJButton);
        cloneEnvironmentAction = new CloneEnvironmentAction(project, this);
        JButton cloneEnvironmentActionButton = UISupport.createToolbarButton(cloneEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(cloneEnvironmentActionButton);
        toolbar.addFixed(cloneEnvironmentActionButton);
        sortEnvironmentAction = new SortEnvironmentsAction(project, this);
        sortEnvironmentAction.setEnabled(true);
        JButton sortEnvironmentActionButton = UISupport.createToolbarButton(sortEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(sortEnvironmentActionButton);
        toolbar.addFixed(sortEnvironmentActionButton);
        moveEnvironmentUpAction = new MoveEnvironmentUpAction(project, this);
        JButton moveEnvironmentUpActionButton = UISupport.createToolbarButton(moveEnvironmentUpAction);
        UISupport.setFocusOnBorderLessButton(moveEnvironmentUpActionButton);
        toolbar.addFixed(moveEnvironmentUpActionButton);
        moveEnvironmentDownAction = new MoveEnvironmentDownAction(project, this);
        JButton moveEnvironmentDownActionButton = UISupport.createToolbarButton(moveEnvironmentDownAction);
        UISupport.setFocusOnBorderLessButton(moveEnvironmentDownActionButton);
        toolbar.addFixed(moveEnvironmentDownActionButton);
        copyEnvironmentAction = new CopyEnvironmentAction(project, this);
        JButton copyEnvironmentActionButton = UISupport.createToolbarButton(copyEnvironmentAction);
        UISupport.setFocusOnBorderLessButton(copyEnvironmentActionButton);
        toolbar.addFixed(copyEnvironmentActionButton);
        toolbar.setBorder(EnvironmentsEditorStyle.ENVIRONMENTS_PANEL_TOOLBAR_BORDER);
        return toolbar;
    }

    /**
     * Wraps the tab pane in the `CARD_NOT_EMPTY` card and adds the "Select an Environment" message
     * as `CARD_EMPTY`. The card panel, not the tab pane, is what goes into the split pane.
     */
    private Component buildTabbedEnvironmentElementsPanel() {
        environmentTabbedPanel = new TabbedPane();
        JPanel tabPanel = UISupport.createTabPanel(environmentTabbedPanel, false);
        tabPanel.setBorder(EnvironmentsEditorStyle.TAB_PANE_MARGIN_BORDER);
        environmentElementsCardLayout = new CardLayout();
        environmentElementsPanel = new JPanel(environmentElementsCardLayout);
        environmentElementsPanel.add(tabPanel, CARD_NOT_EMPTY);
        environmentElementsPanel.add(GlobalDesktopPanelStyles.createEmptyMessage("Select an Environment to configure"), CARD_EMPTY);
        environmentElementsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR));
        return environmentElementsPanel;
    }

    /**
     * Releases the previous table and model before building new ones, because every selection
     * change calls this. Column 0 keeps its default renderer. Every column from index 1 on gets
     * the value renderer from `EnvironmentPropertyHolderTable`.
     */
    private Component buildCustomPropertiesTab() {
        if (this.customPropertyTable != null) {
            this.customPropertyTable.release();
        }
        if (this.customPropertiesTableModel != null) {
            this.customPropertiesTableModel.release();
        }
        this.customPropertiesTableModel = new CustomPropertiesTableModel(project);
        customPropertyTable = new EnvironmentPropertyHolderTable(project, customPropertiesTableModel, null);
        JXToolBar toolBar = customPropertyTable.getToolbar();
        toolBar.setBorder(EnvironmentsEditorStyle.TOOLBAR_MARGIN_BORDER);
        JComponent propertiesComponent = customPropertyTable.getPropertiesComponent();
        propertiesComponent.setBorder(BorderFactory.createEmptyBorder());
        JTable propsTable = customPropertyTable.getPropertiesTable();
        JTableHeader propsTableHeader = propsTable.getTableHeader();
        propsTableHeader.setDefaultRenderer(new EnvCustomPropertyTableHeaderRenderer());
        propsTableHeader.setBorder(EnvironmentsEditorStyle.CUSTOM_PROPERTIES_TABLE_HEADER_BORDER);
        final TableColumnModel model = propsTable.getColumnModel();
        final TableCellRenderer renderer = ((EnvironmentPropertyHolderTable) customPropertyTable).createEnvCustomPropertyTableValueColumnRenderer();
        for (int columnIndex = 1; columnIndex < model.getColumnCount(); columnIndex++) {
            model.getColumn(columnIndex).setCellRenderer(renderer);
        }
        return customPropertyTable;
    }

    /**
     * Each service table builder detaches its listener and releases the previous table before
     * replacing it. It needs a non-null `selectedEnvironment` for the environment name. A new
     * listener is bound to the new table.
     */
    private RestServicesEnvironmentTable buildRestServicesTable(EndpointDataTableModel tableModel) {
        if (restServicesTable != null) {
            restServicesTable.removeListSelectionListener(restServiceTableSelectionListener);
            restServicesTable.release();
        }
        restServicesTable = new RestServicesEnvironmentTable(tableModel, project, selectedEnvironment.getName());
        restServiceTableSelectionListener = new InternalTableSelectionListener(restServicesTable);
        restServicesTable.addListSelectionListener(restServiceTableSelectionListener);

        return restServicesTable;
    }

    /**
     * Same replace-and-rebind sequence as the REST table, for GraphQL.
     */
    private GraphQLServicesEnvironmentTable buildGraphQLServicesTable(EndpointDataTableModel tableModel) {
        if (graphQLServicesTable != null) {
            graphQLServicesTable.removeListSelectionListener(graphQLServiceTableSelectionListener);
            graphQLServicesTable.release();
        }
        graphQLServicesTable = new GraphQLServicesEnvironmentTable(tableModel, project, selectedEnvironment.getName());
        graphQLServiceTableSelectionListener = new InternalTableSelectionListener(graphQLServicesTable);
        graphQLServicesTable.addListSelectionListener(graphQLServiceTableSelectionListener);

        return graphQLServicesTable;
    }

    /**
     * Same replace-and-rebind sequence, for the message-driven table shown under the Kafka tab.
     */
    private MessageDrivenServiceEnvironmentTable buildMessageDrivenServiceTable(EndpointDataTableModel tableModel) {
        if (messageDrivenServiceTable != null) {
            messageDrivenServiceTable.removeListSelectionListener(messageDrivenServiceTableSelectionListener);
            messageDrivenServiceTable.release();
        }
        messageDrivenServiceTable = new MessageDrivenServiceEnvironmentTable(tableModel, project, selectedEnvironment.getName());
        messageDrivenServiceTableSelectionListener = new InternalTableSelectionListener(messageDrivenServiceTable);
        messageDrivenServiceTable.addListSelectionListener(messageDrivenServiceTableSelectionListener);

        return messageDrivenServiceTable;
    }

    /**
     * Same replace-and-rebind sequence, for SOAP.
     */
    private SoapServicesEnvironmentTable buildSoapServicesTable(EndpointDataTableModel tableModel) {
        if (soapServicesTable != null) {
            soapServicesTable.removeListSelectionListener(soapServiceTableSelectionListener);
            soapServicesTable.release();
        }
        soapServicesTable = new SoapServicesEnvironmentTable(tableModel, project, selectedEnvironment.getName());
        soapServiceTableSelectionListener = new InternalTableSelectionListener(soapServicesTable);
        soapServicesTable.addListSelectionListener(soapServiceTableSelectionListener);
        return soapServicesTable;
    }

    /**
     * Same replace-and-rebind sequence, for gRPC.
     */
    private GrpcServicesEnvironmentTable buildGrpcServicesTable(EndpointDataTableModel tableModel) {
        if (grpcServicesTable != null) {
            grpcServicesTable.removeListSelectionListener(grpcServiceTableSelectionListener);
            grpcServicesTable.release();
        }
        grpcServicesTable = new GrpcServicesEnvironmentTable(tableModel, project, selectedEnvironment.getName());
        grpcServiceTableSelectionListener = new InternalTableSelectionListener(grpcServicesTable);
        grpcServicesTable.addListSelectionListener(grpcServiceTableSelectionListener);

        return grpcServicesTable;
    }

    /**
     * With a selected environment, this creates a fresh model and panel over its database
     * connection container. Without one, it returns whatever panel the field already holds.
     */
    private Component buildJdbcConnectionsTab() {
        if (selectedEnvironment != null) {
            dataConnectionTableModel = new DataConnectionTableModel();
            dataConnectionContainer = selectedEnvironment.getDatabaseConnectionContainer();
            dataConnectionTableModel.setResourceContainer(dataConnectionContainer);
            jdbcConnectionPanel = new EnvironmentJdbcConnectionPanel(project, dataConnectionContainer);
        }
        return jdbcConnectionPanel;
    }

    /**
     * Same as the JDBC builder, for the JMS server container. With no selection it returns the
     * panel the field already holds.
     */
    private Component buildJmsServersTab() {
        if (selectedEnvironment != null) {
            jmsServerContainer = selectedEnvironment.getJmsServerContainer();
            jmsServerPanel = new EnvironmentJmsServerPanel(project, jmsServerContainer);
        }
        return jmsServerPanel;
    }

    /**
     * Keeps the list in step with project events, turning project indices into list rows by adding
     * one for the default row.
     */
    private class InternalProjectListener extends ProjectListenerAdapter {
        public void environmentAdded(Environment env) {
            showEnvironmentElementsCard();
            // The new environment is last, and row 0 shifts everything by one. So its list row
            // equals the new environment count: with 3 environments after the add, it sits at row
            // 3.
            int adjustedIndex = project.getEnvironmentCount();
            environmentsListModel.fireIntervalAdded(this, adjustedIndex, adjustedIndex);
            // The last model row is converted to a view row before selecting it, so the new
            // environment is selected and scrolled into view. That in turn fires the selection
            // listener, which rebuilds the tabs.
            int selectedIndex = environmentsList.convertIndexToView(environmentsListModel.getSize() - 1);
            environmentsList.setSelectedIndex(selectedIndex);
            environmentsList.ensureIndexIsVisible(selectedIndex);
        }

        public void environmentRemoved(Environment env, int index) {
            showEnvironmentElementsCard();
            // Project index 2 is list row 3. The tabs are cleared because they may still show the
            // removed environment.
            int adjustedIndex = index + 1;
            environmentsListModel.fireIntervalRemoved(this, adjustedIndex, adjustedIndex);
            environmentTabbedPanel.removeAll();

        }

        /**
         * Switching the active environment changes which entry carries the active suffix, so all
         * rows are redrawn. The previous selected row is then selected again and scrolled into
         * view.
         */
        public void environmentSwitched(Environment environment) {
            int selectedIndex = environmentsList.getSelectedIndex();
            environmentsListModel.fireContentsChanged(this, 0, environmentsListModel.size());
            environmentsList.setSelectedIndex(selectedIndex);
            environmentsList.ensureIndexIsVisible(selectedIndex);
        }
    }

    /**
     * Strips one trailing " (active)", so "Dev (active)" becomes "Dev". Names without it are
     * returned unchanged, and null or empty input returns "".
     */
    public static String removeEnvironmentSuffix(String name) {
        if (StringUtils.hasContent(name)) {
            return name.endsWith(ACTIVE_ENVIRONMENT_POSTFIX) ? name.substring(0, name.length() - ACTIVE_ENVIRONMENT_POSTFIX.length()) : name;
        } else {
            return "";
        }
    }


    /**
     * Listens to one services table. When a row is selected, it passes the service at that row of
     * `selectedEnvironment` to the table. For a type that `EnvironmentImpl` does not support, it
     * clears the selected service on every services table.
     */
    private class InternalTableSelectionListener implements ListSelectionListener {
        private AbstractServicesEnvironmentTable table;

        InternalTableSelectionListener(AbstractServicesEnvironmentTable table) {
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // With no environment or no selected row there is no service to look up, so nothing
            // changes.
            if (selectedEnvironment == null || table.getSelectedRow() < 0) {
                return;
            }
            ServiceConfig.Type.Enum serviceType = table.getServiceType();
            if (EnvironmentImpl.isTypeSupported(serviceType)) {
                Service service = selectedEnvironment.getServiceAt(serviceType, table.getSelectedRow());
                table.setSelectedService(service);
            } else {
                soapServicesTable.setSelectedService(null);
                restServicesTable.setSelectedService(null);
                graphQLServicesTable.setSelectedService(null);
                messageDrivenServiceTable.setSelectedService(null);
                grpcServicesTable.setSelectedService(null);
            }
        }
    }

    /**
     * Detaches and releases every services table and the custom properties model, then unregisters
     * the project listener. It must run when the panel is discarded, or the project keeps calling
     * into it.
     */
    public void release() {
        if (soapServicesTable != null) {
            soapServicesTable.removeListSelectionListener(soapServiceTableSelectionListener);
            soapServicesTable.release();
        }
        if (restServicesTable != null) {
            restServicesTable.removeListSelectionListener(restServiceTableSelectionListener);
            restServicesTable.release();
        }
        if (graphQLServicesTable != null) {
            graphQLServicesTable.removeListSelectionListener(graphQLServiceTableSelectionListener);
            graphQLServicesTable.release();
        }
        if (messageDrivenServiceTable != null) {
            messageDrivenServiceTable.removeListSelectionListener(messageDrivenServiceTableSelectionListener);
            messageDrivenServiceTable.release();
        }
        if (grpcServicesTable != null) {
            grpcServicesTable.removeListSelectionListener(grpcServiceTableSelectionListener);
            grpcServicesTable.release();
        }
        if (customPropertiesTableModel != null) {
            customPropertiesTableModel.release();
        }
        project.removeProjectListener(projectListener);
    }

    /**
     * Returns the pinned right-click row if there is one. Otherwise it returns the single selected
     * row, or -1. The result is cached in `selectedEnvIndex` until the next selection change or
     * popup cancel clears it.
     */
    public int getSelectedIndex() {
        if (this.selectedEnvIndex == -1) {
            this.selectedEnvIndex = getSelectedEnvironmentIndex();
        }
        return this.selectedEnvIndex;
    }

    /**
     * Maps the list row to a project index by subtracting one, then casts the environment found
     * there to `EnvironmentImpl`.
     */
    @Override
    public EnvironmentImpl getEnvironmentImpl() {
        int selectedIdx = getSelectedIndex();
        if (selectedIdx == NO_FOCUSED_ENV) {
            return null;
        }
        return (EnvironmentImpl) this.project.getEnvironmentAt(selectedIdx - 1);
    }

    @Override
    public String getSelectedEnvironmentRealName() {
        int selectedIdx = getSelectedIndex();
        if (selectedIdx == NO_FOCUSED_ENV) {
            return null;
        }
        return removeEnvironmentSuffix((String) environmentsList.getElementAt(selectedIdx));
    }

    @Override
    @Nullable
    public String getSelectedEnvironment() {
        int selectedIdx = getSelectedIndex();
        if (selectedIdx == NO_FOCUSED_ENV) {
            return null;
        }
        return (String) environmentsList.getElementAt(selectedIdx);
    }

    @Override
    public JXList getEnvironmentList() {
        return this.environmentsList;
    }

    @Override
    public void updateList(int newSelectionIndex) {
        environmentsListModel.fireContentsChanged(environmentsListModel, 0, environmentsListModel.getSize() + 1);
        if (newSelectionIndex > -1) {
            int newSelectionIndexInJXList = newSelectionIndex + 1;
            environmentsList.setSelectedIndex(newSelectionIndexInJXList);
            environmentsList.ensureIndexIsVisible(newSelectionIndexInJXList);
        } else if (environmentsList.getSelectedIndex() == DEFAULT_ENVIRONMENT_INDEX) {
            environmentsList.ensureIndexIsVisible(DEFAULT_ENVIRONMENT_INDEX);
        }
        environmentsList.revalidate();
    }

    @Override
    public List<String> getSelectedEnvironments() {
        return Arrays.stream(environmentsList
                        .getSelectedIndices())
                .mapToObj(index -> (String) environmentsList.getElementAt(index))
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getSelectedEnvironmentsRealName() {
        return Arrays.stream(environmentsList
                        .getSelectedIndices())
                .mapToObj(index -> removeEnvironmentSuffix((String) environmentsList.getElementAt(index)))
                .collect(Collectors.toList());
    }


    /**
     * Popup item that makes the right-clicked environment active through
     * `setActiveEnvironmentPopUpMenu`.
     */
    private class SetActiveEnvironmentPopUpMenuAction extends AbstractAction {
        private SetActiveEnvironmentPopUpMenuAction() {
            super(MESSAGE_SUPPORT.get("EnvironmentsPanel.SetActive.Name"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setActiveEnvironmentPopUpMenu();
        }
    }

    /**
     * Supplies the toolbar action for one import method. The implementation in
     * `initEnvironmentImporters` builds a new action on each call.
     */
    private interface EnvironmentImporter {
        Action getAction();
    }
}
