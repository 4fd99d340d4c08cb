/*
 * Renames a selected test run through the runs provider. The action starts disabled, and each
 * selection message replaces the stored owner and run. perform prompts with the current name, then
 * sends the owner's id, the run's execution id and the new name.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import net.engio.mbassy.listener.Handler;

@SuppressWarnings( "unused" )
@ReadyApiEventHandler
public class RenameTestRunAction extends AbstractSoapUIAction<ModelItem> {
    private LatestRunsProvider runsProvider;
    private ModelItem modelItem;
    private TestRun testRun;

    @Inject
    public RenameTestRunAction( LatestRunsProvider runsProvider ) {
        super( "Rename", "Rename the selected test run" );
        this.runsProvider = runsProvider;
        setEnabled( false );
    }

    @Override
    public void perform( ModelItem target, Object param ) {
        String oldName = testRun.getModelItemName();
        String newName = UISupport.prompt( "Please enter new name:", "Rename Test Run", oldName );

        // Nothing is sent when the prompt returns null, an empty string or the old name; for
        // example, re-entering the same name leaves the run untouched.
        if( newName == null || newName.equals( "" ) || newName.equals( oldName ) ) {
            return;
        }
        runsProvider.renameTestRun( modelItem.getId(), testRun.getExecutionId(), newName );
    }

    @Handler
    public void handleTestRunSelectionMessage( TestRunSelectionMessage message ) {
        modelItem = message.getOwner();
        testRun = message.getTarget();
        // Enabled only when the selection has both an owner and a run.
        setEnabled( modelItem != null && testRun != null );
    }
}
