/*
 * Dialog for testing connections made with one stored credential. The constructor scans the
 * workspace for composite projects whose remote repository is mapped to that credential id.
 * buildContent then shows a per-project panel if any were found, and otherwise a panel for a
 * custom location. It pins the dialog to that panel's size and places the panel inside the base
 * content panel, with a Close button.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;

import java.awt.Dimension;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GitTestConnectionDialog extends GitBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestConnectionDialog.class);
    private final UUID credentialsId;
    /**
     * Pairs of a project and its remote URL, filled once in the constructor; an empty list selects
     * the custom-location panel.
     */
    private final TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList;

    public GitTestConnectionDialog(@Nonnull UUID credentialsId) {
        super(messages.get("GitTestConnectionDialog.Title"), null);
        this.projectToRemoteRepositoryTupleList = new TupleList<>();
        this.credentialsId = credentialsId;
        // Has to run before buildContent, which reads the list to choose a panel.
        initializeProjectToRemoteRepositoryMap();
    }

    @Override
    public JComponent buildContent() {
        GitTestConnectionPanel gitTestConnectionPanel;
        if (projectToRemoteRepositoryTupleList.isEmpty()){
            gitTestConnectionPanel = new GitTestCustomLocationConnectionPanel(credentialsId);
        } else {
            gitTestConnectionPanel = new GitTestProjectsConnectionPanel(credentialsId, projectToRemoteRepositoryTupleList);
        }

        // Sizes the dialog from the chosen panel before the base content is built.
        setFixedSize(gitTestConnectionPanel.getCustomWidth(), gitTestConnectionPanel.getCustomHeight());

        // The cast depends on GitBaseDialog returning a JPanel; the base call also adds the Close
        // button.
        JPanel contentPanel = (JPanel) super.buildContent();
        contentPanel.setLayout(new MigLayout("wrap", "20[fill, grow]20", "0[]0"));
        contentPanel.add(gitTestConnectionPanel);
        return contentPanel;
    }

    private void initializeProjectToRemoteRepositoryMap() {
        for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
            if (project instanceof WsdlProjectPro) {
                WsdlProjectPro projectPro = (WsdlProjectPro) project;
                // Only composite projects are considered.
                if (!projectPro.isComposite()) {
                    continue;
                }
                String remoteRepository = GitCommandHelper.getRemoteRepositoryUrl(projectPro);
                // Projects with no remote URL are skipped.
                if (StringUtils.isNullOrEmpty(remoteRepository)) {
                    continue;
                }
                UUID uuid = GitRepositoryStorage.instance().getCredentialId(remoteRepository);
                // credentialsId is never null here, so equals is safe even when the repository has
                // no stored credential id and getCredentialId returns null; such projects are
                // simply not added.
                if (credentialsId.equals(uuid)) {
                    projectToRemoteRepositoryTupleList.add(projectPro, remoteRepository);
                }
            }
        }
    }

    /**
     * Setting the maximum, minimum and preferred sizes to the same value fixes the dialog at that
     * size.
     */
    private void setFixedSize(int width, int height) {
        Dimension dimension = new Dimension(width, height);
        setMaximumSize(dimension);
        setMinimumSize(dimension);
        setPreferredSize(dimension);
    }

    @Override
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CLOSE;
    }
}
