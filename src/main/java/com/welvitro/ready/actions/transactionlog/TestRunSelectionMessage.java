/*
 * Carries a test run selection to the run actions' handler methods. It holds the owner model item,
 * passed to the parent message, the chosen run, which may be null, and the panel where the
 * selection was made.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.view.SelectableTestRunPanel;

public class TestRunSelectionMessage extends TestRunMessage {
    private final TestRun target;
    private final SelectableTestRunPanel runView;

    public TestRunSelectionMessage( ModelItem modelItem, TestRun target, SelectableTestRunPanel runView ) {
        super( modelItem );
        this.target = target;
        this.runView = runView;
    }

    public SelectableTestRunPanel getRunView() {
        return runView;
    }

    public TestRun getTarget() {
        return target;
    }

}
