/*
 * Archives a selected recent run by asking the runs provider to keep it permanently. Unlike the
 * other run actions, it never changes its enabled state. Each selection message overwrites the
 * stored owner and run, including with nulls.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import net.engio.mbassy.listener.Handler;

@SuppressWarnings( "unused" )
@ReadyApiEventHandler
public class SaveRecentRunAction extends AbstractSoapUIAction<ModelItem> {
    private LatestRunsProvider runsProvider;
    private ModelItem modelItem;
    private TestRun testRun;

    @Inject
    public SaveRecentRunAction( LatestRunsProvider runsProvider ) {
        super( "Save", "Archives selected recent test run" );
        this.runsProvider = runsProvider;
    }

    @Override
    public void perform( ModelItem target, Object param ) {
        // Guards against a selection that lacked an owner or run, since the handler stores nulls
        // as given.
        if( modelItem == null || testRun == null ) {
            return;
        }
        runsProvider.saveForever( modelItem.getId(), testRun.getExecutionId() );
    }

    @Handler
    public void handleTestRunSelectionMessage( TestRunSelectionMessage message ) {
        modelItem = message.getOwner();
        testRun = message.getTarget();
    }
}
