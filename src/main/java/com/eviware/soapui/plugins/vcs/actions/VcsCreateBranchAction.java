/*
 * Creates a Git branch for the project selected in a GitPanel and switches to it. A dialog asks
 * for the name, the integration creates the branch, and the switch first offers to discard
 * uncommitted changes. On failure the error is logged and a retry is offered; a retry reopens the
 * dialog prefilled with the last name. The inner dialog signals cancel or close with a null branch
 * name, which ends the loop.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.DiscardChangesOnSwitchBranchConfirmationDialog;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VcsCreateBranchAction extends AbstractAction {

    private static final MessageSupport messages = MessageSupport.getMessages( VcsCreateBranchAction.class );
    private final GitPanel owner;
    private final VcsIntegration vcsIntegration;

    public VcsCreateBranchAction( GitPanel owner ) {
        super( messages.get( "VcsCreateBranchAction.Name" ) );
        this.owner = owner;
        // The integration is fixed to the Git singleton; every create, status, discard and switch
        // call goes through this field.
        this.vcsIntegration = GitIntegration.INSTANCE;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // retry is cleared at the start of each pass and set again only when the user confirms the
        // error dialog, so each pass is one attempt.
        boolean retry = true;
        // Holds the last entered name across passes so a retried dialog shows it; on the first
        // pass null becomes an empty field through emptyIfNull.
        String branchName = null;
        WsdlProjectPro project = owner.getSelectedProject();
        if ( project == null ) {
            return;
        }
        while ( retry ) {
            retry = false;
            CreateNewBranchDialog createNewBranchDialog = new CreateNewBranchDialog();
            createNewBranchDialog.setBranchName( StringUtils.emptyIfNull( branchName ) );
            createNewBranchDialog.setVisible( true );

            branchName = createNewBranchDialog.getBranchName();
            if ( branchName == null ) { //if branchName was set to null, it means that the dialog was cancelled
                return;
            }
            try {
                // Creation and switching share one try, so a failure in either one, including an
                // IOException from saving during the switch, leads to the retry prompt. For
                // example, if creating "feature" fails and the user confirms, the dialog reopens
                // with "feature" in it.
                VcsBranch branch = vcsIntegration.createBranch( project, branchName );
                switchBranch( project, branch);
            } catch ( VcsIntegrationException | IOException ex ) {
                Logging.logError( ex );
                ConfirmationDialog errorDialog = new ConfirmationDialog.ConfirmationDialogBuilder( messages.get( "VcsCreateBranchAction.Error.Dialog.Title" ),
                        messages.get( "VcsCreateBranchAction.Error.Dialog.Question", branchName ),
                        messages.get( "VcsCreateBranchAction.Error.Dialog.Retry.Button" ) )
                        .withSubTitleField( messages.get( "VcsCreateBranchAction.Error.Dialog.SubTitle", branchName ) )
                        .build();
                errorDialog.setVisible( true );
                // Declining leaves retry false, so the loop ends without further action.
                if ( errorDialog.isConfirmed() ) {
                    retry = true;
                }
            }
        }
    }

    /**
     * Switches only after making sure the working copy is clean. If there are uncommitted changes
     * and the user declines to discard them, it returns without switching, and the newly created
     * branch remains.
     */
    private void switchBranch( WsdlProjectPro project, VcsBranch branch ) throws IOException {
        if ( vcsIntegration.hasUncommittedChanges( project ) ){
            ConfirmationDialog discardChangesConfirmationDialog = DiscardChangesOnSwitchBranchConfirmationDialog.build();
            discardChangesConfirmationDialog.setVisible( true );
            if ( !discardChangesConfirmationDialog.isConfirmed() ){
                return;
            }
            // The order is save, discard, reload, then switch; the saved instance replaces the
            // parameter so the later steps act on it.
            project = VcsUtils.saveProject( project );
            vcsIntegration.discardAllChanges(project);
            VcsUtils.reloadProject(project);
        }
        // This is reached when nothing was uncommitted or after a confirmed discard.
        vcsIntegration.switchBranch( project, branch );
    }

    /**
     * A name prompt whose branchName field is both prefill and result: it is set before showing,
     * read afterwards, and null when the dialog was cancelled or closed.
     */
    private class CreateNewBranchDialog extends ReadyApiBaseDialog {

        private static final String OK_BUTTON_TEXT = "Create Branch";
        private static final String DIALOG_TITLE = "Create Branch";
        private static final int WINDOW_WIDTH = 600;
        private static final int WINDOW_HEIGHT = 223;
        /**
         * Used for the one-pixel top and bottom matte border of the content panel.
         */
        private final Color BORDER_COLOR = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;

        private String branchName;
        private TextField branchNameTextField;

        public CreateNewBranchDialog() {
            super( DIALOG_TITLE, new Dimension( WINDOW_WIDTH, WINDOW_HEIGHT ) );
        }

        @Override
        public JComponent buildContent() {
            // One column with 19-pixel side insets that grows to fill the width; "wrap" puts each
            // component on its own row, with gaps of 16 above the heading, 8 and 4 between rows,
            // and 38 below the field.
            JPanel panel = new JPanel( new MigLayout( "wrap", "19[grow, fill]19", "16[]8[]4[]38" ) );
            panel.setBorder( BorderFactory.createMatteBorder( 1, 0, 1, 0, BORDER_COLOR ) );
            panel.setBackground( GlobalStyles.Dialog.DARK_BACKGROUND_COLOR );

            JLabel createNewBranchLabel = new JLabel( messages.get( "VcsCreateBranchAction.Create.Branch.Dialog.Create.New.Branch.Text" ) );
            createNewBranchLabel.setFont( GlobalStyles.Fonts.createSemibold( 16 ) );
            panel.add( createNewBranchLabel );

            JLabel branchNameLabel = new JLabel( messages.get( "VcsCreateBranchAction.Create.Branch.Dialog.Branch.Name.Text" ) );
            branchNameLabel.setFont( GlobalStyles.Fonts.createRegular( 12 ) );
            panel.add( branchNameLabel );

            branchNameTextField = TextFieldFactory.createTextField();
            // Copies whatever branchName holds at the time the content is built into the field.
            branchNameTextField.setText( branchName );
            // Keeps the field's preferred width and fixes its height at 24 pixels.
            branchNameTextField.setPreferredSize( new Dimension( (int) branchNameTextField.getPreferredSize().getWidth(), 24 ) );
            panel.add( branchNameTextField );

            buildButtons();

            addWindowListener( new WindowAdapter() {

                @Override
                public void windowClosing( WindowEvent e ) {
                    // Closing the window counts as cancelling, so the caller sees null and
                    // returns.
                    branchName = null;
                }

            } );

            return panel;
        }

        private void buildButtons() {
            JButton okButton = addDefaultButton();
            // An empty field yields an empty string rather than null, so it is passed on to
            // createBranch instead of counting as a cancel.
            okButton.addActionListener( e -> {
                branchName = branchNameTextField.getText();
                dispose();
            } );
            okButton.setText( OK_BUTTON_TEXT );

            addCancelButton();
        }

        @Override
        protected void dialogCancelled() {
            // The cancel button path also clears the name so the caller stops.
            branchName = null;
            super.dialogCancelled();
        }

        public void setBranchName( String branchName ) {
            this.branchName = branchName;
        }

        public String getBranchName() {
            return branchName;
        }
    }
}
