/*
 * Asks for a Git repository URL for an already chosen credentials id, checks it with a connection
 * test, and stores it in a GitRepositoryInfo. The user can type a URL, which is pre-filled from
 * the selected project's remote when there is one. For provider types that are not simple, the
 * user can instead pick a repository from a GitRepositorySelectionPanel. Both paths go through
 * useRepository, and only a passed test clears isCanceled, which selectRepository reads once
 * setVisible returns. The provider type also decides the dialog height and the row layout.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.manage.GitRepositorySelectionPanel;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.HorizontalLine;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SelectGitRepositoryDialog extends ReadyApiBaseDialog {

    private static final MessageSupport messages = MessageSupport.getMessages( SelectGitRepositoryDialog.class );
    private static final int DIALOG_WIDTH = 800;
    private static final int DIALOG_HEIGHT = 700;
    /**
     * Used instead of DIALOG_HEIGHT when the provider type is simple and so no repository list is
     * shown.
     */
    private static final int DIALOG_HEIGHT_SIMPLE_GIT_PROFILE = 195;
    private String selectedRepositoryUrl;
    /**
     * Stays true until useRepository passes the connection test, so Cancel or closing the window
     * makes selectRepository return false.
     */
    private boolean isCanceled = true;
    private final UUID credentialsId;
    private final JTextField repositoryTextField;
    private GitRepositorySelectionPanel gitRepositorySelectionPanel;

    {
        // Built with a localized hint; buildContent later fills its text from the selected
        // project's remote, if there is one.
        repositoryTextField = TextFieldFactory.createTextField().withHint( messages.get(
                "SelectGitProfileDialog.Repository.Field.Hint" ) );
    }

    private SelectGitRepositoryDialog( UUID credentialsId ) {
        // A simple provider type gives a dialog 195 high and any other type 700; both are 800
        // wide.
        super( messages.get( "SelectGitProfileDialog.Title" ),
                new Dimension( DIALOG_WIDTH,
                        ProviderFactory.createProvider( credentialsId ).getType().isSimple() ? DIALOG_HEIGHT_SIMPLE_GIT_PROFILE : DIALOG_HEIGHT ) );
        this.credentialsId = credentialsId;
    }

    /**
     * Expects a credentials id already set on repositoryInfo. It sets the repository identifier
     * and returns true only when a URL has passed the connection test.
     */
    public static boolean selectRepository( GitRepositoryInfo repositoryInfo ) {
        UUID credentialsId = repositoryInfo.getCredentialsId();
        SelectGitRepositoryDialog selectGitRepositoryDialog = new SelectGitRepositoryDialog( credentialsId );
        selectGitRepositoryDialog.setVisible( true );
        if( selectGitRepositoryDialog.isCanceled ) {
            return false;
        }
        repositoryInfo.setRepositoryIdentifier( selectGitRepositoryDialog.selectedRepositoryUrl );
        return true;
    }

    /**
     * Throws GitException when the test fails with the provider's credentials for this id;
     * useRepository turns that into an error message.
     */
    private void checkRepository( String repositoryUrl ) throws GitException {
        GitCommandHelper.testConnection( repositoryUrl, ProviderFactory.createProvider( credentialsId ).getGitCredentials( credentialsId ) );
    }

    /**
     * Empty input shows an error and leaves the dialog open. On success the URL is stored, the
     * dialog is closed and the Git button is refreshed with true. On a failed test the error is
     * logged and shown, the button is refreshed with false, and the dialog stays open for another
     * try.
     */
    private void useRepository( String repositoryUrl ) {
        try {
            if( StringUtils.isNullOrEmpty( repositoryUrl ) ) {
                UISupport.showErrorMessage( messages.get( "SelectGitProfileDialog.Error.Empty.repository.path" ) );
                return;
            }
            checkRepository( repositoryUrl );
            // Set before closeDialog so the static caller sees the URL once the dialog is gone.
            selectedRepositoryUrl = repositoryUrl;
            isCanceled = false;
            closeDialog();
            UISupport.refreshGitButton( true );
        }
        catch( GitException e ) {
            Logging.logError( e );
            UISupport.showErrorMessage( messages.get( "SelectGitProfileDialog.Error.Issue.connecting.to.the.repo" ) );
            UISupport.refreshGitButton( false );
        }
    }

    public JComponent buildContent() {
        addButton( ButtonFactory.createWhiteButton().withAction( new CancelAction() ) );
        // Provider types that are not simple get an extra growing row to hold the repository list.
        JPanel rootPanel = new JPanel( new MigLayout( "wrap", "0[grow,fill]0", ProviderFactory.createProvider(
                credentialsId ).getType().isSimple() ? "16[]12[]0[]0" : "16[]12[]8[grow,fill]0[]0" ) );
        rootPanel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );

        JPanel enterRepositoryPanel = new JPanel( new MigLayout( "wrap", "20[grow,fill]20", "8[]8[]8" ) );
        enterRepositoryPanel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );
        JLabel enterRepositoryLabel = new JLabel( messages.get( "SelectGitProfileDialog.Repository.Field.Name" ) );
        enterRepositoryLabel.setFont( GlobalStyles.Fonts.createSemiboldOption() );
        enterRepositoryLabel.setForeground( GlobalStyles.Fonts.LIGHT_COLOR );
        enterRepositoryPanel.add( enterRepositoryLabel );
        JPanel repositorySelectorPanel = new JPanel( new MigLayout( "", "0[grow,fill]8[]0", "0[fill,grow]0" ) );
        repositorySelectorPanel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );
        // Pre-fills the URL field from the remote of the currently selected project, when one is
        // selected.
        WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getSelectedProject();
        if( project != null ) {
            String url = GitCommandHelper.getRemoteRepositoryUrl( project );
            repositoryTextField.setText( url );
        }
        repositorySelectorPanel.add( repositoryTextField );
        repositorySelectorPanel.add( ButtonFactory.screenLevelActionButton( new UseDefinedRepositoryAction(), "" ) );
        enterRepositoryPanel.add( repositorySelectorPanel );
        rootPanel.add( enterRepositoryPanel );
        rootPanel.add( new HorizontalLine() );

        // The list panel, and the action that reads it, exist only for providers that are not
        // simple, so gitRepositorySelectionPanel stays null otherwise.
        if( !ProviderFactory.createProvider( credentialsId ).getType().isSimple() ) {
            gitRepositorySelectionPanel = new GitRepositorySelectionPanel( credentialsId, new SelectRepositoryInListAction() );
            rootPanel.add( gitRepositorySelectionPanel );
            rootPanel.add( new HorizontalLine() );
        }

        rootPanel.setBorder( BorderFactory.createMatteBorder( 0, 0, 16, 0, Color.WHITE ) );
        return rootPanel;
    }

    private class UseDefinedRepositoryAction extends AbstractAction {
        public UseDefinedRepositoryAction() {
            super( messages.get( "SelectGitProfileDialog.Select.Button.caption" ) );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Null text becomes empty and surrounding spaces are trimmed, so a field holding only
            // spaces gets the empty-path error in useRepository.
            useRepository( StringUtils.emptyIfNull( repositoryTextField.getText() ).trim() );
        }
    }

    private class SelectRepositoryInListAction extends AbstractAction {
        public SelectRepositoryInListAction() {
            super( messages.get( "SelectGitProfileDialog.Select.Button.caption" ) );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Takes the clone URL the list panel has selected; a null or empty value is rejected
            // by useRepository.
            useRepository( gitRepositorySelectionPanel.getRepositoryCloneUrl() );
        }
    }

    private void closeDialog() {
        dispose();
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super( messages.get( "Cancel.button.caption" ) );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Leaves isCanceled true, so selectRepository returns false.
            closeDialog();
        }
    }
}
