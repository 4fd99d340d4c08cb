/*
 * Deletes a test suite through the inherited action. An analytics event with the project's
 * remaining suite count is recorded only when the suite has really been removed.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.testsuite.DeleteTestSuiteAction;
import com.eviware.soapui.model.project.Project;

public class DeleteTestSuiteFromProjectEditorAction extends DeleteTestSuiteAction {

    @Override
    public void perform(WsdlTestSuite target, Object param) {
        // The project is captured before the delete so membership can be checked afterwards.
        Project project = target.getProject();
        super.perform(target, param);

        // If the delete did not happen, for example because it was cancelled, the suite is still
        // listed and no event is sent.
        if (!project.getTestSuiteList().contains(target)) {
            Analytics.trackAction(ReadyApiActions.REMOVE_TEST_SUITE_FROM_PANEL,
                    "TotalAmountOfTestSuites", Integer.toString(target.getProject().getTestSuiteCount()));
        }
    }
}
