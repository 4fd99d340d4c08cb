/*
 * Builds a three-column merge view with the local, result and remote trees side by side, a title
 * row above them and one property panel under each, all inside a vertical split pane. The
 * constructor stores the three models, then buildUI creates a MergeConflictTree and PropertyPanel
 * per model, keeps them in list order local, result, remote, and wires the scroll, selection and
 * property-panel synchronizers. After that, initializeConflictNodesManager scans the local tree's
 * rows into one ConflictsStateManager that all three trees share. Merge and row-selection events
 * from the trees come back here and are passed to an outer listener, and release undoes this
 * wiring.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.TreeUtils;
import com.welvitro.ready.ui.style.fonts.BaseFontFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialogProperties;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.ConflictsStateManager;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTree;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictsNodeRenderer;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeMergeActionListener;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Provides a content panel with trees and property panel under
 */
public class TreesContentPanel extends JPanel implements TreeMergeActionListener, Releasable {

    /**
     * How many rows getRowForProperOffset tries to keep between the selected row and the visible
     * edge when setSelectedRow scrolls.
     */
    private static final int OFFSET_ROWS = 4;
    /**
     * The four synchronizers stay null until createTreesRow runs, which is why release checks each
     * one for null.
     */
    private VerticalScrollSynchronizer verticalScrollSynchronizer;
    private HorizontalScrollSynchronizer horizontalScrollSynchronizer;
    private TreeNodeSelectionSynchronizer treeNodeSelectionSynchronizer;
    private PropertyPanelSynchronizer propertyPanelSynchronizer;

    // Tree window information (local, result, remote)
    private List<TreeWindowInformation> treeWindowInformationsList = new ArrayList<TreeWindowInformation>();

    // Tree models
    private DefaultTreeModel localTreeModel;
    private DefaultTreeModel resultTreeModel;
    private DefaultTreeModel remoteTreeModel;

    /**
     * Outer receiver of forwarded tree events; while it is null, mergeNodeEvent and
     * onTreeRowSelection drop the event.
     */
    private TreeMergeActionListener treeMergeActionListener;
    /**
     * Built from the local tree's rows after the UI exists and handed to every tree, so all three
     * share one instance.
     */
    private ConflictsStateManager conflictsStateManager;

    private JSplitPane splitPane;
    /**
     * Makes the 70% divider placement happen on the first resize only, so later resizes keep
     * wherever the user left the divider.
     */
    private boolean firstSplitPaneResize = true;


    /**
     * Initialize tree with model
     */
    private MergeConflictTree initializeTree(DefaultTreeModel resultTreeModel, TreeType treeType) {
        //For Conflicts Dialog
        // JTree
        MergeConflictTree tree = new MergeConflictTree(resultTreeModel);
        // The tree is expanded from its root before use because JTree row indexes count only
        // visible rows, and the conflict scan and row selection work by row index.
        TreeUtils.expandNode(tree, (DefaultMutableTreeNode) resultTreeModel.getRoot());

        tree.addTreeWillExpandListener(new UncollapsibleTreeWillExpandListener());
        // Single selection matches setSelectedRow and getSelectedRow, which deal with exactly one
        // row index.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "None");
        tree.setCellRenderer(new MergeConflictsNodeRenderer(tree));
        tree.setTreeType(treeType);
        tree.setTreeMergeActionListener(this);
        // With the root hidden, row 0 is the root's first child, so the row indexes stored in the
        // conflicts manager do not include the root.
        tree.setRootVisible(false);
        return tree;
    }

    /**
     * Only the local and remote trees get the key listener; the result tree does not. This must be
     * called after construction, because getTree reads the list that buildUI fills.
     */
    public void setTreeKeyListeners(KeyListener keyListener){
        getTree(TreeType.LOCAL).setKeyListener(keyListener);
        getTree(TreeType.REMOTE).setKeyListener(keyListener);
    }

    /**
     * Pairs a tree with its own PropertyPanel, registered as a selection listener so that the
     * panel follows that tree's selection.
     */
    private TreeWindowInformation initializeTreeWindowInformation(DefaultTreeModel resultTreeModel, TreeType treeType) {
        TreeWindowInformation treeWindowInformation = new TreeWindowInformation();
        MergeConflictTree tree = initializeTree(resultTreeModel, treeType);

        //PropertyPanel
        PropertyPanel panelProperty = new PropertyPanel();
        tree.addTreeSelectionListener(panelProperty);

        treeWindowInformation.setMergeConflictTree(tree);
        treeWindowInformation.setPropertyPanel(panelProperty);
        return treeWindowInformation;
    }

    /**
     * Initialize list with tree information
     */
    private void initializeTreesWindowList() {
        // Clearing first keeps the list at exactly three entries, in case this is ever run again.
        treeWindowInformationsList.clear();

        TreeWindowInformation localInformation = initializeTreeWindowInformation(localTreeModel, TreeType.LOCAL);
        TreeWindowInformation resultInformation = initializeTreeWindowInformation(resultTreeModel, TreeType.RESULT);
        TreeWindowInformation remoteInformation = initializeTreeWindowInformation(remoteTreeModel, TreeType.REMOTE);

        // The order matters: getTree maps LOCAL, RESULT and REMOTE to indexes 0, 1 and 2, the
        // title labels are laid out in the same order, and index 0 is the tree used for the
        // conflict scan and for row selection.
        treeWindowInformationsList.add(localInformation);
        treeWindowInformationsList.add(resultInformation);
        treeWindowInformationsList.add(remoteInformation);
    }

    /**
     * Create JPanel with labels over tables
     */
    private JPanel createTreesTitleRow() {
        //TitleTree Table
        JPanel titleTable = new JPanel(new GridLayout(1, 3, 8, 0));
        // These titles must stay in the same order as treeWindowInformationsList, because both go
        // into one-row, three-column grids.
        String[] titles = new String[]{"Yours", "Result", "Theirs"};
        Font font = BaseFontFactory.createCustomFont(Font.DIALOG, TextAttribute.WEIGHT_BOLD, 14);
        for (String title : titles) {
            JLabel yoursLabel = new JLabel(title);
            yoursLabel.setForeground(MergeConflictsDialogProperties.TREES_PANEL_TITLE_TEXT_COLOR);
            yoursLabel.setFont(font);
            titleTable.add(yoursLabel);
        }
        titleTable.setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
        titleTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        return titleTable;
    }

    /**
     * Create trees row (3 trees)
     */
    private JPanel createTreesRow() {
        //Synchronization
        verticalScrollSynchronizer = new VerticalScrollSynchronizer();
        horizontalScrollSynchronizer = new HorizontalScrollSynchronizer();
        treeNodeSelectionSynchronizer = new TreeNodeSelectionSynchronizer();
        // The property panel synchronizer gets this panel's activate and deactivate callbacks,
        // which move the split divider to show or hide the property row.
        propertyPanelSynchronizer = new PropertyPanelSynchronizer(this::actionOnActivatePropertyPanel,
                this::actionOnDeactivatePropertyPanel);

        //Fill Trees Table
        JPanel treesTable = new JPanel(new GridLayout(1, 3, 8, 0));
        treesTable.setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
        // This is three after initializeTreesWindowList, so the last index is the remote tree.
        int itemsCount = treeWindowInformationsList.size();
        for (int index = 0; index < itemsCount; index++) {
            TreeWindowInformation treeInformation = treeWindowInformationsList.get(index);
            MergeConflictTree currentTree = treeInformation.getMergeConflictTree();
            treeNodeSelectionSynchronizer.addTree(currentTree);
            propertyPanelSynchronizer.addPropertyPanel(treeInformation.getPropertyPanel());
            JScrollPane scrollPane = new JScrollPane(currentTree);
            scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1,
                    MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR));
            treesTable.add(scrollPane);

            // Every pane is registered with both scroll synchronizers, so moving any pane's bar
            // copies the value to the other two.
            verticalScrollSynchronizer.addScrollPane(scrollPane);
            horizontalScrollSynchronizer.addScrollPane(scrollPane);

            // Synchronize vertical scroll bars of trees
            scrollPane.getVerticalScrollBar().addAdjustmentListener(verticalScrollSynchronizer);

            // Synchronize horizontal scroll bars of trees
            scrollPane.getHorizontalScrollBar().addAdjustmentListener(horizontalScrollSynchronizer);

            //Only the last tree shows its vertical scrollBar, always visible
            if (index == itemsCount - 1) {
                // Only the remote pane shows a vertical bar. The others keep a zero-size bar,
                // which still holds a value the synchronizer can set but takes no column width.
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            } else {
                scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(0, 0));
            }

            //Disable arrow keys
            emptyAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            };
            // emptyAction is reassigned on each pass, and the unit-scroll entries of every pane's
            // action map are replaced with it. Arrow keys then cannot scroll one pane out of step
            // through these actions.
            disableArrowKeysForScrollPane(scrollPane);
        }
        treesTable.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR));
        return treesTable;
    }

    /**
     * Create PanelProperty row (3 property panel)
     *
     * @return JPanel
     */
    private JPanel createPropertiesRow() {
        // The same 1x3 grid with an 8-pixel gap as the trees row, so each property panel sits
        // under its tree.
        JPanel propertiesTable = new JPanel(new GridLayout(1, 3, 8, 0));
        propertiesTable.setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
        for (TreeWindowInformation treeInformation : treeWindowInformationsList) {
            propertiesTable.add(treeInformation.getPropertyPanel());
        }
        Border linePropertiesBorder = BorderFactory.createMatteBorder(1, 0, 0, 0,
                MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR);
        propertiesTable.setBorder(linePropertiesBorder);
        return propertiesTable;
    }

    private void buildUI() {
        initializeTreesWindowList();

        // A single column fills the width with no insets. The rows are: title at its natural
        // height, trees growing to take spare height, and properties last.
        JPanel treesContainer = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0[grow, fill]0[]0"));

        // Create title row
        JPanel titleTable = createTreesTitleRow();

        // Create trees row
        JPanel treesTable = createTreesRow();

        // Create property row
        JPanel propertiesTable = createPropertiesRow();

        //Add components to the tree container
        treesContainer.add(titleTable);
        treesContainer.add(treesTable);
        treesContainer.add(propertiesTable);

        // A Swing component can have only one parent, so propertiesTable, added to treesContainer
        // above, ends up in whichever container adds it last.
        splitPane = UISupport.createVerticalSplit(treesContainer, propertiesTable);
        splitPane.setDividerSize(8);
        // A resize weight of 1 gives all extra height to the top component, so growing the window
        // enlarges the trees rather than the property row.
        splitPane.setResizeWeight(1);
        SplitPaneUI splitPaneUI = splitPane.getUI();
        // The divider is restyled only when the split pane uses a BasicSplitPaneUI, since
        // getDivider exists only there.
        if (splitPaneUI instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI basicSplitPaneUI = (BasicSplitPaneUI) splitPaneUI;
            basicSplitPaneUI.getDivider().setBorder(null);
            basicSplitPaneUI.getDivider().setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
        }
        splitPane.setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
        // add padding to the panel
        Border emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        splitPane.setBorder(emptyBorder);
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A proportional divider location needs a real size, so it is applied on the first
                // resize event; for example, a height of 1000 puts the divider at 700.
                if (firstSplitPaneResize) {
                    splitPane.setDividerLocation(0.7);
                    firstSplitPaneResize = false;
                }
            }
        });

        setLayout(new BorderLayout());
        add(splitPane);
    }

    private void initializeConflictNodesManager() {
        conflictsStateManager = new ConflictsStateManager();

        // Only the local tree is scanned, and the row indexes found here are used by all three
        // trees through the shared manager.
        MergeConflictTree mergeConflictTree = treeWindowInformationsList.get(0).getMergeConflictTree();
        // getRowCount counts visible rows only, so rows under collapsed nodes would not be
        // scanned.
        int rowCount = mergeConflictTree.getRowCount();

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            TreePath treePath = mergeConflictTree.getPathForRow(rowIndex);
            if (treePath != null) {
                Object nodeObject = treePath.getLastPathComponent();
                if (nodeObject instanceof BaseUIMergeTreeNode) {
                    BaseUIMergeTreeNode uiMergeTreeNode = (BaseUIMergeTreeNode) nodeObject;

                    State state = uiMergeTreeNode.getState();
                    if (state == State.CONFLICT) {
                        //intermediate node has no selectable value, it only has children selectable
                        boolean isIntermediate = (uiMergeTreeNode.getChildCount() > 0);
                        if (!isIntermediate) {
                            conflictsStateManager.addConflictRow(rowIndex);
                        }
                    }
                }
            }
        }

        // Every tree gets the same manager instance, so conflict state changed from one tree is
        // seen by the others.
        for (TreeWindowInformation treeWindowInformation : treeWindowInformationsList) {
            treeWindowInformation.getMergeConflictTree().setConflictsStateManager(conflictsStateManager);
        }
    }

    /**
     * buildUI must run before initializeConflictNodesManager, because the scan reads the trees
     * that buildUI puts into the list.
     */
    public TreesContentPanel(DefaultTreeModel localTreeModel, DefaultTreeModel resultTreeModel,
            DefaultTreeModel remoteTreeModel) {

        this.localTreeModel = localTreeModel;
        this.resultTreeModel = resultTreeModel;
        this.remoteTreeModel = remoteTreeModel;

        buildUI();
        initializeConflictNodesManager();
    }

    /**
     * Runs in two passes. The first detaches property panels, forwarding and tree resources,
     * skipping trees already set to null. The second clears the shared manager and nulls out the
     * trees and panels, leaving three entries with null members in the list.
     */
    @Override
    public void release() {
        for (TreeWindowInformation treeInformation : treeWindowInformationsList) {
            PropertyPanel propertyPanel = treeInformation.getPropertyPanel();
            MergeConflictTree tree = treeInformation.getMergeConflictTree();

            if (tree == null) {
                // already released
                continue;
            }

            if (propertyPanel != null) {
                tree.removeTreeSelectionListener(propertyPanel);
            }

            tree.setTreeMergeActionListener(null);
            tree.release();

        }

        if (verticalScrollSynchronizer != null) {
            verticalScrollSynchronizer.release();
        }

        if (horizontalScrollSynchronizer != null) {
            horizontalScrollSynchronizer.release();
        }

        if (treeNodeSelectionSynchronizer != null) {
            treeNodeSelectionSynchronizer.release();
        }

        if (propertyPanelSynchronizer != null) {
            propertyPanelSynchronizer.release();
        }

        // Once this is null, later forwarded events stop at the null guards in mergeNodeEvent and
        // onTreeRowSelection.
        if (treeMergeActionListener != null) {
            treeMergeActionListener = null;
        }

        for (TreeWindowInformation treeWindowInformation : treeWindowInformationsList) {
            MergeConflictTree mergeConflictTree = treeWindowInformation.getMergeConflictTree();
            if (mergeConflictTree != null) {
                mergeConflictTree.setConflictsStateManager(null);
                treeWindowInformation.setMergeConflictTree(null);
            }
            treeWindowInformation.setPropertyPanel(null);
        }
    }

    /**
     * Maps the tree type to the list index set up in initializeTreesWindowList; an unmatched type
     * falls back to index 0, the local tree.
     */
    public MergeConflictTree getTree(TreeType treeType) {
        MergeConflictTree result = null;
        int index = 0;
        switch (treeType) {
            case LOCAL:
                index = 0;
                break;
            case RESULT:
                index = 1;
                break;
            case REMOTE:
                index = 2;
        }
        result = treeWindowInformationsList.get(index).getMergeConflictTree();
        return result;
    }

    /**
     * Called by each tree, because initializeTree registers this panel as the tree's merge
     * listener; the event goes out unchanged.
     */
    @Override
    public void mergeNodeEvent(MergeConflictTree tree, TreeNode node, int rowIndex) {
        if (treeMergeActionListener == null) {
            return;
        }
        treeMergeActionListener.mergeNodeEvent(tree, node, rowIndex);
    }

    @Override
    public void onTreeRowSelection(MergeConflictTree tree, int row) {
        if (treeMergeActionListener == null) {
            return;
        }
        treeMergeActionListener.onTreeRowSelection(tree, row);
    }

    public void setTreeMergeActionListener(TreeMergeActionListener treeMergeActionListener) {
        this.treeMergeActionListener = treeMergeActionListener;
    }

    public ConflictsStateManager getConflictsStateManager() {
        return conflictsStateManager;
    }

    /**
     * Selects the row in the local tree, then scrolls to a row up to OFFSET_ROWS away so that
     * context stays visible around the selection. With an empty list it does nothing.
     */
    public void setSelectedRow(int rowIndex) {
        if (treeWindowInformationsList.size() == 0) {
            return;
        }

        TreeWindowInformation treeWindowInformation = treeWindowInformationsList.get(0);
        MergeConflictTree mergeConflictTree = treeWindowInformation.getMergeConflictTree();

        mergeConflictTree.setSelectionRow(rowIndex);
        Rectangle bounds = mergeConflictTree.getRowBounds(rowIndex);
        int rowToMakeVisible = getRowForProperOffset(mergeConflictTree, bounds, rowIndex);
        mergeConflictTree.scrollPathToVisible(mergeConflictTree.getPathForRow(rowToMakeVisible));
    }

    /**
     * Example with 20-pixel rows and a visible area from 0 to 400: offset = 20*4 + 10 = 90. If row
     * 18 is at y=360, its center is 370 and 400-370=30 < 90, so it returns 22, clamped to the last
     * row. If row 2 is at y=40, the space below is 350, but the space above is 50 < 90, so 2-4 is
     * clamped to 0.
     */
    private int getRowForProperOffset(MergeConflictTree mergeConflictTree,
            Rectangle selectedBounds, int selectedRow) {

        int rowsCount = mergeConflictTree.getRowCount();
        Rectangle visibleRectangle = mergeConflictTree.getVisibleRect();
        int from = (int) visibleRectangle.getY();
        int to = (int) visibleRectangle.getY() + (int) visibleRectangle.getHeight();
        // The offset is four and a half row heights, measured from the center of the selected row.
        int offset = (int) selectedBounds.getHeight() * OFFSET_ROWS + (int) selectedBounds.getHeight() / 2;
        int heightToLowerBoundOfVisibleArea = to - ((int) selectedBounds.getY() + (int) selectedBounds.getHeight() / 2);
        int heightToUpperBoundOfVisibleArea = (int) selectedBounds.getY() + (int) selectedBounds.getHeight() / 2 - from;

        // The bottom edge is checked first, so when the visible area is too small for both
        // margins, scrolling downward wins.
        if (heightToLowerBoundOfVisibleArea < offset) {
            int rowsToMoveDown = OFFSET_ROWS;
            if (selectedRow + rowsToMoveDown > rowsCount - 1) {
                return rowsCount - 1;
            }
            return selectedRow + rowsToMoveDown;
        } else if (heightToUpperBoundOfVisibleArea < offset) {
            int rowsToMoveUp = OFFSET_ROWS;
            if (selectedRow - rowsToMoveUp < 0) {
                return 0;
            }
            return selectedRow - rowsToMoveUp;
        }

        return selectedRow;
    }

    /**
     * Returns -1 when the list is empty; otherwise it reports the local tree's selection.
     */
    public int getSelectedRow() {
        if (treeWindowInformationsList.size() == 0) {
            return -1;
        }

        TreeWindowInformation treeWindowInformation = treeWindowInformationsList.get(0);
        MergeConflictTree mergeConflictTree = treeWindowInformation.getMergeConflictTree();

        return mergeConflictTree.getSelectedRowIndex();
    }

    /**
     * If the last divider location lies beyond the current pane height, the divider goes to its
     * maximum. Otherwise, if the divider is now lower than its last location, it goes back there,
     * bringing the property row back into view.
     */
    public void actionOnActivatePropertyPanel() {
        if (splitPane == null) {
            return;
        }
        if (splitPane.getHeight() < splitPane.getLastDividerLocation()) {
            splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
        } else if (splitPane.getDividerLocation() > splitPane.getLastDividerLocation()) {
            splitPane.setDividerLocation(splitPane.getLastDividerLocation());
        }
    }

    /**
     * Pushes the divider to its maximum location, which collapses the property row.
     */
    public void actionOnDeactivatePropertyPanel() {
        if (splitPane == null) {
            return;
        }
        splitPane.setDividerLocation(splitPane.getMaximumDividerLocation());
    }

    /**
     * unitScrollUp, Down, Left and Right are the scroll pane action keys that Swing binds to the
     * arrow keys; mapping them to a no-op stops arrow keys from scrolling the pane.
     */
    private void disableArrowKeysForScrollPane(JScrollPane scrollPane) {

        disableActionForScrollPane(scrollPane, "unitScrollUp");
        disableActionForScrollPane(scrollPane, "unitScrollDown");
        disableActionForScrollPane(scrollPane, "unitScrollLeft");
        disableActionForScrollPane(scrollPane, "unitScrollRight");
    }

    private void disableActionForScrollPane(JScrollPane scrollPane, String actionNameToDisable) {
        scrollPane.getActionMap().put(actionNameToDisable, emptyAction);
    }

    /**
     * Stays null until createTreesRow assigns it, so disableActionForScrollPane must not run
     * before then.
     */
    private AbstractAction emptyAction;
}
