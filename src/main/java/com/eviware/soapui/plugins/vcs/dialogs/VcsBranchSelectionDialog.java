/*
 * Shows the project's branches in a list with the current branch preselected, and switches to the
 * chosen branch on OK. Its list panel is added to the base dialog's sections, and the panel is
 * named after SortingOrder.BRANCH_LIST. handleOk reloads the project only when switchBranch
 * reports a switch.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsBranch;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.util.EnumMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VcsBranchSelectionDialog extends VcsSimpleDialog {

    private static final MessageSupport messages = MessageSupport.getMessages( VcsBranchSelectionDialog.class );
    private JList<VcsBranch> vcsBranchJList;
    private final boolean isConnectedToRemote;

    public VcsBranchSelectionDialog( WsdlProjectPro project ) {
        super( project, messages.get( "VcsBranchSelectionDialog.dialog.title" ), messages.get( "VcsBranchSelectionDialog.dialog.description",
                project.getName() ), null, true );
        // Checked once at construction and passed to every getBranchList call along with the
        // project.
        isConnectedToRemote = GitIntegration.INSTANCE.hasRemoteRepository( project );
    }

    @Override
    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        EnumMap<SortingOrder, JPanel> sections = super.getDialogSections();
        try {
            // If listing the branches fails, an error is shown and the sections come back without
            // the list, which leaves vcsBranchJList null.
            putPanelAccordingToOrder( sections, buildBranchListPanel() );
        }
        catch( VcsIntegrationException e ) {
            UISupport.showErrorMessage( e );
        }
        return sections;
    }

    protected JPanel buildBranchListPanel() {
        DefaultListModel<VcsBranch> model = new DefaultListModel<>();
        List<VcsBranch> branchList = vcsIntegration.getBranchList( project, isConnectedToRemote );
        branchList.forEach( model::addElement );
        vcsBranchJList = new JList<>( model );

        // Selects the first branch flagged as current and scrolls to it; if no branch is flagged,
        // nothing is selected.
        for( VcsBranch vcsBranch : branchList ) {
            if( vcsBranch.isCurrent() ) {
                vcsBranchJList.setSelectedValue( vcsBranch, true );
                break;
            }
        }
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout( new MigLayout( "wrap", "8[fill,grow]8", "0[fill,grow]0" ) );
        tempPanel.add( new CommonJScrollPane( vcsBranchJList ) );
        tempPanel.setName( SortingOrder.BRANCH_LIST.toString() );
        return tempPanel;
    }

    /**
     * With no list built there is nothing to switch, so it returns true at once. A failed switch
     * is logged, its message is shown, and it returns false. A success returns true whether or not
     * a reload happened.
     */
    protected boolean handleOk() {
        if( vcsBranchJList == null ) {
            return true;
        }
        try {
            if( vcsIntegration.switchBranch( project, vcsBranchJList.getSelectedValue() ) ) {
                reloadProject();
            }
            return true;
        }
        catch( VcsIntegrationException e ) {
            Logging.logError( e );
            UISupport.showErrorMessage( e.getMessage() );
            return false;
        }
    }
}
