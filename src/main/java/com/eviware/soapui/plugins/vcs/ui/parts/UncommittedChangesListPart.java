/*
 * Shows the selected project's uncommitted Git changes as a list with one checkbox per change, and
 * tracks which changes are ticked for commit. createContent must run before updatePanelContent,
 * because the latter reuses the list, scroll pane and empty-state area it builds. Each rebuild
 * fetches local repository updates, reconciles the selectedUpdates map with them, and asks the
 * owning GitPanel to refresh its "COMMIT_PUSH" part. getData returns the changes that are still
 * ticked. Mouse listeners share the hovered row index with the cell renderer for hover painting,
 * and they split clicks between toggling a change and opening it.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.GitDiscardAllChangesAction;
import com.eviware.soapui.plugins.vcs.dialogs.ViewableFileChange;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class UncommittedChangesListPart implements GitPanelPart {
    private static final String UNCOMMITTED_CHANGES_LABEL_TEXT = "Uncommitted changes";
    private static final String BOTTOM_DESCRIPTION_LABEL_TEXT = "These changes may include uneditable ReadyAPI files";
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(UncommittedChangesListPart.class);
    private static final int UNCOMMITTED_CHANGES_LABEL_FONT_SIZE = 14;
    private static final int LIST_LABEL_MARGIN = 5;
    public static final String PLEASE_SELECT_ANY_PROJECT_FIRST = "Please select any project first.";
    public static final String PLEASE_WAIT_UNTIL_PERFORMANCE_TEST_FINISH = "Please wait until the performance test finishes.";
    public static final String PART_ID = "LIST_OF_UNCOMMITTED_CHANGES";
    public static final int CHECK_BOX_WIDTH = 20;

    /**
     * Backs the header's link button; updatePanelContent enables it only while there is at least
     * one change.
     */
    private final DiscardChangesAction discardChangesAction;
    /**
     * Stays null until createContent runs and is replaced on every rebuild; the anonymous list
     * model reads this field on each call, so it always serves the latest array.
     */
    private VcsUpdate[] uncommittedChangesItems;

    /**
     * Holds -1 when no row is hovered; the motion listener writes it and the renderer reads it to
     * choose hover colours.
     */
    private int uncommittedChangesListHoveredIndex;
    private JList uncommittedChangesList;
    private GitPanel owner;
    private CommonJScrollPane listScrollPane;
    private JTextArea emptyStateArea;
    /**
     * Maps each listed change to whether it is ticked for commit; a missing key counts as ticked,
     * because every read uses getOrDefault(..., true). Lookups depend on VcsUpdate equality and
     * hashing.
     */
    private final Map<VcsUpdate, Boolean> selectedUpdates = new HashMap<>();

    public UncommittedChangesListPart(GitPanel owner) {
        this.discardChangesAction = new DiscardChangesAction();
        this.uncommittedChangesItems = null;
        this.uncommittedChangesListHoveredIndex = -1;
        this.owner = owner;
    }

    @Override
    public String getId() {
        return PART_ID;
    }

    @Override
    public JPanel createContent() {
        // Lays out one column with 20px side gaps and three rows: the header, the list (the only
        // row that grows), and the bottom description.
        JPanel panel = new JPanel(new MigLayout("wrap", "20[grow, fill]20", "0[]0[grow,fill]0[]0"));
        panel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        panel.add(buildHeaderPanel());
        // Casts the selected project to WsdlProjectPro; this first build also reconciles the tick
        // map and refreshes the commit part.
        uncommittedChangesItems = buildUncommittedChangesItems((WsdlProjectPro) ModelSupport.getSelectedProject());
        uncommittedChangesList = buildListOfUncommittedChanges(uncommittedChangesItems);
        uncommittedChangesList.setBackground(GitDialogStyle.LIST_BACKGROUND_COLOR);
        listScrollPane = new CommonJScrollPane(uncommittedChangesList);
        listScrollPane.setOpaque(false);
        listScrollPane.getViewport().setOpaque(false);
        listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listScrollPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR));
        listScrollPane.setBackgroundColor(GitDialogStyle.LIST_BACKGROUND_COLOR);
        panel.add(listScrollPane);
        JLabel bottomDescriptionLabel = new JLabel(BOTTOM_DESCRIPTION_LABEL_TEXT);
        bottomDescriptionLabel.setFont(FontFactory.createRegular());
        bottomDescriptionLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        panel.add(bottomDescriptionLabel);

        // Is not added to the panel here; updatePanelContent swaps it into the scroll pane's
        // viewport in place of the list when there are no changes.
        emptyStateArea = new JTextArea(MESSAGES.get("UncommittedChangesListPart.UncommitedChangesPane.EmptyStateTextArea.Text"));
        emptyStateArea.setEditable(false);
        emptyStateArea.setFont(FontFactory.createRegular());
        emptyStateArea.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        emptyStateArea.setBackground(GitDialogStyle.LIST_BACKGROUND_COLOR);
        emptyStateArea.setMargin(new Insets(8, 8, 0, 0));

        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        uncommittedChangesItems = buildUncommittedChangesItems(selectedProject);
        discardChangesAction.setEnabled(uncommittedChangesItems.length > 0);
        // Sets a fresh model on each update so the JList picks up the new size; getElementAt
        // indexes into the current field value.
        uncommittedChangesList.setModel(new AbstractListModel<>() {
            @Override
            public int getSize() {
                return uncommittedChangesItems.length;
            }

            @Override
            public VcsUpdate getElementAt(int i) {
                return uncommittedChangesItems[i];
            }
        });
        // Switches the viewport between the empty-state text and the list, so an empty project
        // shows a message instead of a blank list.
        if (uncommittedChangesItems.length == 0) {
            listScrollPane.setViewportView(emptyStateArea);
        } else {
            listScrollPane.setViewportView(uncommittedChangesList);
        }
    }

    @Override
    public Object getData() {
        // Keeps only the keys mapped to true; the order follows HashMap iteration, not list order,
        // and the result is empty when nothing is ticked.
        return selectedUpdates.keySet().stream().filter(selectedUpdates::get).toList();
    }

    private JPanel buildHeaderPanel() {
        // Makes the title label fill the row and pushes the discard link button to the right edge.
        JPanel panel = new JPanel(new MigLayout("", "0[grow, fill]push[]0", "0[]0"));
        panel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        JLabel uncommittedChangesLabel = new JLabel(UNCOMMITTED_CHANGES_LABEL_TEXT);
        uncommittedChangesLabel.setFont(FontFactory.createRegular(UNCOMMITTED_CHANGES_LABEL_FONT_SIZE));
        panel.add(uncommittedChangesLabel);
        JButton discardAllChangesButton = ButtonFactory.createLinkButton(discardChangesAction);
        panel.add(discardAllChangesButton);
        return panel;
    }

    private JList buildListOfUncommittedChanges(VcsUpdate[] items) {
        JList list = new JList(items);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row can be selected.
        list.setSelectionMode(0);
        list.setCellRenderer(new UncommittedChangesListListCellRenderer());
        list.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent me) {
                Point p = new Point(me.getX(), me.getY());
                int index = list.locationToIndex(p);
                // Repaints only when the pointer moves to a different row, not on every pixel of
                // movement.
                if (index != uncommittedChangesListHoveredIndex) {
                    uncommittedChangesListHoveredIndex = index;
                    list.repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                uncommittedChangesListHoveredIndex = -1;
                list.repaint();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index != -1) {
                    Point clickPoint = e.getPoint();
                    // Acts on the list's selected value rather than on the row at the index; a
                    // press with nothing selected does nothing.
                    VcsUpdate selectedValue = (VcsUpdate) list.getSelectedValue();
                    if (Objects.isNull(selectedValue)) return;
                    // A click in the checkbox column toggles the change; elsewhere it opens the change
                    if (clickPoint.getX() <= CHECK_BOX_WIDTH) {
                        // Toggles the tick: an absent entry reads as true and becomes false, and a
                        // false entry becomes true. The commit part is then refreshed so it sees
                        // the new set.
                        selectedUpdates.put(selectedValue, !selectedUpdates.getOrDefault(selectedValue, true));
                        list.repaint();
                        updateCommitButtonState();
                    } else {
                        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getSelectedProject();
                        // Resolves the model item for the change's relative path within the
                        // project and opens the change for viewing.
                        ViewableFileChange viewableFileChange = new ViewableFileChange(VcsUtils.getModelItemForPath(selectedValue.getRelativePath(), project), selectedValue);
                        viewableFileChange.edit();
                    }
                }
            }
        });

        return list;
    }

    private void updateCommitButtonState() {
        // Refreshes the owner's part with id "COMMIT_PUSH", which can then reflect the current
        // tick map.
        owner.updatePanelContent("COMMIT_PUSH");
    }

    private VcsUpdate[] buildUncommittedChangesItems(WsdlProjectPro project) {
        // Checks only the Git integration; if it is not active for the project, an empty array is
        // returned, and neither the tick map nor the commit part is touched.
        VcsIntegration vcsIntegration = GitIntegration.INSTANCE.isActivatedFor(project) ? GitIntegration.INSTANCE : null;
        if (vcsIntegration == null) {
            return new VcsUpdate[0];
        } else {
            Collection<VcsUpdate> vcsUpdateCollection = vcsIntegration.getLocalRepositoryUpdates(project);
            // Reconciles the map before the refresh below, so the commit part reads choices that
            // match the new change set.
            updateSelectedFilesMap(vcsUpdateCollection);
            updateCommitButtonState();
            return vcsUpdateCollection.toArray(new VcsUpdate[0]);
        }
    }

    private void updateSelectedFilesMap(Collection<VcsUpdate> vcsUpdateCollection) {
        // Iterates over a copy of the keys so entries can be removed without a
        // ConcurrentModificationException. For example, with {A:false, B:true} and updates [A, C],
        // B is dropped and C is added as true, giving {A:false, C:true}.
        for (VcsUpdate vcsUpdate : new HashSet<>(selectedUpdates.keySet())) {
            if (!vcsUpdateCollection.contains(vcsUpdate)) {
                selectedUpdates.remove(vcsUpdate);
            }
        }
        // putIfAbsent keeps the user's earlier choice for changes still present and ticks only new
        // ones.
        vcsUpdateCollection.forEach(vcsUpdate -> selectedUpdates.putIfAbsent(vcsUpdate, true));
    }

    /**
     * Builds a new panel per cell, holding a checkbox and a label, so the checkbox is painted only
     * and mouse presses are handled by the list's listener through CHECK_BOX_WIDTH.
     */
    private class UncommittedChangesListListCellRenderer extends DefaultListCellRenderer {
        public UncommittedChangesListListCellRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof VcsUpdate) {
                VcsUpdate update = (VcsUpdate) value;
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                JCheckBox checkBox = new JCheckBox();
                // Mirrors the tick map; changes without an entry show as ticked.
                checkBox.setSelected(selectedUpdates.getOrDefault(update, true));
                // Reuses the default renderer's label, so the text is the relative path and the
                // list's own selection styling applies before the recolouring below.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, update.getRelativePath(), index, isSelected, cellHasFocus);
                label.setIcon(getTypeIcon(update.getType(), update.isConflictingUpdate()));
                label.setBorder(BorderFactory.createEmptyBorder(0, LIST_LABEL_MARGIN, 0, LIST_LABEL_MARGIN));
                panel.add(checkBox);
                panel.add(label);
                // Only SAFE changes get the safe-commit tooltip.
                if (VcsUpdate.VcsUpdateType.SAFE.equals(update.getType())) {
                    panel.setToolTipText(MESSAGES.get("SafeCommit.tooltip"));
                } else {
                    panel.setToolTipText(null);
                }

                // Passes the checkbox state, not the list selection, so a ticked row is coloured
                // as selected whichever row the list has selected.
                updateColourOfCell(panel, label, checkBox.isSelected(), index);

                return panel;
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        private void updateColourOfCell(JPanel panel, JLabel label, boolean isSelected, int cellIndex) {
            if (isSelected) {
                panel.setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
                label.setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
                panel.setForeground(GlobalStyles.Table.SELECTED_FOREGROUND_COLOR);
            } else {
                // For unticked rows, uses the hover colour when this row is the hovered index and
                // the list background otherwise.
                Color backgroundColor = uncommittedChangesListHoveredIndex == cellIndex ? GlobalStyles.Common.BACKGROUND_HOVERED_COLOR : GitDialogStyle.LIST_BACKGROUND_COLOR;
                label.setBackground(backgroundColor);
                panel.setBackground(backgroundColor);
            }
        }

        private ImageIcon getTypeIcon(VcsUpdate.VcsUpdateType type, boolean conflictingUpdate) {
            // Chooses the icon in this order: added, conflicting modified, deleted, safe, and then
            // the edited icon for anything else, including a non-conflicting MODIFIED.
            if (type == VcsUpdate.VcsUpdateType.ADDED) {
                return SVGCollectionManager.getOrCreateImage("/git_added.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.MODIFIED && conflictingUpdate) {
                return SVGCollectionManager.getOrCreateImage("/git_conflict.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.DELETED) {
                return SVGCollectionManager.getOrCreateImage("/git_removed.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.SAFE) {
                return SVGCollectionManager.getOrCreateImage("/safe-commit-icon.svg", SVGIconState.DEFAULT);
            } else {
                return SVGCollectionManager.getOrCreateImage("/git_edited.svg", SVGIconState.DEFAULT);
            }
        }
    }

    /**
     * Adds guards before the inherited discardAllChanges and refreshes every owner part
     * afterwards.
     */
    private class DiscardChangesAction extends GitDiscardAllChangesAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Project project = ModelSupport.getSelectedProject();

            // Stops with an error message when no project is selected.
            if (project == null) {
                UISupport.showErrorMessage(PLEASE_SELECT_ANY_PROJECT_FIRST);
                return;
            }

            // Refuses to discard if any test suite in the project has a running load test; one
            // such suite is enough to abort.
            for (TestSuite testSuite : project.getTestSuiteList()) {
                if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testSuite)) {
                    UISupport.showErrorMessage(PLEASE_WAIT_UNTIL_PERFORMANCE_TEST_FINISH);
                    return;
                }
            }

            // Refreshes all of the owner's parts only when discardAllChanges reports true.
            if (discardAllChanges()) {
                owner.updateParts();
            }
        }
    }
}
