/*
 * Shows a wizard step with two trees side by side: the left tree is built from the existing REST
 * service and the right one from the refactored definition, and the user pairs operations across
 * them. Both trees are filled by reflection over operation, child-resource, method and request
 * lists, and connectAll then has the shared RestOperationPairs store the initial pairings. A
 * selection in either tree is mirrored to the other through two cross-linked controllers. The
 * connect and disconnect buttons are enabled only when the two selected models meet the pairing
 * rules. On proceed, the new base path is copied onto the old service and the pairs are put into
 * the wizard context.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.dnd.RestDestOperationDnDropable;
import com.eviware.soapui.impl.rest.refactoring.definition.model.dnd.RestOperationDnDHandler;
import com.eviware.soapui.impl.rest.refactoring.definition.model.dnd.RestOperationDropHandler;
import com.eviware.soapui.impl.rest.refactoring.definition.model.dnd.RestSrcOperationDnDropable;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements RestOperationListener so the drag-and-drop handler can call update after a drop has
 * changed the pairings.
 */
public class RestTransferOperationsPanel extends WizardStepPanel implements RestOperationListener {

    private static final Logger log = LogManager.getLogger(RestTransferOperationsPanel.class);
    private static final MessageSupport messages = MessageSupport.getMessages(RestTransferOperationsPanel.class);
    /**
     * Divider width in pixels, kept thin so the two trees read as one bordered area.
     */
    private final static int DIVIDER_SIZE = 3;

    /**
     * The source side of the pairing; proceed overwrites its base path.
     */
    private AbstractRestService oldService;
    /**
     * The destination side; proceed casts it to RestRefactoringService, so it must be one by the
     * time the step is left.
     */
    private RestRefactoringData newService;

    /**
     * Created in build and shared by both tree panels, the drop handler and both controllers, so
     * every pairing change is seen by all of them.
     */
    private RestOperationPairs operationPairs;

    private RestOperationTreePanel<Object> sourcePanel;
    private RestOperationTreePanel<Object> destinationPanel;

    private JButton connectButton;
    private JButton disconnectButton;

    private SourceOperationTreeController sourceController;
    private DestinationOperationTreeController destinationController;

    /**
     * init fills sourcePanel and destinationPanel and uses operationPairs, all of which are
     * assigned only in build, so build must have run before init.
     */
    public RestTransferOperationsPanel(AbstractRestService oldService, RestRefactoringData newService) {
        super();
        this.oldService = oldService;
        this.newService = newService;

        setLayout(GlobalStyles.growFillLayout());
        doBuild();
        init();
    }

    protected Component build() {
        JPanel container = new JPanel(new BorderLayout());
        operationPairs = new RestOperationPairs(this);

        sourcePanel = new RestOperationTreePanel<Object>(operationPairs, true);
        destinationPanel = new RestOperationTreePanel<Object>(operationPairs, false);
        sourcePanel.setOther(destinationPanel);
        destinationPanel.setOther(sourcePanel);

        sourceController = new SourceOperationTreeController(sourcePanel);
        destinationController = new DestinationOperationTreeController(destinationPanel);

        // The controllers are cross-linked so that a selection on one side can drive the selection
        // on the other, and so that expanding or collapsing one tree repaints the other.
        sourceController.theOtherSide = destinationController;
        destinationController.theOtherSide = sourceController;

        JSplitPane splitPane = UISupport.createHorizontalSplit(sourcePanel, destinationPanel);
        splitPane.setDividerSize(DIVIDER_SIZE);
        // 497 pixels puts the divider near the middle of the 1000-pixel preferred width set below.
        splitPane.setDividerLocation(497);
        // Assumes the look and feel uses a BasicSplitPaneUI; clearing the divider border leaves
        // only the 3-pixel gap.
        BasicSplitPaneDivider div = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
        div.setBorder(BorderFactory.createEmptyBorder());

        splitPane.setBorder(new LineBorder(Color.LIGHT_GRAY));
        splitPane.setPreferredSize(new Dimension(1000, 700));
        container.add(splitPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBackground(GlobalStyles.RefactoringDefinition.BACKGROUND);
        container.add(buttonPanel, BorderLayout.SOUTH);

        connectButton = new JButton(messages.get("RestTransferOperationsPanel.ConnectButton"));
        connectButton.setMinimumSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
        connectButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
        buttonPanel.add(connectButton);

        disconnectButton = new JButton(messages.get("RestTransferOperationsPanel.DisconnectButton"));
        disconnectButton.setMinimumSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
        disconnectButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);
        buttonPanel.add(disconnectButton);

        // Runs before any selection exists, so both selectedModel values are null and both buttons
        // start disabled; the controllers must already exist here or this call would fail.
        updateActions();

        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });

        disconnectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disconnect();
            }
        });

        // Needs both trees and operationPairs, so it has to come after they are created.
        initDragAndDrop();

        return container;
    }

    @Override
    public String getStepName() {
        return "Step1";
    }

    @Override
    public boolean proceed() {
        // A null base path becomes an empty string, and a trailing slash is stripped, so
        // "/api/v2/" is stored as "/api/v2".
        String newBasePath = StringUtils.emptyIfNull(((RestRefactoringService) newService).getBasePath());
        newBasePath = PathUtils.removeTrailingSlash(newBasePath);
        oldService.setBasePath(newBasePath);
        // Later wizard steps read the pairings back from the context under the "pairs" key.
        getContext().put("pairs", operationPairs);
        Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_FIRST_STEP_COMPLETE, "DefinitionType", "REST");
        return true;
    }

    @Override
    public boolean isReadyToProceed() {
        // Always true, so the step can be left even when no operations are connected.
        return true;
    }

    /**
     * The source tree is built before the destination tree, and both trees exist before connectAll
     * stores pairings and refreshes the nodes.
     */
    public void init() {
        updatePanel(true);
        updatePanel(false);

        connectAll();
    }

    /**
     * Calls getOperationList reflectively on the runtime class of the chosen service, adds each
     * returned item under the root and recurses into it. The map from each model object to its
     * tree node goes to the panel with the model. If the method is missing or throws, the error is
     * logged and that panel keeps its previous model.
     */
    public void updatePanel(boolean isSource) {
        HashMap<Object, TreeNode> nodes = new HashMap<Object, TreeNode>();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(oldService);
        Class cls = oldService.getClass();
        Object target = oldService;
        // For the destination tree, the root, the class and the reflection target are all switched
        // to newService.
        if (!isSource) {
            root = new DefaultMutableTreeNode(newService);
            cls = newService.getClass();
            target = newService;
        }
        Method m;
        try {
            m = cls.getMethod("getOperationList");
            for (Object o : (List<?>) m.invoke(target)) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
                root.add(node);
                nodes.put(o, node);
                updateChild(node, o, nodes);
            }
            DefaultTreeModel treeModel = new DefaultTreeModel(root);
            if (isSource) {
                sourcePanel.setOperations(treeModel, nodes);
                sourcePanel.expandAll();
            } else {
                destinationPanel.setOperations(treeModel, nodes);
                destinationPanel.expandAll();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Follows every public method named getChildResourceList, getRestMethodList or getRequestList.
     * Because && binds tighter than ||, the RestResource exclusion applies only to getRequestList.
     * An object found twice overwrites its earlier node in the map. An exception stops the scan
     * for that object after logging. The returned map is the same one passed in.
     */
    private Map updateChild(DefaultMutableTreeNode root, Object rObj, HashMap<Object, TreeNode> nodes) {
        Method m;
        Class c;
        try {
            c = rObj.getClass();
            for (Method method : c.getMethods()) {
                m = method;
                if (m.getName().equals("getChildResourceList") ||
                        m.getName().equals("getRestMethodList") ||
                        m.getName().equals("getRequestList") && !c.equals(RestResource.class)) {

                    for (Object o : (List<?>) m.invoke(rObj)) {
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
                        root.add(node);
                        nodes.put(o, node);
                        updateChild(node, o, nodes);
                    }

                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return nodes;
    }

    /**
     * The gesture recognizer is registered only on the source tree, so drags can start only there,
     * while drops are resolved against the destination tree by the handler.
     */
    private void initDragAndDrop() {
        DragSource dragSource = DragSource.getDefaultDragSource();

        RestOperationDnDHandler resourceDragAndDropHandler = new RestOperationDnDHandler
                (new RestSrcOperationDnDropable(sourcePanel.getTree()),
                        new RestDestOperationDnDropable(destinationPanel.getTree()),
                        new RestOperationDropHandler(operationPairs),
                        DnDConstants.ACTION_MOVE);

        // Lets the handler call update on this panel once a drop has been handled.
        resourceDragAndDropHandler.setListener(this);

        dragSource.createDefaultDragGestureRecognizer(
                sourcePanel.getTree(), DnDConstants.ACTION_COPY,
                resourceDragAndDropHandler);
    }

    /**
     * Tracks the source tree's selection. selectedModel is the lead node's object as adapted by
     * operationPairs, and it is what connect, disconnect and updateActions use.
     */
    private class SourceOperationTreeController implements TreeSelectionListener, TreeExpansionListener {
        private RestOperationTreePanel panel;
        private DestinationOperationTreeController theOtherSide;

        protected DefaultMutableTreeNode selectedNode;
        protected ArrayList<Object> selectedNodes = new ArrayList<Object>();
        protected Object selectedModel;

        SourceOperationTreeController(RestOperationTreePanel treePanel) {
            panel = treePanel;
            treePanel.getTree().addTreeSelectionListener(this);
            treePanel.getTree().addTreeExpansionListener(this);
        }

        /**
         * getSelectionPath returns the lead path, so only that node becomes selectedNode and
         * selectedModel, while selectedNodes collects the objects of all selected paths. The steps
         * then run in this order: the toggle count is set, the other tree is synced, and the
         * buttons are refreshed.
         */
        public void valueChanged(TreeSelectionEvent e) {
            selectedNodes.clear();
            TreePath selectionPath = panel.getTree().getSelectionPath();
            if (selectionPath != null) {
                selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                for (TreePath path : panel.getTree().getSelectionPaths()) {
                    selectedNodes.add(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                }
                selectedModel = operationPairs.adaptSource(selectedNode.getUserObject());
            } else {
                selectedNode = null;
                selectedModel = null;
            }

            panel.setToggleCount(selectedNode);

            updateSelectionInOtherPanel();
            updateActions();
        }

        /**
         * When the selected source is already paired, its destination is selected. Otherwise the
         * other side is cleared, unless it holds an unpaired destination. Example: with unpaired
         * destination D selected, picking unpaired source S gives getDestination(S) null and
         * getSource(D) null, so D stays selected and connect can become enabled.
         */
        protected void updateSelectionInOtherPanel() {
            if (selectedModel != null) {
                Object dest = operationPairs.getDestination(selectedModel);
                if (dest != null) {
                    theOtherSide.panel.select(dest);
                } else {
                    if (theOtherSide.selectedModel == null || operationPairs.getSource(theOtherSide.selectedModel) != null) {
                        theOtherSide.panel.select(null);
                    }
                }
            }
        }

        /**
         * Repaints the other tree whenever this one expands or collapses, which keeps both sides
         * visually in step.
         */
        public void treeCollapsed(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }

        public void treeExpanded(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }
    }

    /**
     * Mirrors the source controller for the destination tree; each selected node's user object is
     * cast to RestRefactoringData, so any other type there would throw a ClassCastException.
     */
    private class DestinationOperationTreeController implements TreeSelectionListener, TreeExpansionListener {
        private RestOperationTreePanel panel;
        private SourceOperationTreeController theOtherSide;

        protected DefaultMutableTreeNode selectedNode;
        protected RestRefactoringData selectedModel;
        protected ArrayList<RestRefactoringData> selectedNodes = new ArrayList<RestRefactoringData>();

        DestinationOperationTreeController(RestOperationTreePanel treePanel) {
            panel = treePanel;
            treePanel.getTree().addTreeSelectionListener(this);
            treePanel.getTree().addTreeExpansionListener(this);
        }

        public void valueChanged(TreeSelectionEvent e) {
            selectedNodes.clear();
            TreePath selectionPath = panel.getTree().getSelectionPath();
            if (selectionPath != null) {
                selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                for (TreePath path : panel.getTree().getSelectionPaths()) {
                    selectedNodes.add((RestRefactoringData) (((DefaultMutableTreeNode) path.getLastPathComponent())).getUserObject());
                }
                selectedModel = operationPairs.adaptDestination(selectedNode.getUserObject());
            } else {
                selectedNode = null;
                selectedModel = null;
            }

            panel.setToggleCount(selectedNode);

            updateSelectionInOtherPanel();
            updateActions();
        }

        /**
         * Works the same way as the source side with the roles swapped: a paired source is
         * selected, and an unpaired source on the left is kept selected.
         */
        protected void updateSelectionInOtherPanel() {
            if (selectedModel != null) {
                Object src = operationPairs.getSource(selectedModel);
                if (src != null) {
                    theOtherSide.panel.select(src);
                } else {
                    if (theOtherSide.selectedModel == null || operationPairs.getDestination(theOtherSide.selectedModel) != null) {
                        theOtherSide.panel.select(null);
                    }
                }
            }
        }

        public void treeCollapsed(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }

        public void treeExpanded(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }
    }

    /**
     * Connect needs both sides selected, neither side already paired, and isComparable to accept
     * the pair. Disconnect needs both sides to be paired with each other, and this is checked by
     * reference equality in both directions.
     */
    private void updateActions() {
        Object source = sourceController.selectedModel;
        RestRefactoringData destination = destinationController.selectedModel;
        connectButton.setEnabled(source != null && destination != null &&
                operationPairs.getDestination(source) == null &&
                operationPairs.getSource(destination) == null &&
                operationPairs.isComparable(source, destination));
        disconnectButton.setEnabled(source != null && destination != null &&
                operationPairs.getDestination(source) == destination &&
                operationPairs.getSource(destination) == source);
    }

    /**
     * Uses only the lead selections on each side, then refreshes the nodes and the button states.
     */
    private void connect() {
        operationPairs.connect(sourceController.selectedModel, destinationController.selectedModel);
        update();
    }

    /**
     * Runs once from init after both tree models are set, then expands every node so that the
     * stored pairings are visible.
     */
    private void connectAll() {
        operationPairs.storeOperations(oldService, newService);
        sourcePanel.expandAll();
        destinationPanel.expandAll();
        update();
    }

    private void disconnect() {
        operationPairs.disconnect(sourceController.selectedModel, destinationController.selectedModel);
        update();
    }

    @Override
    public void update() {
        destinationPanel.updateNode(destinationController.selectedNode);
        destinationPanel.repaint();

        sourcePanel.updateNode(sourceController.selectedNode);
        sourcePanel.repaint();

        updateActions();
    }
}
