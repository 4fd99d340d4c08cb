/*
 * Builds a Swing row holding a combo box of Git branch names and a create-branch button, and keeps
 * the combo in step with the repository's branch list and current branch. fillBranchList reads
 * sorted branch names into the shared branches list and marks them changed only when they differ.
 * fillBranchListCombo later copies them into the combo model and selects the current branch, so
 * the list must be refreshed before the combo. Picking an item calls switchBranch, which saves the
 * project, optionally discards changes, switches, reloads, and puts the old selection back on
 * failure. The updateComboInProgress flag stops selection changes made by the code itself from
 * being treated as user switches.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.VcsCreateBranchAction;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.DiscardChangesOnSwitchBranchConfirmationDialog;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Implements GitBranchPartMessages only to use its log and analytics constants without
 * qualification.
 */
public class GitBranchPart implements GitPanelPart, GitBranchPartMessages {
    private static final String GIT_BRANCH_PART_ID = "GIT_BRANCH";
    private static final MessageSupport messages = MessageSupport.getMessages(GitBranchPart.class);

    private final GitPanel owner;
    /**
     * Passed to getBranchList as its second argument and fixed for the lifetime of the part.
     */
    private final boolean isConnectedToRemote;
    private ComboBox branchListCombo;
    private Button createBranchButton;
    /**
     * True while the code itself changes the combo selection or a switch is running; the item
     * listener and updatePanelContent skip their work while it is set, so a programmatic select
     * never starts another branch switch.
     */
    private boolean updateComboInProgress;
    /**
     * Set by fillBranchList when the names changed and cleared by fillBranchListCombo after it
     * rebuilds the model, so the model is rebuilt only on a real change.
     */
    private boolean branchListUpdated = false;
    /**
     * Sorted branch names last read from Git; replaced and copied only under the instance lock.
     */
    private final List<String> branches = new ArrayList<>();

    public GitBranchPart(GitPanel owner, boolean isConnectedToRemote) {
        this.owner = owner;
        this.isConnectedToRemote = isConnectedToRemote;
    }

    @Override
    public String getId() {
        return GIT_BRANCH_PART_ID;
    }

    @Override
    public JPanel createContent() {
        JPanel content = new JPanel();
        String columnConstraints;
        // macOS gets an 8-pixel gap between combo and button instead of 4; both keep 20-pixel
        // outer margins.
        if (ReadyTools.isMac()) {
            columnConstraints = "20[grow,fill]8[]20";
        } else {
            columnConstraints = "20[grow,fill]4[]20";
        }
        content.setLayout(new MigLayout("", columnConstraints, "0[]0"));
        content.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        branchListCombo = ComboBoxFactory.createGitPanelCombobox("gitBranch", new DefaultComboBoxModel<>());
        ComboBoxFactory.BranchComboboxRenderer renderer = new ComboBoxFactory.BranchComboboxRenderer(branchListCombo, branchListCombo.getStyle());
        renderer.setLayout(new MigLayout("", "4[]4", "0[center,grow,fill]0"));
        renderer.setEmptyBorder(BorderFactory.createEmptyBorder(2, 0, 4, 0));
        branchListCombo.setRenderer(renderer);

        // The project is captured once; both listeners keep using this reference even if the owner
        // later selects another project.
        WsdlProjectPro selectedProject = owner.getSelectedProject();
        // Names are loaded first so the fill below has something to add; on the first call
        // branches is empty, so any non-empty result marks the list as changed.
        fillBranchList(selectedProject);
        fillBranchListCombo(selectedProject);

        // Cleared before the listener is attached so the first user selection is handled.
        updateComboInProgress = false;
        branchListCombo.addItemListener(e -> {
            // Reacts only to the newly selected item, not to the DESELECTED event Swing also
            // fires, and not to changes this class makes.
            if (e.getStateChange() == ItemEvent.SELECTED && !updateComboInProgress) {
                updateComboInProgress = true;
                try {
                    // Try to switch branch
                    boolean result = switchBranch((String) branchListCombo.getSelectedItem(), selectedProject);
                    if (!result) {
                        // On failure or cancel the combo goes back to the branch Git reports; the
                        // flag is still set, so this select does not start another switch.
                        branchListCombo.setSelectedItem(getCurrentBranch(selectedProject));
                    }
                } finally {
                    updateComboInProgress = false;
                }
            }
        });
        branchListCombo.addPopupMenuListener(new PopupMenuListenerAdapter() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Each time the dropdown opens, the selection is refreshed, and the items too if
                // fillBranchList marked them changed; Git is not reread here.
                fillBranchListCombo(selectedProject);
            }
        });
        if (ReadyTools.isMac()) {
            content.add(branchListCombo, "gapbottom 3");
        } else {
            content.add(branchListCombo);
        }

        // The button runs CreateBranchAction, which refreshes this part after the base action.
        createBranchButton = ButtonFactory
                .createPreferenceButton()
                .withAction(new CreateBranchAction(owner))
                .withXSSize();
        content.add(createBranchButton);

        return content;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        // Always rereads branch names, but refreshes the combo only when its selection differs
        // from Git's current branch and nothing else is updating it; a changed list with the same
        // current branch shows up when the dropdown next opens.
        fillBranchList(selectedProject);
        if (isBranchSwitched(selectedProject) && !updateComboInProgress) {
            try {
                // The combo model is changed on the event dispatch thread; from another thread
                // this call blocks until the refresh has run there.
                if (SwingUtilities.isEventDispatchThread()) {
                    fillBranchListCombo(selectedProject);
                } else {
                    SwingUtilities.invokeAndWait(() -> fillBranchListCombo(selectedProject));
                }
            } catch (InterruptedException | InvocationTargetException ignore) {
                // ignored
            }
        }
    }

    @Override
    public Object getData() {
        // The selected branch name, or null when nothing is selected.
        return branchListCombo.getSelectedItem();
    }

    /**
     * Returns false before createContent has built the combo; otherwise true when the combo text
     * and Git's current branch differ, e.g. combo "main" and Git "dev".
     */
    private boolean isBranchSwitched(WsdlProjectPro selectedProject) {
        if (branchListCombo == null) {
            return false;
        }
        String selectedItem = (String) branchListCombo.getSelectedItem();
        String currentBranch = getCurrentBranch(selectedProject);
        return !StringUtils.sameString(currentBranch, selectedItem);
    }

    /**
     * Holds the instance lock so copying branches cannot interleave with fillBranchList replacing
     * them. The flag is saved and restored rather than reset to false, so a call from inside the
     * item listener keeps the listener's guard set.
     */
    private void fillBranchListCombo(WsdlProjectPro selectedProject) {
        synchronized (this) {
            boolean wasInProgress = updateComboInProgress;
            updateComboInProgress = true;
            try {
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) branchListCombo.getModel();
                if (branchListUpdated) {
                    // The model is rebuilt only when fillBranchList reported a change, and the
                    // flag is then cleared so the next call skips the rebuild.
                    model.removeAllElements();
                    model.addAll(branches);
                    branchListUpdated = false;
                }
                String currentBranch = getCurrentBranch(selectedProject);
                // When Git reports no branch the selection is left as it is.
                if (currentBranch != null && !currentBranch.equals(model.getSelectedItem())) {
                    model.setSelectedItem(currentBranch);
                }
            } finally {
                updateComboInProgress = wasInProgress;
            }
        }
    }

    /**
     * Name of the checked-out branch, or null when there is none or the Git call throws, so
     * callers treat errors like having no branch.
     */
    private String getCurrentBranch(WsdlProjectPro selectedProject) {
        try {
            VcsBranch currentBranch = GitIntegration.INSTANCE.getCurrentBranch(selectedProject);
            return currentBranch != null ? currentBranch.getName() : null;
        } catch (VcsIntegrationException e) {
            return null;
        }
    }

    /**
     * Reads branch names with the third argument always true, sorts them, and replaces branches
     * only when the sorted list differs. A Git error yields an empty list, which clears a
     * non-empty branches list and marks it changed.
     */
    private void fillBranchList(WsdlProjectPro selectedProject) {
        List<VcsBranch> branchList;
        try {
            branchList = GitIntegration.INSTANCE.getBranchList(selectedProject, isConnectedToRemote, true);
        } catch (VcsIntegrationException e1) {
            branchList = Collections.emptyList();
        }
        List<String> stringBranchList = branchList
                .stream()
                .map(VcsBranch::getName)
                .sorted()
                .collect(Collectors.toList());

        // Compared by size and then position by position, e.g. [dev, main] and [dev, feature]
        // differ at index 1.
        boolean isListsEqual;
        if (branches.size() == stringBranchList.size()) {
            isListsEqual = true;
            for (int i = 0; i < branches.size(); i++) {
                String item1 = branches.get(i);
                String item2 = stringBranchList.get(i);
                if (!item1.equals(item2)) {
                    isListsEqual = false;
                    break;
                }
            }
        } else {
            isListsEqual = false;
        }

        if (!isListsEqual) {
            // Same lock as fillBranchListCombo, so the combo never copies a half-rebuilt list.
            synchronized (this) {
                branches.clear();
                branches.addAll(stringBranchList);
                branchListUpdated = true;
            }
        }
    }

    /**
     * Returns true when Git switched and the project reloaded, or when Git's switchBranch returned
     * false. Returns false for a blank name, null project, save failure, running load tests,
     * declined discard, failed reload or a Git error.
     */
    private boolean switchBranch(String newBranch, WsdlProjectPro project) {
        if (StringUtils.isNullOrEmpty(newBranch)) {
            return false;
        }

        if (project == null) {
            return false;
        }

        try {
            // The returned instance replaces the local reference, so every later step works on the
            // saved project.
            project = VcsUtils.saveProject(project);
        } catch (IOException ioe) {
            Logging.logError(ioe, PROJECT_SAVE_LOG_ERROR_MESSAGE);
            return false;
        }

        // The check runs after the save, so a refusal here still leaves the project saved.
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTests()) {
            UISupport.showErrorMessage(messages.get("GitPanel.Branch.Change.Error.HaveRunningLoadTests"));
            return false;
        }
        // Holds the project instance that ends up loaded; the finally block compares it with
        // project to decide whether the UI must move to the new instance.
        WsdlProjectPro projectToReload = project;
        try {
            // Uncommitted changes are discarded, after confirmation, before switching, and the
            // project is reloaded so the in-memory model matches the discarded state.
            if (GitIntegration.INSTANCE.hasUncommittedChanges(project)) {
                ConfirmationDialog confirmationDialog = DiscardChangesOnSwitchBranchConfirmationDialog.build();
                UISupport.showDialog(confirmationDialog);
                if (!confirmationDialog.isConfirmed()) {
                    return false;
                }
                GitCommandHelper.discardAllChanges(project);
                projectToReload = (WsdlProjectPro) VcsUtils.reloadProject(project);
                if (projectToReload == null) return false;
            }
            VcsUtils.sendAnalyticsActionGitDialog(ANALYTICS_EVENT_NAME);
            try {
                // Only a true result triggers a reload; a false result returns true without
                // reloading, and a null reload falls through to the final return false.
                if (GitIntegration.INSTANCE.switchBranch(projectToReload, new VcsBranch(newBranch))) {
                    projectToReload = (WsdlProjectPro) VcsUtils.reloadProject(projectToReload);
                    if (projectToReload != null) return true;
                } else {
                    return true;
                }

            } catch (VcsIntegrationException e) {
                Logging.logError(e);
                return false;
            }
        } finally {
            // Select the reloaded project if it differs from the original one
            if (project != projectToReload) {
                owner.setSelectedProject(projectToReload);
                UISupport.forceSelect(projectToReload);
                // In tabbed desktop mode the reloaded project is also selected and shown.
                if (UISupport.isTabbedDesktop()) {
                    UISupport.selectAndShow(projectToReload);
                }
            }
        }
        return false;
    }

    /**
     * Records an analytics event, then runs the base create-branch action, then refreshes this
     * part once super.actionPerformed returns; the combo is redrawn right away only if the current
     * branch changed.
     */
    private class CreateBranchAction extends VcsCreateBranchAction {
        CreateBranchAction(GitPanel owner) {
            super(owner);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            VcsUtils.sendAnalyticsActionGitDialog("Create Branch");
            super.actionPerformed(e);
            updatePanelContent(GitBranchPart.this.owner.getSelectedProject());
        }
    }
}
