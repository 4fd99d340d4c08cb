/*
 * Runs the inherited load test runner action, then records a runner action with TestRunner and
 * Project as its attributes.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.ModelItem;

public class LoadUITestRunnerUIAction extends LoadUITestRunnerAction {

    @Override
    public void perform(ModelItem target, Object param) {
        super.perform(target, param);
        // The array alternates names and values, and the action is recorded only if super.perform
        // returns normally.
        Analytics.trackAction(
                ReadyApiActions.RUN_LOAD_TEST_FROM_TESTRUNNER,
                new String[]{"Runner", "TestRunner",
                "Target", "Project"});
    }
}
