/*
 * Shows a three-way merge as local, result and remote trees and lets the user resolve each
 * conflict row by taking the local or the remote side. It counts resolved rows and enables the
 * confirm button once that count reaches the total. The constructor builds the trees panel.
 * createFrameAndContent then builds the bottom bar, which creates the label and confirm button,
 * before buildContent, which wires listeners and writes the label. Button clicks come in through
 * onButtonAction, and tree clicks and selection changes come in through mergeNodeEvent and
 * onTreeRowSelection. All of these paths funnel into mergeTreeNode.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.fonts.BaseFontFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions.ButtonAction;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions.ButtonActionListener;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions.TreeActionsPanel;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.tools.MergeConflictsDialogTools;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.TreesContentPanel;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.ConflictsStateManager;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTree;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeMergeActionListener;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeType;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as both the listener for the action buttons and the listener for merge events coming from
 * the trees, so all resolution flows through this one object.
 */
public class MergeConflictsDialog extends ReadyApiBaseDialog implements ButtonActionListener, TreeMergeActionListener {
    private String projectName;
    private JLabel conflictsResolvedLabel;
    /**
     * Fixed in buildContent from the number of conflict rows; it is not recomputed later.
     */
    private int totalConflictsAmount;
    /**
     * Counts rows that moved out of MergeState.NONE through a merge, so re-merging an already
     * resolved row leaves it unchanged.
     */
    private int resolvedConflictsAmount = 0;
    private TreeActionsPanel treeActionsPanel;
    private TreesContentPanel treesContentPanel;
    private Button confirmChangesButton;
    private MergeConflictPanelKeyAdapter mergeConflictPanelKeyAdapter;

    public MergeConflictsDialog(String projectName,
                                DefaultTreeModel localTreeModel,
                                DefaultTreeModel resultTreeModel,
                                DefaultTreeModel remoteTreeModel) {
        // Initial dialog size; initLayout later sets the same value as the preferred size and adds
        // an 800x600 minimum.
        super(MergeConflictsDialogMessages.DIALOG_TITLE,
                new Dimension(1091, 869));
        this.projectName = projectName;
        treesContentPanel = new TreesContentPanel(localTreeModel, resultTreeModel, remoteTreeModel);
        treesContentPanel.setBackground(MergeConflictsDialogProperties.TREES_PANEL_BACKGROUND);
    }

    public JComponent buildContent() {
        JPanel result = new JPanel(new BorderLayout());
        treeActionsPanel = new TreeActionsPanel();
        treeActionsPanel.setButtonActionListener(this);
        treeActionsPanel.disableAction(ButtonAction.UNDO);
        treeActionsPanel.disableAction(ButtonAction.REDO);
        treesContentPanel.setTreeMergeActionListener(this);
        mergeConflictPanelKeyAdapter = new MergeConflictPanelKeyAdapter(this);
        treesContentPanel.setTreeKeyListeners(mergeConflictPanelKeyAdapter);
        // The total must be set before the label is formatted on the next line, or the label would
        // read against a zero total.
        totalConflictsAmount = treesContentPanel.getConflictsStateManager().getConflictRows().size();
        updateResolvedConflictsLabel();
        // Preselects a conflict row when the dialog opens: the first row past the current
        // selection, or the first row in the set.
        gotoNextConflict();
        result.add(treeActionsPanel, BorderLayout.SOUTH);
        result.add(treesContentPanel);
        return result;
    }

    private JPanel buildDialogActionPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setPreferredSize(new Dimension(1091, 68));
        result.setBackground(MergeConflictsDialogProperties.DIALOG_ACTION_PANEL_BACKGROUND);

        Font font = BaseFontFactory.createCustomFont(Font.DIALOG, TextAttribute.WEIGHT_SEMIBOLD, 14);

        conflictsResolvedLabel = new JLabel();
        conflictsResolvedLabel.setForeground(MergeConflictsDialogProperties.DIALOG_ACTION_PANEL_LABEL_TEXT_COLOR);
        conflictsResolvedLabel.setFont(font);

        JPanel actionsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        actionsPanel.setBackground(result.getBackground());
        confirmChangesButton = ButtonFactory.createModalDialogPrimaryButton();
        confirmChangesButton.withHeight(28);
        confirmChangesButton.setFont(font);
        // Confirmation runs through the dialog's OK action; the button stays disabled until
        // increaseResolvedConflictsAmount sees every conflict resolved.
        confirmChangesButton.withAction(new DefaultOkButtonAction(this, MergeConflictsDialogMessages.DIALOG_CONFIRMATION_BUTTON));
        confirmChangesButton.withEnabled(false);
        confirmChangesButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                // Pressing Enter with no modifier keys approves directly, but only while the
                // button is enabled, so pressing Enter early does nothing.
                if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0 && confirmChangesButton.isEnabled()) {
                    dialogApproved();
                }
            }
        });
        Button cancelButton = ButtonFactory.createWhiteButton();
        cancelButton.withHeight(28);
        cancelButton.setFont(font);
        cancelButton.withAction(new DefaultCancelButtonAction(this));
        actionsPanel.add(confirmChangesButton);
        actionsPanel.add(cancelButton);

        Border emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 12);
        result.setBorder(emptyBorder);

        result.add(conflictsResolvedLabel, BorderLayout.WEST);
        result.add(actionsPanel, BorderLayout.EAST);
        return result;
    }

    @Override
    protected JComponent createFrameAndContent() {
        JPanel rootPanel = new JPanel(new BorderLayout());
        // The action panel must be built first because it creates conflictsResolvedLabel, and
        // buildContent writes to that label through updateResolvedConflictsLabel.
        rootPanel.add(buildDialogActionPanel(), BorderLayout.SOUTH);
        rootPanel.add(buildContent());
        return rootPanel;
    }

    @Override
    public boolean initLayout() {
        boolean result = super.initLayout();
        setResizable(true);
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(1091, 869));
        // The generic title from the constructor is replaced only when a non-empty project name
        // was given.
        if (StringUtils.hasContent(projectName)) {
            String newTitle = String.format(MergeConflictsDialogMessages.DIALOG_TITLE_TEMPLATE, projectName);
            setTitle(newTitle);
        }
        setInitialState();
        return result;
    }

    private void setInitialState() {
        focusTree(TreeType.LOCAL);
        // An empty Rectangle sits at the origin, so this scrolls the local tree to its top.
        treesContentPanel.getTree(TreeType.LOCAL).scrollRectToVisible(new Rectangle());
    }

    public void updateResolvedConflictsLabel() {
        // For example, 2 resolved out of 5 gives "2 of 5 conflicts resolved".
        String text = String.format(MergeConflictsDialogMessages.CONFLICT_RESOLVED_TEXT_TEMPLATE, resolvedConflictsAmount, totalConflictsAmount);
        conflictsResolvedLabel.setText(text);
    }

    private void increaseResolvedConflictsAmount() {
        resolvedConflictsAmount++;
        updateResolvedConflictsLabel();
        // Equality is reached once, on the increment that resolves the last row. Focus then moves
        // to the confirm button so that Enter approves.
        if (resolvedConflictsAmount == totalConflictsAmount) {
            confirmChangesButton.withEnabled(true);
            confirmChangesButton.requestFocus();
        }
    }

    @Override
    public void dispose() {
        // These null checks cover a dispose that happens before buildContent has created the
        // panels. The listener and key adapter references are released so they do not keep the
        // dialog reachable.
        if (treeActionsPanel != null) {
            treeActionsPanel.setButtonActionListener(null);
        }
        if (treesContentPanel != null) {
            treesContentPanel.release();
        }
        if (mergeConflictPanelKeyAdapter != null) {
            mergeConflictPanelKeyAdapter.release();
        }
        super.dispose();
    }

    void gotoPreviousConflict() {
        int currentSelectedRow = treesContentPanel.getSelectedRow();
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        Set<Integer> conflictRowsSet = conflictsStateManager.getConflictRows();
        int conflictsAmount = conflictRowsSet.size();
        List<Integer> conflictRowsList = new ArrayList<>(conflictRowsSet);
        // Walks the rows backwards and picks the first one above the selection. For rows iterated
        // as 3, 8, 12 with row 8 selected, it picks 3; with row 2 selected, nothing matches and it
        // wraps to 12 below.
        for (int index = conflictsAmount - 1; index >= 0; index--) {
            int conflictRow = conflictRowsList.get(index);
            if (conflictRow < currentSelectedRow) {
                treesContentPanel.setSelectedRow(conflictRow);
                return;
            }
        }
        if (conflictsAmount > 0) {
            treesContentPanel.setSelectedRow(conflictRowsList.get(conflictsAmount - 1));
        }
    }

    void gotoNextConflict() {
        int currentSelectedRow = treesContentPanel.getSelectedRow();
        List<Integer> conflictRowsList = getConflictRowsList();
        int conflictsAmount = conflictRowsList.size();
        // Mirror of gotoPreviousConflict: with rows 3, 8, 12 and row 8 selected it picks 12, and
        // with row 12 selected it wraps to row 3.
        for (int index = 0; index < conflictsAmount; index++) {
            int conflictRow = conflictRowsList.get(index);
            if (conflictRow > currentSelectedRow) {
                treesContentPanel.setSelectedRow(conflictRow);
                return;
            }
        }
        if (conflictsAmount > 0) {
            treesContentPanel.setSelectedRow(conflictRowsList.get(0));
        }
    }

    private void mergeTreeNode(BaseUIMergeTreeNode treeNode, int rowIndex, boolean repaint) {
        // The previous state must be read before resolve() changes it, because it decides whether
        // this merge counts as a new resolution.
        MergeState previousMergeState = treeNode.getMergeState();
        treeNode.resolve();
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        MergeState mergeState = treeNode.getMergeState();
        // The tree the value came from is derived from the state after resolving, and the state
        // manager records that tree for this row.
        TreeType treeType = MergeConflictsDialogTools.getMergeSourceTreeType(mergeState);
        conflictsStateManager.mergeFrom(rowIndex, treeType);
        if (previousMergeState == MergeState.NONE) {
            increaseResolvedConflictsAmount();
        }
        MergeConflictTree mergeConflictTree = treesContentPanel.getTree(TreeType.RESULT);
        TreePath treePath = mergeConflictTree.getPathForRow(rowIndex);
        String nodeContent = treeNode.toString();
        // Pushes the node's new text into the result tree's model so that the middle tree shows
        // the merged value.
        mergeConflictTree.getModel().valueForPathChanged(treePath, nodeContent);
        // Batch callers pass false and repaint once at the end, instead of repainting for every
        // row.
        if (repaint) {
            repaint();
        }
    }

    void mergeCurrentAndGotoForward(TreeType treeType) {
        int selectedRow = treesContentPanel.getSelectedRow();
        MergeConflictTree tree = treesContentPanel.getTree(treeType);
        Object objectNode = tree.getObjectNode(selectedRow);
        // Rows whose node is not a merge node cannot be resolved, so the button does nothing on
        // them.
        if (!(objectNode instanceof BaseUIMergeTreeNode)) {
            return;
        }
        BaseUIMergeTreeNode treeNode = (BaseUIMergeTreeNode) objectNode;
        mergeTreeNode(treeNode, selectedRow, false);
        gotoNextUnresolvedConflict(tree);
    }

    private void gotoNextUnresolvedConflict(MergeConflictTree tree) {
        int currentSelectedRow = treesContentPanel.getSelectedRow();
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        List<Integer> conflictRowsList = conflictsStateManager.getConflictsRowsSortedList();
        // The first pass looks only below the current row, in sorted order, for a node in this
        // tree that is still unresolved.
        for (int conflictRow : conflictRowsList) {
            if (conflictRow > currentSelectedRow) {
                if (setNextUnresolvedConflictRowIfPossible(tree, conflictRow)) {
                    return;
                }
            }
        }
        // wrap around to unresolved conflicts above the current row
        if(resolvedConflictsAmount < totalConflictsAmount) {
            for (int nextConflictRow : conflictRowsList) {
                if (nextConflictRow > currentSelectedRow) {
                    break;
                }
                if (setNextUnresolvedConflictRowIfPossible(tree, nextConflictRow)) {
                    return;
                }
            }
        }
        // Reached only when no unresolved row was found; the selection stays where it is and the
        // buttons are set for this tree.
        updateMergeAndNextActionState(tree.getTreeType());
        treesContentPanel.repaint();
    }

    private List<Integer> getConflictRowsList() {
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        Set<Integer> conflictRowsSet = conflictsStateManager.getConflictRows();
        return new ArrayList<>(conflictRowsSet);
    }

    private boolean setNextUnresolvedConflictRowIfPossible(MergeConflictTree tree, int conflictRow) {
        Object objectNode = tree.getObjectNode(conflictRow);
        if (!(objectNode instanceof BaseUIMergeTreeNode)) {
            return false;
        }
        BaseUIMergeTreeNode treeNode = (BaseUIMergeTreeNode) objectNode;
        // MergeState.NONE marks a row that is still unresolved; resolved rows are skipped.
        if (treeNode.getMergeState() == MergeState.NONE) {
            treesContentPanel.setSelectedRow(conflictRow);
            return true;
        }
        return false;
    }

    private void mergeCurrentFromLocalAndGotoForward() {
        mergeCurrentAndGotoForward(TreeType.LOCAL);
    }

    private void mergeCurrentFromRemoteAndGotoForward() {
        mergeCurrentAndGotoForward(TreeType.REMOTE);
    }


    void mergeAll(TreeType treeType) {
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        MergeConflictTree tree = treesContentPanel.getTree(treeType);
        // A snapshot of the conflict rows is taken before the loop starts, and every row is merged
        // from the same source tree.
        List<Integer> conflictRowsList = new ArrayList<>(conflictsStateManager.getConflictRows());
        for (int conflictRow : conflictRowsList) {
            Object objectNode = tree.getObjectNode(conflictRow);
            if (!(objectNode instanceof BaseUIMergeTreeNode)) {
                continue;
            }
            BaseUIMergeTreeNode treeNode = (BaseUIMergeTreeNode) objectNode;
            // Rows that are already resolved are merged again, but mergeTreeNode does not count
            // them twice.
            mergeTreeNode(treeNode, conflictRow, false);
        }
        // With no conflict rows there is nothing to select, so the button state and repaint are
        // skipped as well.
        if (conflictRowsList.size() > 0) {
            treesContentPanel.setSelectedRow(conflictRowsList.get(conflictRowsList.size() - 1));
            updateMergeAndNextActionState(treeType);
            repaint();
        }
    }

    private void mergeAllFromLocal() {
        mergeAll(TreeType.LOCAL);
    }

    private void mergeAllFromRemote() {
        mergeAll(TreeType.REMOTE);
    }

    private void undo() {
    }

    private void redo() {
    }

    @Override
    public void onButtonAction(ButtonAction buttonAction) {
        switch (buttonAction) {
            case GOTO_PREVIOUS_COFLICT:
                gotoPreviousConflict();
                break;
            case GOTO_NEXT_COFLICT:
                gotoNextConflict();
                break;
            case MERGE_ALL_FROM_LOCAL:
                mergeAllFromLocal();
                break;
            case MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD:
                mergeCurrentFromLocalAndGotoForward();
                break;
            case MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD:
                mergeCurrentFromRemoteAndGotoForward();
                break;
            case MERGE_ALL_FROM_REMOTE:
                mergeAllFromRemote();
                break;
            case UNDO:
                undo();
                break;
            case REDO:
                redo();
                break;
        }
    }

    private void updateMergeAndNextActionState(TreeType treeType) {
        // The button for the side the row already comes from is disabled. A row from LOCAL can
        // only switch to remote, and a RESULT row can take either side.
        switch (treeType) {
            case LOCAL:
                treeActionsPanel.disableAction(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD);
                treeActionsPanel.enableAction(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD);
                break;
            case RESULT:
                treeActionsPanel.enableAction(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD);
                treeActionsPanel.enableAction(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD);
                break;
            case REMOTE:
                treeActionsPanel.enableAction(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD);
                treeActionsPanel.disableAction(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD);
                break;
        }
    }

    @Override
    public void mergeNodeEvent(MergeConflictTree tree, TreeNode node, int rowIndex) {
        // Only merge nodes are resolved; any other node type is ignored. The repaint happens right
        // away because this is a single merge started from the tree.
        if (node instanceof BaseUIMergeTreeNode) {
            BaseUIMergeTreeNode treeNode = (BaseUIMergeTreeNode) node;
            mergeTreeNode(treeNode, rowIndex, true);
            TreeType treeType = tree.getTreeType();
            updateMergeAndNextActionState(treeType);
        }
    }

    boolean isConflictRow(int row) {
        // -1 means no row is selected, so the conflict set is not consulted.
        if (row == -1) {
            return false;
        }
        ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
        Set<Integer> conflictRowsSet = conflictsStateManager.getConflictRows();
        return conflictRowsSet.contains(row);
    }

    @Override
    public void onTreeRowSelection(MergeConflictTree tree, int row) {
        if (isConflictRow(row)) {
            ConflictsStateManager conflictsStateManager = treesContentPanel.getConflictsStateManager();
            // The side the row's current value comes from decides which merge-and-next buttons are
            // enabled.
            TreeType treeType = conflictsStateManager.getMergeResultType(row);
            updateMergeAndNextActionState(treeType);
        } else {
            // On a row that is not a conflict, neither merge-and-next action applies, so both are
            // disabled.
            treeActionsPanel.disableAction(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD);
            treeActionsPanel.disableAction(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD);
        }
    }

    void focusTree(TreeType treeType) {
        treesContentPanel.getTree(treeType).requestFocus();
    }
}
