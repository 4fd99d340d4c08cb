/*
 * Shows one hint-colored label describing how the project's branch compares with its remote. The
 * possible messages are not pushed, ahead by N commits, behind by N commits, or up to date.
 * createContent creates the label, so it must run before updatePanelContent. Ahead is checked
 * before behind, so only one count is ever shown.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.FontFactory;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BranchStatusPart implements GitPanelPart {

    private static final MessageSupport messages = MessageSupport.getMessages(BranchStatusPart.class);

    private static final String BRANCH_STATUS_PART_ID = "BRANCH_STATUS";

    private JLabel branchStatusLabel;

    /**
     * Fixed to the Git integration singleton; the null check in updatePanelContent leaves the
     * label empty if it is null.
     */
    private VcsIntegration vcsIntegration = GitIntegration.INSTANCE;

    @Override
    public String getId() {
        return BRANCH_STATUS_PART_ID;
    }

    @Override
    public JPanel createContent() {
        JPanel panel = new JPanel(new MigLayout("wrap", "20[grow, fill]20", "0[]0"));
        panel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        branchStatusLabel = new JLabel();
        branchStatusLabel.setFont(FontFactory.createRegular());
        branchStatusLabel.setForeground(GlobalStyles.Text.HINT_COLOR);
        panel.add(branchStatusLabel);

        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        if (vcsIntegration == null) {
            branchStatusLabel.setText("");
            return;
        }

        VcsBranchStatus branchStatus = vcsIntegration.getBranchStatus(selectedProject);
        // A null status is shown as the branch never having been pushed.
        if (branchStatus == null) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchNotPushed"));
            return;
        }
        int aheadCommitCount = branchStatus.getAheadCommitCount();
        // The ahead count wins: with 2 ahead and 3 behind, the label shows the ahead message with
        // 2 and behind is never read.
        if (aheadCommitCount > 0) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsAhead", aheadCommitCount));
            return;
        }
        int behindCommitCount = branchStatus.getBehindCommitCount();
        if (behindCommitCount > 0) {
            branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsBehind", behindCommitCount));
            return;
        }
        // Reached only when both counts are zero or negative.
        branchStatusLabel.setText(messages.get("BranchStatusPart.BranchStatusLabel.Text.BranchIsUpToDate"));
    }

    @Nullable
    @Override
    public Object getData() {
        // This part shares no data with other parts through the owner.
        return null;
    }
}
