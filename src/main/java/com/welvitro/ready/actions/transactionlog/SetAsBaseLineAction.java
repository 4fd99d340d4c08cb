/*
 * Marks a test run as the baseline for its owner. It keeps only the owner and the run's execution
 * id, filled from two sources: a selection message, which also enables the action, or a
 * run-stopped message, which carries the id directly. perform passes the pair to the runs
 * provider's saveAsBaseline.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.TestRunStoppedMessage;

import net.engio.mbassy.listener.Handler;

@SuppressWarnings( "unused" )
@ReadyApiEventHandler
public class SetAsBaseLineAction extends AbstractSoapUIAction<ModelItem> {
    private LatestRunsProvider runsProvider;
    private SchemaVersionChecker versionChecker;
    private ModelItem modelItem;
    private String testRunExecutionId;

    @Inject
    public SetAsBaseLineAction( LatestRunsProvider runsProvider, SchemaVersionChecker versionChecker ) {
        super( "Baseline", "Set the selected run as baseline run" );
        this.runsProvider = runsProvider;
        this.versionChecker = versionChecker;
        setEnabled( false );
    }

    @Override
    public void perform( ModelItem target, Object param ) {
        runsProvider.saveAsBaseline( modelItem.getId(), testRunExecutionId );
    }

    @Handler
    public void handleTestRunSelectionMessage( TestRunSelectionMessage message ) {
        // Incomplete selections are skipped, leaving the earlier owner and id in place.
        if( message.getOwner() == null || message.getTarget() == null ) {
            return;
        }
        modelItem = message.getOwner();
        testRunExecutionId = getExecutionId( message.getTarget() );
        setEnabled( true );
    }

    @Handler
    public void handleTestRunStoppedMessage( TestRunStoppedMessage message ) {
        // Stopped runs are ignored when test history is disabled or the schema is not compatible;
        // this handler never touches the enabled state.
        if( TestHistory.isDisabled() || !versionChecker.isCompatibleWithSchema() ) {
            return;
        }
        modelItem = message.getOwner();
        testRunExecutionId = message.getExecutionId();
    }

    private String getExecutionId( TestRun latestRun ) {
        return latestRun == null ? null : latestRun.getExecutionId();
    }
}
