/*
 * Deletes a selected test run after the user confirms. The action starts disabled and stays so
 * until a selection message carries both an owner and a run. It then stores them, and perform
 * passes the owner's id and the run's execution id to the runs provider.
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
public class DeleteTestRunAction extends AbstractSoapUIAction<ModelItem> {
    private ModelItem modelItem;
    private TestRun testRun;
    private LatestRunsProvider runsProvider;

    @Inject
    public DeleteTestRunAction( LatestRunsProvider runsProvider ) {
        super("Delete", "Deletes the selected run" );
        this.runsProvider = runsProvider;
        setEnabled( false );
    }

    @Override
    public void perform( ModelItem target, Object param ) {
        if( UISupport.confirm( "Are you sure you want to delete this run?", "Confirm Deletion" ) ) {
            runsProvider.deleteTestRun( modelItem.getId(), testRun.getExecutionId() );
        }
    }

    @Handler
    public void handleTestRunSelectionMessage( TestRunSelectionMessage message ) {
        // An incomplete selection is ignored, so the previous owner and run stay in place and the
        // enabled state does not change.
        if( message.getOwner() == null || message.getTarget() == null ) {
            return;
        }
        modelItem = message.getOwner();
        testRun = message.getTarget();
        setEnabled( true );
    }
}
