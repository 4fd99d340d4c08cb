/*
 * Adds a single button to the Git panel that opens the hosting provider's pull-request page for
 * the selected project's branch. updatePanelContent must run before a click, since it stores the
 * project, remote URL and credentials the action reads. The button is enabled only when stored
 * credentials exist for the remote and their type is not simple. On click the branch is checked
 * for an upstream, any unpushed commits are pushed, and the built URL opens in the default
 * browser. The analytics event is sent only when the browser was opened.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.PlatformUtils;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsCache;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PullRequestCreationPart implements GitPanelPart
{
    private final static MessageSupport messages = MessageSupport.getMessages(PullRequestCreationPart.class);

    private static final String PULL_REQUEST_CREATION_PART_ID = "PULL_REQUEST_CREATION";
    private static final String UNABLE_TO_GET_PROVIDER = "Unable to connect to the provider";

    private WsdlProjectPro selectedProject;
    private Button pullRequestButton;
    private String remoteRepositoryUrl;
    private Credentials credentials;

    @Override
    public String getId()
    {
        return PULL_REQUEST_CREATION_PART_ID;
    }

    @Override
    public JPanel createContent()
    {
        // Unlike other parts this builds a new panel on every call and replaces the button field.
        // Later updates therefore affect only the newest button.
        JPanel content = new JPanel(new MigLayout("wrap", "20[grow, fill]20","16[]0"));
        content.setBorder(BorderFactory.createMatteBorder( 1, 0, 0, 0, GitDialogStyle.SEPARATOR_COLOR));
        content.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        pullRequestButton = ButtonFactory.createPreferenceButton().withAction(new PullRequestAction()).withSSize();
        content.add(pullRequestButton);

        return content;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject)
    {
        this.selectedProject = selectedProject;
        remoteRepositoryUrl = GitCommandHelper.getRemoteRepositoryUrl(selectedProject);

        // A null result, for example when the project has no known remote, disables the button
        // below.
        credentials = CredentialsCache.findCredentials(remoteRepositoryUrl);

        // Simple credential types disable the button, and the tooltip explains that.
        if(credentials == null || credentials.getType().isSimple())
        {
            pullRequestButton.setEnabled(false);
            pullRequestButton.setToolTipText(messages.get("PullRequestCreationPart.PullRequestButton.ToolTip"));
        }
        else
        {
            pullRequestButton.setEnabled(true);
            pullRequestButton.setToolTipText("");
        }
    }

    @Nullable
    @Override
    public Object getData()
    {
        return null;
    }

    private class PullRequestAction extends AbstractAction
    {
        public PullRequestAction ()
        {
            super(messages.get("PullRequestCreationPart.PullRequestButton.Text"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Strips a trailing ".git", so "team/repo.git" becomes "team/repo". The field itself
            // is changed, so it stays stripped until the next updatePanelContent reloads it.
            if(remoteRepositoryUrl.endsWith(".git"))
                remoteRepositoryUrl = remoteRepositoryUrl.substring(0, remoteRepositoryUrl.length() - ".git".length());

            if( createPullRequest(selectedProject, remoteRepositoryUrl, credentials ) )
            {
                VcsUtils.sendAnalyticsActionGitDialog("Pull Request");
            }
        }

        /**
         * Returns true only when the browser was asked to open the pull-request URL; every other
         * path returns false.
         */
        private boolean createPullRequest( WsdlProjectPro project, String remoteRepositoryUrl, Credentials credentials )
        {
            VcsBranchStatus branchStatus = GitIntegration.INSTANCE.getBranchStatus(project);
            // A null status means the branch has no remote counterpart, so there is nothing to
            // open a request against.
            if (branchStatus == null) {
                UISupport.showInfoMessage(messages.get("GitIntegration.CreatePullRequest.BranchHaeNotRemoteOne"));
                return false;
            }

            int aheadCommitCount = branchStatus.getAheadCommitCount();
            // Unpushed commits are pushed first so the pull request includes them. A failed push
            // stops the flow and shows the push result message.
            if (aheadCommitCount > 0) {
                CommitResult result = GitIntegration.INSTANCE.pushToRemote(project);
                if (result.getCommitStatus() == CommitResult.CommitStatus.FAILED) {
                    UISupport.showInfoMessage(result.getResultMessage());
                    return false;
                }
            }

            // Without desktop support nothing is opened and the method returns false with no
            // message.
            if (Desktop.isDesktopSupported()) {
                try {
                    String url = GitCommandHelper.buildPullRequestUrl(project, remoteRepositoryUrl, credentials);
                    // An empty URL stops the flow without a message.
                    if (StringUtils.isNullOrEmpty(url)) {
                        return false;
                    }
                    PlatformUtils.openDefaultBrowser(new URI(url));
                    return true;
                } catch (URISyntaxException | IOException e) {
                    UISupport.showErrorMessage(e);
                }
            }
            return false;
        }
    }
}
