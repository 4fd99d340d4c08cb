/*
 * Lets the user pick a stored Git credential set, or a local repository option instead, and writes
 * the chosen credentials id into a GitRepositoryInfo. Each static entry point builds the dialog
 * and sets localRepoCaption, localRepoDescription and localRepoAction before showing it, since
 * buildContent reads them. After UISupport.showDialog returns, the entry point reads isCanceled
 * and selectedCredentials. Every choice goes through useCredentials, the only place that clears
 * isCanceled and closes the dialog. The account rows are rebuilt from GitCredentialStorage when
 * the content is built and again after the accounts preferences page is opened.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.actions.ImportCompositeWsdlProjectAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.actions.CreateLocalRepositoryAction;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitBaseDialog;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SelectGitProfileDialog extends GitBaseDialog {

    private static final String TITLE = "Configure Git";
    private static final String LOCAL_REPO_CAPTION = "Import a local repo";
    private static final String LOCAL_REPO_DESCRIPTION = "Import a local repo without authorization.";
    private static final String NEW_LOCAL_REPO_CAPTION = "New local repo";
    private static final String NEW_LOCAL_REPO_DESCRIPTION = "Create a local repo without authorization.";
    private static final String SUBTITLE = "Choose account";
    private static final String MORE_OPTIONS_SUBTITLE = "More options";
    private static final String DESCRIPTION_CAPTION_FORMAT = "{0} account";
    private static final String ADD_AND_MANAGE_ACCOUNTS_ACTION_TITLE = "Add & Manage Accounts";
    private static final String CREATE_ACTION_TITLE = "Create";
    private static final String IMPORT_ACTION_TITLE = "Import";
    private static final String USE_ACCOUNT_ACTION_TITLE = "Use Account";
    private static final int DIALOG_WIDTH = 800;
    private static final int DIALOG_HEIGHT = 600;
    /**
     * Holds one row per stored credential set and is refilled in place by reloadAccountList, so it
     * must exist before that method runs.
     */
    private JPanel accountsPane;
    /**
     * Stays null when a local repo option was chosen, because LocalRepoAction passes null to
     * useCredentials.
     */
    private UUID selectedCredentials;
    /**
     * Starts true, so closing the window any way other than through useCredentials counts as a
     * cancel.
     */
    private boolean isCanceled = true;
    private String localRepoCaption;
    private String localRepoDescription;
    /**
     * Only set by selectProfileForShare, and read by CreateLocalRepoAction, which is also only
     * created there.
     */
    private WsdlProjectPro project;
    /**
     * When this is null, buildContent leaves out the whole "More options" section.
     */
    private LocalRepoAction localRepoAction;

    private SelectGitProfileDialog() {
        super( TITLE, new Dimension( DIALOG_WIDTH, DIALOG_HEIGHT ) );
    }

    /**
     * Always offers the import-local-repo option. Returns false when cancelled. Otherwise it
     * stores the chosen id and returns true; the id is null if the local import was picked.
     */
    public static boolean selectProfileForImport( GitRepositoryInfo repositoryInfo ) {
        SelectGitProfileDialog selectGitProfileDialog = new SelectGitProfileDialog();
        selectGitProfileDialog.localRepoCaption = LOCAL_REPO_CAPTION;
        selectGitProfileDialog.localRepoDescription = LOCAL_REPO_DESCRIPTION;
        // Bound to this dialog instance, so its useCredentials call updates this dialog's fields.
        selectGitProfileDialog.localRepoAction = selectGitProfileDialog.new ImportLocalRepoAction();
        UISupport.showDialog( selectGitProfileDialog );
        if( selectGitProfileDialog.isCanceled ) {
            return false;
        }
        repositoryInfo.setCredentialsId( selectGitProfileDialog.selectedCredentials );
        return true;
    }

    /**
     * Offers the new-local-repo option only when Git integration is not yet active for the
     * project; otherwise no local option is shown and only an account can be chosen.
     */
    public static boolean selectProfileForShare( GitRepositoryInfo repositoryInfo, WsdlProjectPro project ) {
        VcsIntegration gitIntegration = GitIntegration.INSTANCE;
        SelectGitProfileDialog selectGitProfileDialog = new SelectGitProfileDialog();
        selectGitProfileDialog.project = project;
        if( !gitIntegration.isActivatedFor( project ) ) {
            selectGitProfileDialog.localRepoCaption = NEW_LOCAL_REPO_CAPTION;
            selectGitProfileDialog.localRepoDescription = NEW_LOCAL_REPO_DESCRIPTION;
            selectGitProfileDialog.localRepoAction = selectGitProfileDialog.new CreateLocalRepoAction();
        }
        UISupport.showDialog( selectGitProfileDialog );
        if( selectGitProfileDialog.isCanceled ) {
            return false;
        }
        repositoryInfo.setCredentialsId( selectGitProfileDialog.selectedCredentials );
        return true;
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * The fields are set before dispose so the static caller, reading them once the dialog is
     * gone, sees the choice.
     */
    private void useCredentials( UUID credentialsId ) {
        selectedCredentials = credentialsId;
        isCanceled = false;
        closeDialog();
    }

    @Override
    protected Color getDefaultBackgroundColor() {
        return GitDialogStyle.BACKGROUND_COLOR;
    }

    @Override
    public JComponent buildContent() {
        JPanel contentPanel;
        // Reuses the base dialog's panel and gives it three rows: the title bar, a growing
        // scrollable account list, and the optional local repo section.
        contentPanel = ( JPanel )super.buildContent();
        contentPanel.setLayout( new MigLayout( "wrap", "0[grow,fill]0", "0[]0[grow,fill]0[]0" ) );
        JPanel titlePanel = new JPanel( new MigLayout( "", "19[grow,fill]push[]19", "16[grow, fill]12" ) );
        titlePanel.setBackground( getDefaultBackgroundColor() );
        JLabel subtitleLabel = LabelFactory.createTitle( SUBTITLE );
        titlePanel.add( subtitleLabel );
        titlePanel.add( ButtonFactory.createWhiteButton().withAction( new AddAndManageAccountButtonAction() ) );
        contentPanel.add( titlePanel );
        accountsPane = new JPanel( new MigLayout( "wrap", "19[grow,fill]11", "0[]8" ) );
        accountsPane.setBackground( getDefaultBackgroundColor() );
        // Must follow the creation of accountsPane above, because it fills that pane from
        // credential storage.
        reloadAccountList();
        CommonJScrollPane accounts = new CommonJScrollPane( accountsPane );
        // Adds 8 pixels of background-coloured space on the right edge of the scroll area.
        accounts.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 8, getDefaultBackgroundColor() ) );
        contentPanel.add( accounts );
        // Present on every import, but on a share only when Git was not yet active for the
        // project.
        if( localRepoAction != null ) {
            JPanel localRepositoryPanel = new JPanel( new MigLayout( "wrap", "19[grow,fill]19", "8[]8[]20" ) );
            localRepositoryPanel.setBackground( getDefaultBackgroundColor() );
            JLabel localRepoLabel = LabelFactory.createTitle( MORE_OPTIONS_SUBTITLE );
            localRepositoryPanel.add( localRepoLabel );
            JPanel repoSelectorPanel = new JPanel( new MigLayout( "", "0[grow,fill]push[]20", "8[]8" ) );
            repoSelectorPanel.setBackground( getDefaultBackgroundColor() );
            repoSelectorPanel.setBorder( BorderFactory.createLineBorder( GitDialogStyle.SECONDARY_BORDER_COLOR ) );

            JPanel localRepoDescriptionPanel = createDescriptionPane( localRepoCaption, localRepoDescription );
            localRepoDescriptionPanel.setBackground( getDefaultBackgroundColor() );
            repoSelectorPanel.add( localRepoDescriptionPanel );

            repoSelectorPanel.add( ButtonFactory.createWhiteButton().withAction( localRepoAction ) );
            localRepositoryPanel.add( repoSelectorPanel );
            localRepositoryPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GitDialogStyle.BORDER_COLOR ) );
            contentPanel.add( localRepositoryPanel );
        }
        return contentPanel;
    }

    /**
     * Clears the account rows and adds one per id from GitCredentialStorage, in the order its
     * collection yields them. With no stored credentials the pane is left empty. The doLayout,
     * revalidate and repaint calls make Swing lay out and redraw the pane after its children
     * change at runtime.
     */
    private void reloadAccountList() {
        accountsPane.removeAll();
        Collection<UUID> credentialsIdList = GitCredentialStorage.instance().getCredentialsIdList();
        for( UUID credentialsId : credentialsIdList ) {
            Credentials credentials = GitCredentialStorage.instance().getCredentials( credentialsId );
            addProfilePanel( accountsPane, credentials, credentialsId );
        }
        accountsPane.doLayout();
        accountsPane.revalidate();
        accountsPane.repaint();
    }

    /**
     * Builds the two-line caption and description block used both for account rows and for the
     * local repo option.
     */
    private JPanel createDescriptionPane( String caption, String description ) {
        JPanel repoDescriptionPanel = new JPanel( new MigLayout( "wrap", "17[grow,fill]17", "0[]8[]0" ) );
        repoDescriptionPanel.setBackground( GitDialogStyle.SECONDARY_BACKGROUND_COLOR );
        repoDescriptionPanel.add( LabelFactory.createSubTitle( caption ) );
        repoDescriptionPanel.add( LabelFactory.createDefaultLabel( description ) );
        return repoDescriptionPanel;
    }

    /**
     * The caption comes from the credential type: a type whose getVcsName() is "Git" gives "Git
     * account". The second line shows the credential's own name, and the button carries this row's
     * id.
     */
    private void addProfilePanel( JPanel accountsPane, Credentials credentials, UUID credentialsId ) {
        JPanel pane = new JPanel( new MigLayout( "", "8[grow,fill]push[]20", "8[]8" ) );
        pane.setBorder( BorderFactory.createLineBorder( GitDialogStyle.SECONDARY_BORDER_COLOR ) );
        pane.setBackground( GitDialogStyle.SECONDARY_BACKGROUND_COLOR );
        pane.add( createDescriptionPane( MessageFormat.format( DESCRIPTION_CAPTION_FORMAT, credentials.getType().getVcsName() ), credentials.getName() ) );
        pane.add( ButtonFactory.screenLevelActionButton( new SelectThisAccountAction( credentialsId ), "" ) );
        accountsPane.add( pane );
    }

    private class AddAndManageAccountButtonAction extends AbstractAction {
        public AddAndManageAccountButtonAction() {
            super( ADD_AND_MANAGE_ACCOUNTS_ACTION_TITLE );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Opens the Git page of preferences, then rebuilds the rows from storage once show
            // returns, so added or removed accounts are reflected.
            SoapUIPreferencesAction.getInstance().show( "Git" );
            reloadAccountList();
        }
    }

    private class CreateLocalRepoAction extends LocalRepoAction {
        public CreateLocalRepoAction() {
            super( CREATE_ACTION_TITLE );
        }

        @Override
        protected void performInternalAction( ActionEvent e ) {
            // Uses the project that selectProfileForShare stored on the dialog.
            CreateLocalRepositoryAction action = new CreateLocalRepositoryAction( project );
            action.actionPerformed( e );
        }
    }

    private class ImportLocalRepoAction extends LocalRepoAction {
        public ImportLocalRepoAction() {
            super( IMPORT_ACTION_TITLE );
        }

        @Override
        protected void performInternalAction( ActionEvent e ) {
            ImportCompositeWsdlProjectAction action = new ImportCompositeWsdlProjectAction( true );
            action.perform( ApplicationEnvironment.getWorkspace(), null );
        }
    }

    /**
     * Shared behaviour for both local repo options: it ends the dialog with no credentials, then
     * runs the concrete action.
     */
    private abstract class LocalRepoAction extends AbstractAction {

        public LocalRepoAction( String actionName ) {
            super( actionName );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Marks the dialog as accepted with a null credentials id and disposes it before the
            // create or import work starts. Hiding it as well keeps it off screen while that work
            // runs.
            useCredentials( null );
            setVisible( false );
            performInternalAction( e );
        }

        protected abstract void performInternalAction( ActionEvent e );
    }

    private class SelectThisAccountAction extends AbstractAction {
        private final UUID credentialsId;

        public SelectThisAccountAction( UUID credentialsId ) {
            super( USE_ACCOUNT_ACTION_TITLE );
            this.credentialsId = credentialsId;
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Each row's action holds its own id, so the row that is clicked decides which
            // credentials are returned.
            useCredentials( credentialsId );
        }
    }
}
